/* Replacement (stand-in written for this project) of the maker's exception library: the exception infos of JSON data (prefix CDR). */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public final class SExceptionInfoCDR
{
	public static final SExceptionInfo	UnableToCreateJsonObj		= SExceptionInfo.client(ExceptionPrefix.CDR, "100", "unable to create JSON object");
	public static final SExceptionInfo	UnableTOreadJSONAttribute	= SExceptionInfo.client(ExceptionPrefix.CDR, "101", "unable to read JSON attribute");
	public static final SExceptionInfo	MandatoryAttributeMissing	= SExceptionInfo.client(ExceptionPrefix.CDR, "102", "mandatory attribute missing");
	public static final SExceptionInfo	UnableToSetJsonAttr			= SExceptionInfo.server(ExceptionPrefix.CDR, "103", "unable to set JSON attribute");

	private SExceptionInfoCDR()
	{
	}
}
