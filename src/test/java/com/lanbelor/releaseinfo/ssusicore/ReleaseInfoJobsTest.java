/*
 * Runs AppReleaseInfo's main with -t while standard out is captured, and checks that the text
 * holds each expected label and value line.
 */
package com.lanbelor.releaseinfo.ssusicore;

import static org.junit.Assert.assertTrue;

import com.lanbelor.susi.core.SysOut;


import org.junit.Test;

/**
 * AppReleaseInfo -t prints the release info.
 */
public class ReleaseInfoJobsTest {

	@Test
	public void printsTheReleaseInfo() throws Exception {
		// SysOut.printed puts System.out back even when main throws.
		String text = SysOut.printed(() -> AppReleaseInfo.main(new String[] { "-t" }));
		// Each expected piece ends in a newline, so a value with trailing extra characters fails,
		// while line order is not checked.
		for (String s : new String[] { "Project: SSusiCore\n", "Version: 5.4.0-SNAPSHOT\n", "Build number: 1524\n",
				"Build time stamp: 2019-10-30T10:36:03Z\n", "Build host: jenkins-slave 10.10.8.71\n", "Company: Example Vendor GmbH.\n" })
			assertTrue(text, text.contains(s));
	}
}
