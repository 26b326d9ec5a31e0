/*
 * Each run records the JVM thread counts and the growth since the previous run. It sums blocked
 * and waited counts and CPU times over all live threads, grouping threads by the part of their
 * name before the first "-". Depending on handler attributes, it also writes per-group metrics and
 * dumps of new, released or all threads. The new and released dumps build up in their own buffers
 * across runs and are sent only when the transaction commits contents. The growth and new-thread
 * logic depends on lastThreadCnt and threadInfoMap carrying over between runs of one instance.
 */
package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.translog.log.obj.STLContentString;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Thread syslog monitoring :<br>
 * Loggt die count von ThreadMXBean ab das z.b. thread Leaks sichtbar sind
 * @see ThreadMXBean
 */
public class ThreadMonitoryExecCallBack extends SusiMonitorExecCallBackBase {

	private ThreadMXBean thbean = ManagementFactory.getThreadMXBean();



	/**
	 * Zero means there was no previous run. The field briefly holds the growth value and is then
	 * reset to the current count.
	 */
	private long lastThreadCnt = 0;

	/**
	 * Previous snapshot, keyed by thread id as a decimal string. It is rebuilt only when
	 * dumpNewThreads or dumpReleasedThreads is on.
	 */
	private HashMap<String, ThreadInfo> threadInfoMap = new HashMap<String, ThreadInfo>();

	protected StringBuffer contentBufferNewThreads = new StringBuffer();
	protected StringBuffer contentBufferReleasedThreads = new StringBuffer();

	/**
	 * Totals for one thread-name group. The += of a double millisecond value into these long
	 * fields casts each addition, so fractions are dropped.
	 */
	public class ThreadInfoInter {
		long blockedCount = 0;
		long waitedCount = 0;
		long cpuTime = 0;
		long cpuTimeUsr = 0;
		long count = 0 ;

	}

	/**
	 * Both switches default to false. With CPU time off, ThreadMXBean returns -1 for each thread's
	 * CPU and user time.
	 */
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		thbean.setThreadContentionMonitoringEnabled(handler().getAttrValBool("enableContentMonitoring", false));
		thbean.setThreadCpuTimeEnabled(handler().getAttrValBool("enableCpuTime", false));
	}


	@Override
	public HandlerTerminationCondition execute(DaemonTransactionInstance trans)
			throws SException {

		String threadGrowing = "";
		// Skipped on the first run. Example: 40 threads before and 43 now gives growth 3,
		// sys_threads_new 3 and ", growth:+3"; 38 now gives ", growth:-2".
		if(lastThreadCnt > 0) {
			lastThreadCnt = thbean.getThreadCount() - lastThreadCnt;
			addStlValue("sys_threads_growth", lastThreadCnt, trans.stl());
			if(lastThreadCnt > 0) {
				addStlValue("sys_threads_new", lastThreadCnt, trans.stl());
				threadGrowing =", growth:+" + lastThreadCnt;
			} else {
				threadGrowing =", growth:" + lastThreadCnt;
			}
		}
		addStlValue("sys_threads_count", thbean.getThreadCount(), trans.stl());
		addStlValue("sys_threads_total_started", thbean.getTotalStartedThreadCount(), trans.stl());
		addStlValue("sys_threads_peak", thbean.getPeakThreadCount(), trans.stl());
		addStlValue("sys_threads_daemon_count", thbean.getDaemonThreadCount(), trans.stl());

		String s = "TotStarted:" + thbean.getTotalStartedThreadCount()
			+ ", actCnt:" + thbean.getThreadCount()
			+ ", peakCnt:" + thbean.getPeakThreadCount()
			+ ", DaemonCnt :" + thbean.getDaemonThreadCount() + ""
			+  threadGrowing;
		trans.stl().info(s);
		contentBuffer.append(new Date() + "," + s + "\n");

		lastThreadCnt = thbean.getThreadCount();

		boolean printStack = handler().getAttrValBool("printThreadStack");
		boolean dumpNewThreads = handler().getAttrValBool("dumpNewThreads", false);
		long[] allThreads = thbean.getAllThreadIds();


		Map<String, Integer> stateCounts = new HashMap<String, Integer>();
		long allBlockedCount = 0;
		long allWaitedCount = 0;
		double allCpuMillis = 0;
		double allUserMillis = 0;
		Map<String, ThreadInfoInter> threadInfos = new HashMap<String, ThreadInfoInter>();
		for (long id: allThreads)
		{
			// Requests up to 20 stack frames. The result is null when the thread has ended since
			// the ids were read.
			ThreadInfo info = thbean.getThreadInfo(id, 20);
			if (info != null)
			{
				Thread.State state = info.getThreadState();
				Integer i = stateCounts.get(state.name());
				if (i == null)
					stateCounts.put(state.name(), 1);
				else
					stateCounts.put(state.name(), i.intValue() + 1);
			}
			// thread has terminated since the ids were read
			if (info == null) {
				continue;
			}
			double cpuMillis = thbean.getThreadCpuTime(id) / 1000000d;
			allCpuMillis += cpuMillis;
			double cpuUserMillis = thbean.getThreadUserTime(id) / 1000000d;
			allUserMillis += cpuUserMillis;
			long blockedCount = info.getBlockedCount();
			allBlockedCount += blockedCount;
			long waitedCount = info.getWaitedCount();
			allWaitedCount += waitedCount;

			String name = info.getThreadName();
			// "pool-3-thread-1" is grouped as "pool". A name starting with "-" (index 0) or
			// containing none is kept whole.
			int in = name.indexOf("-");
			if(in > 0){
				name = name.substring(0, in);
			}
			ThreadInfoInter infoIntern = threadInfos.get(name);
			if(infoIntern == null) {
				infoIntern = new ThreadInfoInter();
				threadInfos.put(name, infoIntern);
			}
			infoIntern.blockedCount += blockedCount;
			infoIntern.waitedCount += waitedCount;
			infoIntern.cpuTime += cpuMillis;
			infoIntern.cpuTimeUsr += cpuUserMillis;
			infoIntern.count += 1;
		}
		this.addStlValue("sys_threads_blocked", allBlockedCount, trans.stl());
		this.addStlValue("sys_threads_waited", allWaitedCount, trans.stl());
		this.addStlValue("sys_threads_cpu_millis", allCpuMillis, trans.stl());
		this.addStlValue("sys_threads_cpu_user_millis", allUserMillis, trans.stl());

		if(handler().getAttrValBool("addSingleThreadStat", false) == true ){
			Iterator<String> itt = threadInfos.keySet().iterator();
			int cnt = 0;
			while(itt.hasNext()){
				String name = itt.next();
				ThreadInfoInter infoIntern = threadInfos.get(name);
				// At most 100 groups are written. Because HashMap order is unspecified, which
				// groups those are can vary between runs.
				if(++cnt > 100) {
					break;
				}
				// Removes spaces and brackets and shortens one fixed prefix, so the group name
				// fits into a metric key.
				name = name.replaceAll(" ", "");
				name = name.replaceAll("TianiSpirit", "TS_");
				name = name.replaceAll("\\[", "");
				name = name.replaceAll("]", "");
				this.addStlValue("sys_threads_" + name + "_count", infoIntern.count, trans.stl());
				this.addStlValue("sys_threads_" + name + "_blocked", infoIntern.blockedCount, trans.stl());
				this.addStlValue("sys_threads_" + name + "_waited", infoIntern.waitedCount, trans.stl());
				this.addStlValue("sys_threads_" + name + "_cpu_millis", infoIntern.cpuTime, trans.stl());
				this.addStlValue("sys_threads_" + name + "_cpu_user_millis", infoIntern.cpuTimeUsr, trans.stl());
			}
		}

		// On the first run the map is empty, so this only sets a baseline and dumps nothing; every
		// thread is new relative to no snapshot.
		if(dumpNewThreads == true && threadInfoMap.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (long id: allThreads)
			{
				if(threadInfoMap.containsKey(id + "") == false) {
					sb.append(SBaseUtil.threadInfoToString(id, printStack, thbean) + "\n");
				}
			}
			if(sb.length() > 0) {
				contentBufferNewThreads.append(new Date() + "\n");
				contentBufferNewThreads.append(sb + "\n");
			}
		}
		// Dumps gathered while the transaction commits no content wait for the next commit; a sent
		// dump is not sent again.
		if(trans.isCommitContents() && contentBufferNewThreads.length() > 0) {
			trans.stl().info(new STLContentString(contentBufferNewThreads.toString(), "NewThreadsDump"));
			contentBufferNewThreads = new StringBuffer();
		}
		boolean dumpReleasedThreads = handler().getAttrValBool("dumpReleasedThreads", false);

		// Keeps the previous snapshot so released threads can be found after threadInfoMap is
		// replaced.
		HashMap<String, ThreadInfo> lastInfoMap = threadInfoMap;

		if(dumpReleasedThreads == true || dumpNewThreads == true){
			threadInfoMap = new HashMap<String, ThreadInfo>();
			for (long id: allThreads) {
				// A thread that has just ended can store a null ThreadInfo; only the presence of
				// its key matters for the new-thread check.
				threadInfoMap.put(id + "", thbean.getThreadInfo(id));
			}
		}

		if(dumpReleasedThreads == true) {
			Iterator<Map.Entry<String, ThreadInfo>> it = lastInfoMap.entrySet().iterator();
			StringBuffer sb = new StringBuffer();
			while(it.hasNext()) {
				final Map.Entry<String, ThreadInfo> threadID = it.next();
				if(threadInfoMap.containsKey(threadID.getKey()) == false) {
					// The thread is gone, so its dump is built from the ThreadInfo stored in the
					// previous snapshot.
					sb.append(SBaseUtil.threadInfoToString(Long.parseLong(threadID.getKey()), printStack, thbean, threadID.getValue()) + "\n");
				}
			}
			if(sb.length() > 0) {
				contentBufferReleasedThreads.append(new Date() + "\n");
				contentBufferReleasedThreads.append(sb + "\n");
			}
		}

		// Like the new-thread buffer, this one is emptied once it is sent.
		if(trans.isCommitContents() && contentBufferReleasedThreads.length() > 0) {
			trans.stl().info(new STLContentString(contentBufferReleasedThreads.toString(), "ReleasedThreadsDump"));
			contentBufferReleasedThreads = new StringBuffer();
		}

		// Unlike the new and released dumps, this full dump is not buffered and is sent on every
		// run where the attribute is true.
		if(handler().getAttrValBool("dumpThreads", false) == true) {
			StringBuffer sb = new StringBuffer();
			for (long id: allThreads)
			{
				sb.append(SBaseUtil.threadInfoToString(id, printStack, thbean) + "\n");
			}
			if(sb.length() > 0) {
				trans.stl().info(new STLContentString(sb.toString(), "ThreadsDump"));
			}
		}

		this.commitStlContent(trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	@Override
	public String getName() {
		return "ThreadMonitor";
	}

	/**
	 * Times 100 bean lookups plus current-thread CPU time queries and prints the elapsed
	 * milliseconds.
	 */
	public static void main(String[] args) {
		ThreadMXBean thbean = ManagementFactory.getThreadMXBean();
		long start = System.currentTimeMillis();
		for(int i= 0; i< 100; i++) {
			thbean = ManagementFactory.getThreadMXBean();
			thbean.getThreadCpuTime(Thread.currentThread().getId());
		}
		System.out.println("in :" + (System.currentTimeMillis() - start));
	}

}
