/* Replacement (stand-in written for this project) of the maker's code-system library: a code-system name (its key in spirit-cs.xml) with the class of its root object. */
package com.lanbelor.codesystem.define;

public class CodeSystemDef {

	private final String csName;

	private final String implClassName;

	public CodeSystemDef(String csName, String implClassName) {
		this.csName = csName;
		this.implClassName = implClassName;
	}

	public static CodeSystemDef valueOf(String csName, String implClassName) {
		return new CodeSystemDef(csName, implClassName);
	}

	public String getName() {
		return csName;
	}

	public String getImplClassName() {
		return implClassName;
	}
}
