package com.lanbelor.susi.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: what a piece of code (a small main method) prints to standard out.
 */
public final class SysOut {

	public interface Run {
		void run() throws Exception;
	}

	public static String printed(Run run) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
