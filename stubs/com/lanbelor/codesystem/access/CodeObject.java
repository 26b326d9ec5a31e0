/* Replacement (stand-in written for this project) of the maker's code-system library: the interface of every config object read from a code system (implemented by COB). */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface CodeObject {

	/** the first set attribute of alternativeKeyAttribute(), else the "key" attribute, else the element name */
	String getKey();

	/** the "value" attribute */
	String getValue();

	/** the "display" attribute */
	String getDisplay();

	/** null if the attribute is not set */
	String getAttrVal(String name);

	String getAttrVal(String name, String defaultValue);

	String getAttrValNotNull(String name) throws CodeSystemException;

	/** false if the attribute is not set */
	boolean getAttrValBool(String name);

	boolean getAttrValBool(String name, boolean defaultValue);

	/** the live attribute map */
	Map<String, String> getAttributes();

	void setAttribute(String name, String value);

	/** "active" attribute, default true */
	boolean isActive();

	/** the direct child CodeItem indexed by the key, or null */
	CodeItem getCI(String key) throws CodeSystemException;

	CodeItem getCINotNull(String key) throws CodeSystemException;

	/** the direct child of any kind indexed by the key, or null */
	CodeObject getCL(String key) throws CodeSystemException;

	/** the direct child CodeProperty indexed by the key, or null */
	CodeProperty getCP(String key) throws CodeSystemException;

	/** the direct children in configuration order, never null */
	List<CodeObject> getChilds();

	ArrayList<? extends CodeObject> getChildCOBs();

	/** null at the root */
	CodeObject getParent();

	/** the root of the code system this object belongs to */
	SpiritCodeSystem getCS();

	String buildCfgHierarchyInfo();

	/** the first child of this object or its ancestors (nearest first) indexed by the key, or null */
	CodeObject resolveHierarchical(String key) throws CodeSystemException;

	CodeObject resolveHierarchical(COBIteratorFilter filter) throws CodeSystemException;

	CodeObject resolveHierarchicalByElemName(String elemName) throws CodeSystemException;

	/** adds every object below this one that the filter accepts to the list (depth first, in order) */
	@SuppressWarnings("rawtypes")
	void findObjects(COBIteratorFilter filter, List list, boolean stopIfFound) throws CodeSystemException;

	/** called once the object and its children are read */
	void afterInitCS() throws CodeSystemException;

	boolean isAfterInitCsCalled();
}
