/* Replacement (stand-in written for this project) of the maker's transaction log library: the action (what is done) an STL records. */
package com.lanbelor.translog.log.obj;

import java.io.Serializable;

public class STLAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final STLAction Action_LoadService = new STLAction("LoadService");
	public static final STLAction Action_UnloadService = new STLAction("UnloadService");

	private final String name;

	public STLAction(String name) {
		this.name = name;
	}

	public String value() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
