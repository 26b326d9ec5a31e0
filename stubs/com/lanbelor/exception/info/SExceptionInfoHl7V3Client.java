/* Replacement (stand-in written for this project) of the maker's exception library: the exception infos of the HL7 V3 client (prefix HL7V3CLIENT). */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public final class SExceptionInfoHl7V3Client
{
	public static final SExceptionInfo	NoIDFoundForDomainInPix			= SExceptionInfo.server(ExceptionPrefix.HL7V3CLIENT, "100", "no ID found for domain in PIX response");
	public static final SExceptionInfo	MutlipleIDsFoundForDomainInPix	= SExceptionInfo.server(ExceptionPrefix.HL7V3CLIENT, "101", "multiple IDs found for domain in PIX response");

	private SExceptionInfoHl7V3Client()
	{
	}
}
