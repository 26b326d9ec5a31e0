/* Replacement (stand-in written for this project) of the maker's transaction log library: the organization an STL records (id and/or name). */
package com.lanbelor.translog.log.obj;

public class STLOrganization {

	private final String id;
	private final String name;

	public STLOrganization(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return "id=" + id + " name=" + name;
	}
}
