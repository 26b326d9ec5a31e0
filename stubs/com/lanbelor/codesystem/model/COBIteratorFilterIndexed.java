/* Replacement (stand-in written for this project) of the maker's code-system library: accepts the objects indexed by a key (their key, "key" attribute or index attributes). */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterIndexed extends COBIteratorFilter {

	private final String key;

	public COBIteratorFilterIndexed(String key) {
		this.key = key;
	}

	@Override
	public boolean matches(CodeObject c) {
		return COB.indexedBy(c, key);
	}

	@Override
	public String toString() {
		return "key " + key;
	}
}
