/* Replacement (stand-in written for this project) of the maker's code-system library: a code of a value set; no class of this build implements it. */
package com.lanbelor.valueset.model.interfaces;

import com.lanbelor.codesystem.exception.CodeSystemException;

public interface Code {

	String getCode() throws CodeSystemException;
}
