/* Replacement (stand-in written for this project) of the maker's code-system library: a code item, the plain config object (element CodeItem), with a self index. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.HashMap;
import java.util.Map;

public class CI extends COB implements CodeItem {

	private static final long serialVersionUID = 1L;

	/** objects registered with selfIndex, apart from the children */
	private Map<String, CodeObject> selfIndex = new HashMap<String, CodeObject>();

	public CI() {
	}

	@Override
	public boolean ciActive(String key) {
		CodeObject c = child(key, CodeItem.class);
		return c != null && c.isActive();
	}

	/** true if the key is self indexed or names a direct child CodeItem */
	public boolean ciExists(String key) throws CodeSystemException {
		return selfIndex.containsKey(key) || getCI(key) != null;
	}

	public void selfIndex(String key, CodeObject obj) {
		selfIndex.put(key, obj);
	}

	public CodeObject getSelfIndexed(String key) {
		return selfIndex.get(key);
	}
}
