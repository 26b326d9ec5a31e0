/* Replacement (stand-in written for this project) of the maker's transaction log library: the kind of an STLTag. */
package com.lanbelor.translog.log.obj;

public enum STLTagType {
	METADATA
}
