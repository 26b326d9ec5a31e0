/* Replacement (stand-in written for this project) of the maker's code-system library: a boolean attribute of a config object, with its default. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;

public class AttrCfgBool extends COBCfgValueBase<Boolean> {

	public AttrCfgBool(String attrName, Class<?> ownerClass, COBCfgValueResolver resolver, Boolean def, boolean required, String description) {
		super(attrName, ownerClass, resolver, def, required, description);
	}

	@Override
	public Boolean value(COB owner) throws CodeSystemException {
		String v = owner.getAttrVal(name);
		return valueOrDefault(v == null ? null : Boolean.valueOf(v.trim()), owner);
	}
}
