/*
 * Gives an object its own string-keyed cache, with the map created lazily on the first store so
 * readers treat a missing map as empty. The two-argument lookup reads the map and, on a miss, asks
 * the handler and stores its result.
 */
package com.lanbelor.susi.core;

import java.util.HashMap;

public class SusiCacheObjectImpl implements SusiCacheObject {

	private HashMap<String, Object> cachedObjects = null;
	public HashMap<String, Object> cachedObjects() {
		if (cachedObjects == null) {
			cachedObjects = new HashMap<String, Object>();
		}
		return cachedObjects;
	}
	
	
	@Override
	public final Object getCachedObject(String key, SusiCacheObjectHandler cacheHandler) throws Exception {
		Object obj = getCachedObject(key);
		if (obj == null) {
			// If the handler throws, nothing is stored. A null result is put into the map, so the
			// next call still sees a miss and asks the handler again.
			obj = cacheHandler.getObject4Chache(key);
			storeCachedObject(key, obj);
		}
		return obj;
	}


	@Override
	public final void storeCachedObject(String key, Object obj) {
		if (cachedObjects == null) cachedObjects = new HashMap<String, Object>();
		cachedObjects.put(key, obj);
	}

	@Override
	public final Object getCachedObject(String key) {
		if (cachedObjects == null) return null;
		return cachedObjects.get(key);
	}

	@Override
	public final Object removeCachedObject(String key) {
		if (cachedObjects != null) {
			return cachedObjects.remove(key);
		}
		return null;
	}

}
