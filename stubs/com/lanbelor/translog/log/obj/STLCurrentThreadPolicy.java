/* Replacement (stand-in written for this project) of the maker's transaction log library: whether an STL is bound to the current thread; this replacement never binds it, the STL is handed on explicitly. */
package com.lanbelor.translog.log.obj;

public enum STLCurrentThreadPolicy {
	DoNotAddToCurrentThread
}
