/* Replacement (stand-in written for this project) of the maker's code-system library: decides which config objects an iterator or a search accepts. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public abstract class COBIteratorFilter {

	public abstract boolean matches(CodeObject c);
}
