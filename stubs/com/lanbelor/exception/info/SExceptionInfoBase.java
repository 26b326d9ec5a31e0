/* Replacement (stand-in written for this project) of the maker's exception library: what every exception info tells. */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public interface SExceptionInfoBase
{
	STLLevel getLevel();

	String getText();

	ExceptionPrefix getPrefix();

	String getCode();

	SExceptionInfo.ClientServerFault getClientServerFault();

	SExceptionInfo.ExternalReturnable getExternalReturnable();

	SExceptionInfo.ProtocolSpecificError getProtocolSpecificError();
}
