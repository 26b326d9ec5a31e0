/*
 * Starts PoolService and fetches its three thread pools through the registry key "PoolJobs:<key>".
 * It fills the pools with tasks that block on one latch, so the queue limits and overflow rules
 * can be checked while the threads stay busy. It then releases the latch, stops the service and
 * checks that every pool terminates and that each accepted task has run.
 */
package com.lanbelor.susi.core.service.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The thread pools of the service PoolService (code system PoolJobs) from its start to its stop.
 */
public class ThreadPoolJobsTest {

	private static ThreadPoolExecutor pool(String key) throws Exception {
		// Before the service is started this returns null, as the first assertion of the test
		// shows.
		return ((SusiThreadPool) SUSICfgAccess.accessBaseService("PoolJobs:" + key)).getPool();
	}

	/**
	 * Fails unless execute throws RejectedExecutionException; a task that is accepted stays
	 * blocked on the latch until the finally block.
	 */
	private static void assertRejected(ThreadPoolExecutor pool, Runnable task) {
		try {
			pool.execute(task);
			fail("not rejected");
		} catch (RejectedExecutionException e) {
		}
	}

	@Test
	public void poolsRunTheirTasksWithTheirSizesAndOverflowRules() throws Exception {
		SusiService service = new SUSICfgAccess("PoolJobs").cfg().filter().service("PoolService");
		STL stl = service.stlInstance(new STLAction("PoolTest"));
		assertNull(pool("PoolFixed"));
		service.startMainService(stl);
		ThreadPoolExecutor single = pool("PoolSingle"), fixed = pool("PoolFixed"), dynamic = pool("PoolDynamic");
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger done = new AtomicInteger();
		// Each task holds its thread or queue slot until release is counted down and counts itself
		// only when it was not interrupted.
		Runnable task = () -> {
			try {
				release.await();
				done.incrementAndGet();
			} catch (InterruptedException e) {
			}
		};
		try {
			// one thread, one task waiting, the next rejected
			single.execute(task);
			single.execute(task);
			assertRejected(single, task);
			// two threads and one task waiting, the next runs in the caller's thread
			fixed.execute(task);
			fixed.execute(task);
			fixed.execute(task);
			String[] ranIn = new String[1];
			// This lambda does not wait on the latch. Running in the caller's thread, it sets
			// ranIn before execute returns.
			fixed.execute(() -> ranIn[0] = Thread.currentThread().getName());
			assertEquals(Thread.currentThread().getName(), ranIn[0]);
			// grows from one to two threads, then rejects
			dynamic.execute(task);
			dynamic.execute(task);
			// The second task gets a second thread instead of waiting in a queue, so the pool
			// grows past its core size of one.
			assertEquals(2, dynamic.getPoolSize());
			assertRejected(dynamic, task);
			assertEquals(1, dynamic.getCorePoolSize());
			assertEquals(1, dynamic.getKeepAliveTime(TimeUnit.SECONDS));
		} finally {
			// Releasing before the stop lets the blocked tasks finish and count, so the pools can
			// terminate.
			release.countDown();
			service.stopMainService(stl);
		}
		for (ThreadPoolExecutor pool : new ThreadPoolExecutor[] { single, fixed, dynamic })
			assertTrue(pool.isShutdown() && pool.awaitTermination(5, TimeUnit.SECONDS));
		// 7 = 2 in single + 3 in fixed + 2 in dynamic; rejected tasks never ran, and the
		// caller-run lambda is not counted.
		assertEquals(7, done.get());
	}
}
