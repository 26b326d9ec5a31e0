/*
 * Each run logs the used bytes of every memory pool on one line and stores each figure as a metric
 * named "sys_mem_pool_" plus the pool name. addStlValue strips the spaces from that key, so a pool
 * named "Eden Space" becomes sys_mem_pool_EdenSpace.
 */
package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.exception.SException;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.Date;
import java.util.List;

/**
 * Mem Pool's syslog monitoring :<br>
 * Loggt die output von MemoryPoolMXBeans
 * @see MemoryPoolMXBean
 */
public class MemPoolsMonitoryExecCallBack extends SusiMonitorExecCallBackBase {

	/**
	 * Fetched once when the instance is created and reused on every run.
	 */
	private List<MemoryPoolMXBean> pools = ManagementFactory.getMemoryPoolMXBeans();

	@Override
	public final HandlerTerminationCondition execute(
			DaemonTransactionInstance trans) throws SException {
		StringBuffer s = new StringBuffer("MemPools - ");
		for(MemoryPoolMXBean p : pools) {
			String name = p.getName();
			long used = p.getUsage().getUsed();
			s.append("[ " + name + ", used :" + SBaseUtil.toSizeUnitString(used) + "] " );

			this.addStlValue("sys_mem_pool_" + name, used, trans.stl());
		}
		trans.stl().info(s);
		contentBuffer.append(new Date() + "," + s + "\n");
		this.commitStlContent(trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	@Override
	public final String getName() {
		return "MemPoolMonitor";
	}

}
