/* Replacement (stand-in written for this project) of the maker's code-system library: a code property, a config object that may carry the element text (element CodeProperty). */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeProperty;

public class CP extends COB implements CodeProperty {

	private static final long serialVersionUID = 1L;

	public CP() {
	}

	@Override
	public String getText() {
		return text;
	}
}
