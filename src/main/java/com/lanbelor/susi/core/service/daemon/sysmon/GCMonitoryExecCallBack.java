/*
 * Each run logs, for every garbage collector, its collection time and count both as totals since
 * JVM start and as deltas since the previous run. The totals from the previous run are kept in
 * lastUsed, so the same instance must handle successive runs for the deltas to mean "since last
 * run". Every figure is stored as an STL metadata value, and one summary line is logged and
 * appended to contentBuffer. commitStlContent sends that buffer only when the transaction commits
 * contents.
 */
package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.exception.SException;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * GC syslog monitoring :<br>
 * Loggt die output von GarbageCollectorMXBeans
 * @see GarbageCollectorMXBean
 */
public class GCMonitoryExecCallBack extends SusiMonitorExecCallBackBase {



	/**
	 * Fetched once when the instance is created; each run walks this same list.
	 */
	private List<GarbageCollectorMXBean> gcmbeans = ManagementFactory.getGarbageCollectorMXBeans();

	/**
	 * Keys are the collector name plus "lastTime" or "lastCnt"; values are the totals seen on the
	 * previous run.
	 */
	private HashMap<String, Long> lastUsed = new HashMap<String, Long>();

	@Override
	public HandlerTerminationCondition execute(DaemonTransactionInstance trans)
			throws SException {
		String s = "GCTimes - ";
		long allGcTime = 0;
		long allGCnt = 0;
		long allGcTimeA = 0;
		long allGCntA = 0;
		for(GarbageCollectorMXBean gc : gcmbeans) {
			long allTime = gc.getCollectionTime();
			allGcTimeA += allTime;
			long allCnt = gc.getCollectionCount();
			allGCntA += allCnt;
			// A missing key yields 0, so on the first run each delta equals the total. Example:
			// 500 ms before and 540 ms now gives tUsed 40.
			long lastTime = getLast(gc.getName() + "lastTime");
			long lastCnt = getLast(gc.getName() + "lastCnt");
			long tUsed = allTime - lastTime;
			long cnt = allCnt - lastCnt;
			allGcTime += tUsed;
			allGCnt += cnt;
			// A formatting failure is only logged; the stored totals and metrics below are still
			// written.
			try {
				s = s + "[" + gc.getName() + ", "
						+ SBaseUtil.toTimeUnitString(tUsed) + "/" + SBaseUtil.toTimeUnitString(allTime) + ", "
						+ cnt + "/" + allCnt + "]; ";
			} catch (Exception e){
				trans.stl().error(e);
			}
			// Update only after the deltas are computed, or the next run would see a delta of
			// zero.
			lastUsed.put(gc.getName() + "lastTime", allTime);
			lastUsed.put(gc.getName() + "lastCnt", allCnt);
			addStlValue("sys_gc_" + gc.getName() + "_alltime", allTime, trans.stl());
			addStlValue("sys_gc_" + gc.getName() + "_allcnt", allCnt, trans.stl());
			addStlValue("sys_gc_" + gc.getName() + "_lasttime", tUsed, trans.stl());
			addStlValue("sys_gc_" + gc.getName() + "_lastcnt", cnt, trans.stl());
		}
		addStlValue("sys_gc_lasttime", allGcTime, trans.stl());
		addStlValue("sys_gc_lastcnt", allGCnt, trans.stl());
		addStlValue("sys_gc_alltime", allGcTimeA, trans.stl());
		addStlValue("sys_gc_allcnt", allGCntA, trans.stl());
		trans.stl().info(s);
		contentBuffer.append(new Date() + "," + s + "\n");
		this.commitStlContent(trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	private long getLast(String s) {
		Long l = lastUsed.get(s);
		if(l == null){
			return 0;
		} else {
			return l.longValue();
		}
	}

	@Override
	public String getName() {
		return "GCMonitor";
	}

}
