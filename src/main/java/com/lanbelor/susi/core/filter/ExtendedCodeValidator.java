/*
 * Declares a check of a code object and code for an attribute, optionally throwing on failure.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.valueset.model.interfaces.Code;

public interface ExtendedCodeValidator
{

	public boolean validateCode (CodeObject cob, Code coe, boolean throwErrors, String attribute) throws SException;
}
