/* Replacement (stand-in written for this project) of the maker's transaction log library: access to the STL settings, the code system with the key "STLConfig". */
package com.lanbelor.translog.log.cfg;

import com.lanbelor.codesystem.access.CSAccess;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;

public class STLConfigAccess extends CSAccess<STLConfig> {

	public STLConfigAccess() throws CodeSystemException {
		super(new CodeSystemDef("STLConfig", STLConfig.class.getName()), null);
	}
}
