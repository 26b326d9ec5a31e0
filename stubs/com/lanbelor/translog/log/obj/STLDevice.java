/* Replacement (stand-in written for this project) of the maker's transaction log library: the device that writes an STL; the names are the values of a service's 'device' attribute. */
package com.lanbelor.translog.log.obj;

public enum STLDevice {
	SUSI
}
