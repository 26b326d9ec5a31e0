package com.lanbelor.susi.core.service.daemon.sysmon;

import static org.junit.Assert.assertTrue;

import com.lanbelor.susi.core.SysOut;


import org.junit.Test;

/**
 * ThreadMonitoryExecCallBack.main times the thread bean and prints the milliseconds.
 */
public class ThreadMonitorMainJobsTest {

	@Test
	public void printsItsTiming() throws Exception {
		String text = SysOut.printed(() -> ThreadMonitoryExecCallBack.main(new String[0]));
		assertTrue(text, text.matches("in :\\d+\\R"));
	}
}
