/* Replacement (stand-in written for this project) of the maker's transaction log library: the type of system that writes an STL; the names are the values of a service's 'type' attribute. */
package com.lanbelor.translog.log.obj;

public enum STLType {
	Backend, Daemon
}
