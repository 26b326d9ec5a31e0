package com.lanbelor.susi.core.service.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanbelor.susi.core.STLRecords.waitFor;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.daemon.sysmon.ThreadMonitoryExecCallBack;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;

/**
 * The daemons of the code system DaemonJobs, started and stopped with their service.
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
					&& count("CountOnceSlots") >= 1 && count("CountOncePerSlot") == 1 && count("CountOncePerSlotTrans") == 1 && count("CountBuffered") >= 4, 5000);
		} finally {
			service.stopMainService(stl);
		}
		long ran = System.currentTimeMillis() - start;
		int everySecond = count("CountEverySecond"), slots = count("CountSlots"), onceSlots = count("CountOnceSlots"), buffered = count("CountBuffered");
		Thread.sleep(1100);

		// delay="1": once a second, and no run after the stop
		assertTrue(everySecond + " runs in " + ran + " ms", everySecond <= ran / 1000 + 1);
		assertEquals(everySecond, count("CountEverySecond"));
		assertEquals(slots, count("CountSlots"));
		// runOnceAtStartup beside ScheduledTimeSlot children starts (and ran above)
		assertEquals(onceSlots, count("CountOnceSlots"));
		assertEquals(buffered, count("CountBuffered"));
		assertEquals(1, count("CountOnce"));
		// runOnlyOncePerSlot: once in the hour, though every hour is listed and it ticks each 100 ms
		assertEquals(1, count("CountOncePerSlot"));
		assertEquals(1, count("CountOncePerSlotTrans"));
		// bufferLogCount="2": three runs share one STL, the last ones are committed at the stop
		assertEquals((buffered + 2) / 3, records.of("DaemonBuffered_Transaction").size());
		assertEquals(everySecond, records.of("DaemonEverySecond_Transaction").size());
		for (String daemon : new String[] { "DaemonEverySecond", "DaemonOnce", "DaemonSlots", "DaemonOnceSlots", "DaemonOncePerSlot", "DaemonBuffered" })
			assertEquals(daemon, 1, count("stopped " + daemon));
	}

	/** the text of the content of this name in a committed STL record, "" if it has none */
	private static String content(String record, String name) {
		int start = record.indexOf("content '" + name + "'");
		if (start < 0)
			return "";
		int end = record.indexOf("content '", start + 1);
		return end < 0 ? record.substring(start) : record.substring(start, end);
	}

	@Test
	public void threadMonitorSendsTheDumpOfANewAndOfAReleasedThreadOnce() throws Exception {
		SusiService service = new SUSICfgAccess("DaemonJobs").cfg().filter().service("DaemonMonitorService");
		SusiDaemon daemon = (SusiDaemon) service.getCI("DaemonMonitor");
		SusiTransaction transaction = (SusiTransaction) daemon.getCI("DaemonMonitor_Transaction");
		ThreadMonitoryExecCallBack monitor = (ThreadMonitoryExecCallBack) ((SusiHandler) transaction.getCI("Threads")).loadExecutionClass();
		CountDownLatch release = new CountDownLatch(1);
		Thread probe = new Thread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}, "ThreadDumpProbe");
		for (int run = 0; run < 4; run++) {
			if (run == 1)
				probe.start();
			if (run == 2) {
				release.countDown();
				probe.join();
			}
			STL stl = daemon.stlInstance(new STLAction("ThreadDumps"));
			DaemonTransactionInstance trans = new DaemonTransactionInstance(new SusiTransactionDataImpl() {
			}, transaction, stl, daemon);
			trans.setCommitContents(true);
			monitor.execute(trans);
			stl.commitCatched();
		}
		List<String> runs = records.of("ThreadDumps");
		assertTrue(content(runs.get(1), "NewThreadsDump").contains("ThreadDumpProbe"));
		assertFalse(content(runs.get(2), "NewThreadsDump").contains("ThreadDumpProbe"));
		assertTrue(content(runs.get(2), "ReleasedThreadsDump").contains("ThreadDumpProbe"));
		assertFalse(content(runs.get(3), "ReleasedThreadsDump").contains("ThreadDumpProbe"));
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
