/* Replacement (stand-in written for this project) of the maker's code-system library: the root object of a loaded code system. */
package com.lanbelor.codesystem.access;

public interface SpiritCodeSystem extends CodeObject {

	/** the key of the code system in spirit-cs.xml */
	String getName();

	/** the listener is told of each reload of this code system */
	void addListener(CSListener listener);
}
