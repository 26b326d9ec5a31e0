/*
 * Builds a DynamicThreadPool from this service's attributes when the service starts;
 * SusiThreadPoolImpl keeps it in pool, returns it from getPool and shuts it down on stop.
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.generalpurpose.utils.thread.pool.DynamicThreadPool;
import com.lanbelor.translog.log.msg.STL;

public class SusiDynamicThreadPool extends SusiThreadPoolImpl<DynamicThreadPool> {
    private static final long serialVersionUID = -1040850677174262255L;

    public SusiDynamicThreadPool() {
    }

    @Override
    protected void serviceStart(STL localStl) throws Throwable {
        // The guard skips building the log string unless debug logging is on.
        if (localStl.shouldLog().debug())
            localStl.debug("Init DynamicThreadPool '" + getKey() + "' with configuration " + getAttributes() + " - hash :" + this.hashCode());

        // coreSize and maxSize have no default; the others fall back to priority 5, 60 idle
        // seconds, non-fair and caller-runs on overflow.
        pool = new DynamicThreadPool(
                getKey(),
                getAttrValIntNotNull("coreSize"),
                getAttrValInt("prio", 5),
                getAttrValIntNotNull("maxSize"),
                getAttrValInt("idleTimeSec", 60),
                getAttrValBool("fair", false),
                getAttrValBool("useCallerRunOnOverflow", true));
    }

}
