/* Replacement (stand-in written for this project) of the maker's code-system library: accepts the active objects. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterActive extends COBIteratorFilter {

	public COBIteratorFilterActive() {
	}

	@Override
	public boolean matches(CodeObject c) {
		return c.isActive();
	}
}
