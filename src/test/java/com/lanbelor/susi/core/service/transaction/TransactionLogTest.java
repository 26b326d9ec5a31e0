package com.lanbelor.susi.core.service.transaction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.filter.ValueValidator;
import com.lanbelor.susi.core.resolver.MultiOptionResolver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The STL of the small main methods, STLSysOut, at the level of the loaded STLConfig (DEBUG in the
 * test code systems). The committed STL of a transaction is checked in HandlerJobsTest.
 */
public class TransactionLogTest {

	@Test
	public void stlSysOutPrintsTheMessagesOfTheMainsToStandardOut() throws Exception {
		new SUSICfgAccess("TransJobs").cfg(); // loads the STLConfig
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ValueValidator.main(new String[0]);
			MultiOptionResolver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();

		assertTrue(text, text.matches("(?s).*DEBUG    validate attribute 'null' <reqEx> FALSE \\(received: 19990101, [^\n]*\nfalse\n.*"));
		assertTrue(text, text.contains("INFO     Resolving using the main Resolver\nfallbackResolverValue"));
		assertFalse(text, text.contains("TRACE"));
	}
}
