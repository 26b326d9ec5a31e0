/* Replacement (stand-in written for this project) of the maker's exception library: what every exception info tells. */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public interface SExceptionInfoBase
{
	STLLevel getLevel();

	SExceptionInfo.ExternalReturnable getExternalReturnable();
}
