/* Replacement (stand-in written for this project) of the maker's transaction log library: the user an STL records (id and/or name). */
package com.lanbelor.translog.log.obj;

public class STLUser {

	private final String id;
	private final String name;

	public STLUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return "id=" + id + " name=" + name;
	}
}
