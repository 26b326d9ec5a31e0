/* Replacement (stand-in written for this project) of the maker's code-system library: a string attribute of a config object, with its default. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;

public class AttrCfgStr extends COBCfgValueBase<String> {

	public AttrCfgStr(String attrName, Class<?> ownerClass, COBCfgValueResolver resolver, String def, boolean required, String description) {
		super(attrName, ownerClass, resolver, def, required, description);
	}

	@Override
	public String value(COB owner) throws CodeSystemException {
		String v = owner.getAttrVal(name);
		return valueOrDefault(v, owner);
	}
}
