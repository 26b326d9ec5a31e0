/* Replacement (stand-in written for this project) of the maker's exception library: the prefix that names the area an exception code belongs to. */
package com.lanbelor.exception;

public enum ExceptionPrefix
{
	SUSI, CDR, ENFORCE, HL7V3CLIENT, STS, SOAP
}
