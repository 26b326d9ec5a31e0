/* Replacement (stand-in written for this project) of the maker's code-system library: accepts the instances of a class or interface. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterClass extends COBIteratorFilter {

	private final Class<?> cls;

	public COBIteratorFilterClass(Class<?> cls) {
		this.cls = cls;
	}

	@Override
	public boolean matches(CodeObject c) {
		return cls.isInstance(c);
	}

	@Override
	public String toString() {
		return "class " + cls.getName();
	}
}
