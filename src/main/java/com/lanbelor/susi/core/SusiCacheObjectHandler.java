package com.lanbelor.susi.core;

/**
 * can be used to add a certain type of objects to the {@link SusiCacheObject} of an object
 *
 */
public interface SusiCacheObjectHandler {

	/**
	 * Called by {@link SusiCacheObject} {@link SusiObject} when getting an object for key and if object is null
	 * @param key key of the stored object
	 * @return the stored value
	 */
	public Object getObject4Chache(String key) throws Exception;
	
}
