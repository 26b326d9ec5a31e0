/* Replacement (stand-in written for this project) of the maker's transaction log library: an exception handed to STL.log(level, ..) at a level of the caller's choice. */
package com.lanbelor.translog.log.obj;

public class STLException<E extends Throwable> {

	private final E exception;

	public STLException(E exception) {
		this.exception = exception;
	}

	public E exception() {
		return exception;
	}
}
