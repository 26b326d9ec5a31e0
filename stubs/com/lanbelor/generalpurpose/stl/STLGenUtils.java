/* Replacement (stand-in written for this project) of the maker's general-purpose library: the log
 * that the general-purpose helpers write to. The transaction log (STL) implements it. */
package com.lanbelor.generalpurpose.stl;

public interface STLGenUtils {

	void debug(String msg);
}
