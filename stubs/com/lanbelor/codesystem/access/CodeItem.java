/* Replacement (stand-in written for this project) of the maker's code-system library: a config object that is a code item (CI). */
package com.lanbelor.codesystem.access;

public interface CodeItem extends CodeObject {

	/** true if a direct child CodeItem with the key exists and is active */
	boolean ciActive(String key);
}
