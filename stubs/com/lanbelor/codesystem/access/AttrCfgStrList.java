/* Replacement (stand-in written for this project) of the maker's code-system library: a comma separated list attribute of a config object, with its default. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;

import java.util.List;

public class AttrCfgStrList extends COBCfgValueBase<List<String>> {

	public AttrCfgStrList(String attrName, Class<?> ownerClass, COBCfgValueResolver resolver, List<String> def, boolean required, String description) {
		super(attrName, ownerClass, resolver, def, required, description);
	}

	@Override
	public List<String> value(COB owner) throws CodeSystemException {
		return valueOrDefault(owner.getAttrVal(name) == null ? null : owner.getAttrValStrgList(name, null), owner);
	}
}
