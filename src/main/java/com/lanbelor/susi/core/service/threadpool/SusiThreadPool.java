/*
 * Service contract that exposes the ThreadPoolExecutor built by a pool service, plus one shared
 * name constant.
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.susi.core.service.SusiBaseService;

import java.util.concurrent.ThreadPoolExecutor;

public interface SusiThreadPool extends SusiBaseService {

    public static final String CFG_KEY_THREAD_POOL = "ThreadPool";

    ThreadPoolExecutor getPool();

}
