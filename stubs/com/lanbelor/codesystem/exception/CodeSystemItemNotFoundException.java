/* Replacement (stand-in written for this project) of the maker's code-system library: a required config object was not found. */
package com.lanbelor.codesystem.exception;

public class CodeSystemItemNotFoundException extends CodeSystemException {

	private static final long serialVersionUID = 1L;

	public CodeSystemItemNotFoundException(String msg) {
		super(msg);
	}
}
