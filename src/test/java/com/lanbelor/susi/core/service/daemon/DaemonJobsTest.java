package com.lanbelor.susi.core.service.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lanbelor.susi.core.STLRecords.waitFor;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;

/**
 * J23, J24: the daemons of the code system DaemonJobs, started and stopped with their service.
 */
public class DaemonJobsTest {

	/** counts the runs of each handler key and, once it ran, the daemonStopped calls of its daemon */
	public static class CountHandler extends SusiDaemonHandler<SusiTransactionInstance> {
		static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<String, AtomicInteger>();

		@Override
		public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
			count(handler().getKey());
			((SusiDaemon) trans.service()).addNotifyHandler(this, trans.stl());
			return HandlerTerminationCondition.CONTINUE;
		}

		@Override
		public void daemonStopped(SusiDaemon daemon, STL stl) {
			count("stopped " + daemon.getKey());
		}

		private static void count(String key) {
			COUNTS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
		}
	}

	private static int count(String key) {
		AtomicInteger i = CountHandler.COUNTS.get(key);
		return i == null ? 0 : i.get();
	}

	@Rule
	public final STLRecords records = new STLRecords();

	@Test
	public void daemonsRunOnTheirScheduleUntilTheirServiceStops() throws Exception {
		SusiService service = new SUSICfgAccess("DaemonJobs").cfg().filter().service("DaemonService");
		STL stl = service.stlInstance(new STLAction("DaemonTest"));
		long start = System.currentTimeMillis();
		service.startMainService(stl);
		try {
			waitFor(() -> count("CountEverySecond") >= 2 && count("CountSlots") >= 1 && count("CountOnce") == 1
					&& count("CountOncePerSlot") == 1 && count("CountOncePerSlotTrans") == 1 && count("CountBuffered") >= 4, 5000);
		} finally {
			service.stopMainService(stl);
		}
		long ran = System.currentTimeMillis() - start;
		int everySecond = count("CountEverySecond"), slots = count("CountSlots"), buffered = count("CountBuffered");
		Thread.sleep(1100);

		// delay="1": once a second, and no run after the stop
		assertTrue(everySecond + " runs in " + ran + " ms", everySecond <= ran / 1000 + 1);
		assertEquals(everySecond, count("CountEverySecond"));
		assertEquals(slots, count("CountSlots"));
		assertEquals(buffered, count("CountBuffered"));
		assertEquals(1, count("CountOnce"));
		// runOnlyOncePerSlot: once in the hour, though every hour is listed and it ticks each 100 ms
		assertEquals(1, count("CountOncePerSlot"));
		assertEquals(1, count("CountOncePerSlotTrans"));
		// bufferLogCount="2": three runs share one STL, the last ones are committed at the stop
		assertEquals((buffered + 2) / 3, records.of("DaemonBuffered_Transaction").size());
		assertEquals(everySecond, records.of("DaemonEverySecond_Transaction").size());
		for (String daemon : new String[] { "DaemonEverySecond", "DaemonOnce", "DaemonSlots", "DaemonOncePerSlot", "DaemonBuffered" })
			assertEquals(daemon, 1, count("stopped " + daemon));
	}

	@Test
	public void monitorsLogTheirFiguresOnEachRun() throws Exception {
		SusiService service = new SUSICfgAccess("DaemonJobs").cfg().filter().service("DaemonMonitorService");
		STL stl = service.stlInstance(new STLAction("DaemonTest"));
		service.startMainService(stl);
		try {
			waitFor(() -> records.of("DaemonMonitor_Transaction").size() >= 2, 5000);
		} finally {
			service.stopMainService(stl);
		}
		for (String r : records.of("DaemonMonitor_Transaction").subList(0, 2)) {
			for (String s : new String[] { "GCTimes - [", "value sys_gc_allcnt=", "Heap - [ committed :", "NonHeap - [ committed :",
					"value sys_mem_used=", "MemPools - [ ", "TotStarted:", "value sys_threads_count=", "value sys_threads_main_count=",
					"load average", "content 'GCMonitor'", "content 'MemMonitor'", "content 'MemPoolMonitor'",
					"content 'ThreadMonitor'", "content 'UptimeMonitor'", "content 'ThreadsDump'", "DaemonJobsTest.java" })
				assertTrue(s + " in " + r, r.contains(s));
		}
		assertTrue(records.of("DaemonMonitor_Transaction").get(1).contains(", growth:"));
	}
}
