/* Replacement (stand-in written for this project) of the maker's code-system library: iterates the children a filter accepts. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

import java.util.List;

public class IteratorCOBFilter<T> extends IteratorCOBImpl<T> {

	public IteratorCOBFilter(COBIteratorFilter filter, List<? extends CodeObject> childs) {
		super(filter, childs);
	}
}
