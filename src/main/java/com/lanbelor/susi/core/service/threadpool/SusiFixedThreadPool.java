/*
 * Builds a FixedThreadPool from this service's attributes at service start, into the shared pool
 * field that the base class exposes and shuts down.
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.generalpurpose.utils.thread.pool.FixedThreadPool;
import com.lanbelor.translog.log.msg.STL;

public class SusiFixedThreadPool extends SusiThreadPoolImpl<FixedThreadPool> {
    private static final long serialVersionUID = -1040850677174262255L;

    public SusiFixedThreadPool() {
    }

    @Override
    protected void serviceStart(STL localStl) throws Throwable {
        if (localStl.shouldLog().debug())
            localStl.debug("Init DynamicThreadPool '" + getKey() + "' with configuration " + getAttributes());

        // Priority comes before coreSize here; unset values give priority 5, capacity 100 and
        // caller-runs on overflow, while coreSize has no default.
        pool = new FixedThreadPool(
                getKey(),
                getAttrValInt("prio", 5),
                getAttrValIntNotNull("coreSize"),
                getAttrValInt("maxCapacity", 100),
                getAttrValBool("useCallerRunOnOverflow", true));
    }

}
