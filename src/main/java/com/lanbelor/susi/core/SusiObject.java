/*
 * Common contract for SUSI config objects, extending the filter hooks. Each object exposes its own
 * filter and an active flag, links to the root config and its parent, holds a string-keyed cache
 * with a handler-backed lookup, and resolves config, data and work file paths. SusiCfgImpl is the
 * root: it returns itself from susiCfg and susiCfgObj and null from parentObject.
 */
package com.lanbelor.susi.core;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.susi.core.filter.SusiCOBFilter;

import java.io.File;

public interface SusiObject extends SusiFilterObject {
	
	public SusiCOBFilter filter();
	
	public boolean active();
	
	@GwtIncompatible("Class 'SusiCfg' contains GWT-Incompatible code") 
	public SusiCfg susiCfg();
	
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code") 
	public SusiObject susiCfgObj();
	
	
	/**
	 * Null at the root config, so a walk up the parents ends there.
	 */
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code") 
	public SusiObject parentObject();
	
	
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public void storeCachedObject(String key, Object value);
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object removeCachedObject(String key);
	
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object getCachedObject(String key);
	
	/**
	 * if given object not in cache use handler to retrieve and then store it
	 * @param key
	 * @param cacheHandler
	 * @return
	 * @throws Exception
	 */
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object getCachedObject(String key, SusiCacheObjectHandler cacheHandler) throws Exception;
	
	
	/**
	 * In SusiCfgImpl, a leading "/" keeps the path absolute; any other path is resolved under the
	 * matching base directory.
	 */
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File cfgFileCore(String file);
	
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File dataFileCore(String file);
	
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File wrkFileCore(String file);

	
}
