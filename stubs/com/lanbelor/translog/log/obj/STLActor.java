/* Replacement (stand-in written for this project) of the maker's transaction log library: the actor that writes an STL; the names are the values of a service's 'actor' attribute. */
package com.lanbelor.translog.log.obj;

public enum STLActor {
	CoreService, CfgBackup
}
