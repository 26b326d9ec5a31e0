/* Replacement (stand-in written for this project) of the maker's transaction log library: the instance of the actor that writes an STL (e.g. a service key). */
package com.lanbelor.translog.log.obj;

import java.io.Serializable;

public class STLActorInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public STLActorInstance(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
