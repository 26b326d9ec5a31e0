/* Replacement (stand-in written for this project) of the maker's general-purpose library: a
 * read-only copy of a map. */
package com.lanbelor.generalpurpose.utils.map;

import java.util.HashMap;
import java.util.Map;

public class UnmodifiableMap<K, V> {

	private final Map<K, V> map;

	public UnmodifiableMap(Map<K, V> map) {
		this.map = new HashMap<>(map);
	}

	public V get(Object key) {
		return map.get(key);
	}
}
