/*
 * Common base for the pool services: each subclass builds its executor in serviceStart and stores
 * it in pool, which stays null until then.
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.translog.log.msg.STL;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class SusiThreadPoolImpl<A extends ThreadPoolExecutor> extends SusiBaseServiceImpl implements SusiThreadPool {
    private static final long serialVersionUID = -6948462487240206003L;

    A pool;

    public SusiThreadPoolImpl() {
    }

    @Override
    protected void serviceStop(STL localStl) throws Throwable {
        // The check lets stop succeed when start never built a pool; shutdown accepts no new tasks
        // but lets submitted ones finish.
        if (pool != null)
            pool.shutdown();
    }

    @Override
    public A getPool() {
        return pool;
    }
}
