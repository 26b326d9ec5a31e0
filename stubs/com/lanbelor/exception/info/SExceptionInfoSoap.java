/* Replacement (stand-in written for this project) of the maker's exception library: the exception infos of SOAP processing (prefix SOAP). */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public final class SExceptionInfoSoap
{
	public static final SExceptionInfo	UnableToResolveValue	= SExceptionInfo.server(ExceptionPrefix.SOAP, "100", "unable to resolve value");

	private SExceptionInfoSoap()
	{
	}
}
