/* Replacement (stand-in written for this project) of the maker's code-system library: a config object that is a code property (CP), which may carry the element text. */
package com.lanbelor.codesystem.access;

public interface CodeProperty extends CodeObject {

	/** the element text, or null */
	String getText();
}
