/* Replacement (stand-in written for this project) of the maker's transaction log library: a tag under which an STL records a value; every tag made is kept in a registry by its key. */
package com.lanbelor.translog.log.obj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class STLTag<T> {

	private static final Map<String, STLTag<?>> mapkeys = new ConcurrentHashMap<String, STLTag<?>>();

	private final String key;

	public STLTag(STLTagType type, String display, String key) {
		this.key = key;
		mapkeys.putIfAbsent(key, this);
	}

	/** the known tags by key */
	public static Map<String, STLTag<?>> getMapkeys() {
		return mapkeys;
	}

	public String key() {
		return key;
	}
}
