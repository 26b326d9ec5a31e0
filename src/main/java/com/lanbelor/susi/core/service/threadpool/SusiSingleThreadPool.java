/*
 * Creates a SingleThreadPool at service start; the pool field is typed as FixedThreadPool, so
 * SingleThreadPool must be assignable to it.
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.generalpurpose.utils.thread.pool.FixedThreadPool;
import com.lanbelor.generalpurpose.utils.thread.pool.SingleThreadPool;
import com.lanbelor.translog.log.msg.STL;

public class SusiSingleThreadPool extends SusiThreadPoolImpl<FixedThreadPool> {
    private static final long serialVersionUID = -1040850677174262255L;

    public SusiSingleThreadPool() {
    }

    @Override
    protected void serviceStart(STL localStl) throws Throwable {
        if (localStl.shouldLog().debug())
            localStl.debug("Init SusiSingleThreadPool '" + getKey() + "' with configuration " + getAttributes());

        // Only priority and maxWaiting are read here, defaulting to 5 and 0; no size attribute is
        // used.
        pool = new SingleThreadPool(
                getKey(),
                getAttrValInt("prio", 5),
                getAttrValInt("maxWaiting", 0));
    }

}
