/* Replacement (stand-in written for this project) of the maker's general-purpose library: loads a
 * class by name without throwing; a failure is kept and reported by hasInitError(). */
package com.lanbelor.generalpurpose.utils.reflection;

public class ClassForName<T> {

	private Class<?> cls;
	private Throwable initError;

	/**
	 * @param className		fully qualified class name
	 * @param initialize	run the static initialisers of the class when it is loaded
	 */
	public ClassForName(String className, boolean initialize) {
		try {
			cls = Class.forName(className, initialize, ClassForName.class.getClassLoader());
		} catch (Throwable e) {
			initError = e;
		}
	}

	public boolean hasInitError() {
		return initError != null;
	}

	/** a new instance through the no-argument constructor */
	@SuppressWarnings("unchecked")
	public T instance() throws Exception {
		if (initError != null) {
			throw new ClassNotFoundException("unable to load class :" + initError, initError);
		}
		return (T) cls.getDeclaredConstructor().newInstance();
	}
}
