package com.lanbelor.susi.core.service.daemon.sysmon;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * J05: ThreadMonitoryExecCallBack.main times the thread bean and prints the milliseconds.
 */
public class ThreadMonitorMainJobsTest {

	@Test
	public void printsItsTiming() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream sysOut = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ThreadMonitoryExecCallBack.main(new String[0]);
		} finally {
			System.setOut(sysOut);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.matches("in :\\d+\\R"));
	}
}
