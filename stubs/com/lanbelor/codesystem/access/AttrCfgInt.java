/* Replacement (stand-in written for this project) of the maker's code-system library: an integer attribute of a config object, with its default. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;

public class AttrCfgInt extends COBCfgValueBase<Integer> {

	public AttrCfgInt(String attrName, Class<?> ownerClass, COBCfgValueResolver resolver, Integer def, boolean required, String description) {
		super(attrName, ownerClass, resolver, def, required, description);
	}

	@Override
	public Integer value(COB owner) throws CodeSystemException {
		String v = owner.getAttrVal(name);
		return valueOrDefault(v == null ? null : Integer.valueOf(v.trim()), owner);
	}
}
