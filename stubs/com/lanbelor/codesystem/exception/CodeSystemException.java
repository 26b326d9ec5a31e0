/* Replacement (stand-in written for this project) of the maker's code-system library: the checked exception of every code-system access. */
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodeSystemException(String msg) {
		super(msg);
	}

	public CodeSystemException(Throwable cause) {
		super(cause);
	}

	public CodeSystemException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
