/*
 * Each run takes one heap usage snapshot, logs it formatted and records its four values as STL
 * metrics. When the handler attribute "logNonHeap" is unset or true, it does the same for non-heap
 * memory. The logged lines collect in contentBuffer, which is flushed only when the transaction
 * commits contents.
 */
package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.exception.SException;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Date;

/**
 * Memory Usage syslog monitoring :<br>
 * Loggt die output von MemoryMXBean
 * @see MemoryMXBean
 */
public class MemMonitoryExecCallBack extends SusiMonitorExecCallBackBase {


	private MemoryMXBean mmbean = ManagementFactory.getMemoryMXBean();

	@Override
	public HandlerTerminationCondition execute(DaemonTransactionInstance trans)
			throws SException {
		// One snapshot, so the committed, init, max and used figures come from the same moment.
		MemoryUsage hU = mmbean.getHeapMemoryUsage();
		String s = "Heap - [ committed :" + SBaseUtil.toSizeUnitString(hU.getCommitted())
				+ ", init :" + SBaseUtil.toSizeUnitString(hU.getInit())
				+ ", max :" + SBaseUtil.toSizeUnitString(hU.getMax())
				+ ", USED :" + SBaseUtil.toSizeUnitString(hU.getUsed()) + "]";
		trans.stl().info(s);


		addStlValue("sys_mem_committed", hU.getCommitted(), trans.stl());
		addStlValue("sys_mem_init", hU.getInit(), trans.stl());
		addStlValue("sys_mem_max", hU.getMax(), trans.stl());
		addStlValue("sys_mem_used", hU.getUsed(), trans.stl());
		contentBuffer.append(new Date() + "," + s + "\n");
		if(handler().getAttrValBool("logNonHeap", true) == true) {
			hU = mmbean.getNonHeapMemoryUsage();
			// MemoryUsage reports -1 for an undefined init or max. Such a value is printed as -1
			// instead of being passed to the size formatter, while the raw value still goes to STL
			// below.
			s = "NonHeap - [ committed :" + (hU.getCommitted() >= 0 ? SBaseUtil.toSizeUnitString(hU.getCommitted()) : -1)
					+ ", init :" + (hU.getInit() >= 0 ? SBaseUtil.toSizeUnitString(hU.getInit()) : -1)
					+ ", max :" + (hU.getMax() >= 0 ? SBaseUtil.toSizeUnitString(hU.getMax()) : -1)
					+ ", USED :" + (hU.getUsed() >= 0 ? SBaseUtil.toSizeUnitString(hU.getUsed()) : -1) + "]";
			trans.stl().info(s);
			contentBuffer.append(new Date() + "," + s + "\n");

			addStlValue("sys_mem_nonheap_committed", hU.getCommitted(), trans.stl());
			addStlValue("sys_mem_nonheap_init", hU.getInit(), trans.stl());
			addStlValue("sys_mem_nonheap_max", hU.getMax(), trans.stl());
			addStlValue("sys_mem_nonheap_used", hU.getUsed(), trans.stl());
		}

		// When the transaction does not commit contents, the heap and non-heap lines stay in
		// contentBuffer and are sent with a later commit.
		this.commitStlContent(trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	@Override
	public String getName() {
		return "MemMonitor";
	}

}
