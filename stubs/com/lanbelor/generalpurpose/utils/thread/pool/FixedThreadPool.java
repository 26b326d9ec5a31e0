/* Replacement (stand-in written for this project) of the maker's general-purpose library: a pool
 * with a fixed number of threads and a bounded queue. */
package com.lanbelor.generalpurpose.utils.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FixedThreadPool extends ThreadPoolExecutor {

	/**
	 * @param maxCapacity				tasks that may wait for a thread; 0 or less is no limit
	 * @param useCallerRunOnOverflow	a task that finds the queue full runs in the caller's thread, else it is rejected
	 */
	public FixedThreadPool(String name, int priority, int coreSize, int maxCapacity, boolean useCallerRunOnOverflow) {
		super(coreSize, coreSize, 0, TimeUnit.MILLISECONDS, queue(maxCapacity), threadFactory(name, priority),
				overflow(useCallerRunOnOverflow));
	}

	private static BlockingQueue<Runnable> queue(int capacity) {
		return capacity > 0 ? new LinkedBlockingQueue<>(capacity) : new LinkedBlockingQueue<>();
	}

	/** threads "name-1", "name-2", ... of the given priority */
	static ThreadFactory threadFactory(String name, int priority) {
		AtomicInteger count = new AtomicInteger();
		return r -> {
			Thread t = new Thread(r, name + "-" + count.incrementAndGet());
			t.setPriority(priority);
			return t;
		};
	}

	static RejectedExecutionHandler overflow(boolean useCallerRunOnOverflow) {
		return useCallerRunOnOverflow ? new ThreadPoolExecutor.CallerRunsPolicy() : new ThreadPoolExecutor.AbortPolicy();
	}
}
