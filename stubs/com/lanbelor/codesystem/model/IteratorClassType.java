/* Replacement (stand-in written for this project) of the maker's code-system library: iterates the children that are instances of a class. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

import java.util.List;

public class IteratorClassType<T> extends IteratorCOBImpl<T> {

	public IteratorClassType(Class<?> cls, List<? extends CodeObject> childs) {
		super(cls, childs);
	}
}
