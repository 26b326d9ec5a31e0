/* Replacement (stand-in written for this project) of the maker's exception library: the exception infos of the token service mapping (prefix STS). */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public final class SExceptionInfoSTS
{
	public static final SExceptionInfo	UnableToAccessCodeItemOfMappingResource	= SExceptionInfo.server(ExceptionPrefix.STS, "100", "unable to access code item of mapping resource");
	public static final SExceptionInfo	ValueUnknownToMappingResource			= SExceptionInfo.server(ExceptionPrefix.STS, "101", "value unknown to mapping resource");

	private SExceptionInfoSTS()
	{
	}
}
