/* Replacement (stand-in written for this project) of the maker's general-purpose library: a pool
 * that grows from coreSize to maxSize threads and lets idle threads above coreSize end. */
package com.lanbelor.generalpurpose.utils.thread.pool;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DynamicThreadPool extends ThreadPoolExecutor {

	/**
	 * @param fair						hand tasks to waiting threads in FIFO order
	 * @param useCallerRunOnOverflow	a task that finds all maxSize threads busy runs in the caller's thread, else it is rejected
	 */
	public DynamicThreadPool(String name, int coreSize, int priority, int maxSize, int idleTimeSec, boolean fair,
			boolean useCallerRunOnOverflow) {
		super(coreSize, maxSize, idleTimeSec, TimeUnit.SECONDS, new SynchronousQueue<>(fair),
				FixedThreadPool.threadFactory(name, priority), FixedThreadPool.overflow(useCallerRunOnOverflow));
	}
}
