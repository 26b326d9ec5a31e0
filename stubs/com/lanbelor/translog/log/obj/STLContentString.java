/* Replacement (stand-in written for this project) of the maker's transaction log library: a named block of text content of an STL. */
package com.lanbelor.translog.log.obj;

public class STLContentString {

	private final String content;
	private final String name;

	public STLContentString(String content, String name) {
		this.content = content;
		this.name = name;
	}

	public String content() {
		return content;
	}

	public String name() {
		return name;
	}
}
