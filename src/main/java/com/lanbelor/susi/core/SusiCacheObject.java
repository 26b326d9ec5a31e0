package com.lanbelor.susi.core;

public interface SusiCacheObject {

	/**
	 * stores an object for key to the internal cache of the object
	 * @param key
	 * @param value
	 */
	public void storeCachedObject(String key, Object value);
	/**
	 * Returns the removed value, or null if the key was absent or no cache exists yet.
	 */
	public Object removeCachedObject(String key);
	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getCachedObject(String key);
	
	/**
	 * if given object not in cache use handler to retrieve and then store it
	 * @param key
	 * @param cacheHandler
	 * @return
	 * @throws Exception
	 */
	public Object getCachedObject(String key, SusiCacheObjectHandler cacheHandler) throws Exception;

}
