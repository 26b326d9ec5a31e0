/*
 * Gives transaction data its cache access under one lock: each Sync method is synchronized on the
 * data object and delegates to the SusiCacheObjectImpl method.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.SusiCacheObjectImpl;

public abstract class SusiTransactionDataImpl extends SusiCacheObjectImpl implements SusiTransactionData {

    private String currentLocation = "SusiTransactionData";

    @Override
    public synchronized final Object getCachedObjectSync(String key, SusiCacheObjectHandler cacheHandler) throws Exception {
        return getCachedObject(key, cacheHandler);
    }

    @Override
    public String location() {
        return currentLocation;
    }

    @Override
    public void location(String location) {
        currentLocation = location;
    }

    @Override
    public synchronized final void storeCachedObjectSync(String key, Object objectToCache) {
        storeCachedObject(key, objectToCache);
    }

    @Override
    public synchronized final Object getCachedObjectSync(String key) {
        return getCachedObject(key);
    }

    /**
     * Not declared in SusiTransactionData, so callers need this concrete type to remove an entry.
     */
    public synchronized final Object removeCachedObjectSync(String key) {
        return removeCachedObject(key);
    }

}
