/*
 * Resource holding one string and one integer, both read from its attributes once code-system
 * initialisation finishes, and exposed through plain getters.
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.ArrayList;
import java.util.List;

public class StringIntMappingResource extends SusiResourceImpl{
	private static final long serialVersionUID = 1L;
	private Integer integer;
	private String string;
	
	/**
	 * Static list shared by all instances, filled once with the two attribute names that
	 * afterInitCS reads.
	 */
	private static final List<String> altKeys = new ArrayList<String>(); 
	static{
		altKeys.add("string");
		altKeys.add("int");
	}

	public List<String> alternativeKeyAttribute() {
		return altKeys;
	}
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		integer= getAttrValIntNotNull("int");
		string= getAttrValNotNull("string");
	}
	public Integer getInteger() {
		return integer;
	}
	public String getString() {
		return string;
	}
}
