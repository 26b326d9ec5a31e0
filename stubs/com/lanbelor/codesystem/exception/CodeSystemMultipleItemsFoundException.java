/* Replacement (stand-in written for this project) of the maker's code-system library: more than one config object was found where one was expected. */
package com.lanbelor.codesystem.exception;

public class CodeSystemMultipleItemsFoundException extends CodeSystemException {

	private static final long serialVersionUID = 1L;

	public CodeSystemMultipleItemsFoundException(String msg) {
		super(msg);
	}
}
