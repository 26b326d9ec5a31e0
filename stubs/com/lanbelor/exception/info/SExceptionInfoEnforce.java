/* Replacement (stand-in written for this project) of the maker's exception library: the exception infos of value enforcement (prefix ENFORCE). */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public final class SExceptionInfoEnforce
{
	public static final SExceptionInfo	UnableToResolveValue	= SExceptionInfo.server(ExceptionPrefix.ENFORCE, "100", "unable to resolve value");

	private SExceptionInfoEnforce()
	{
	}
}
