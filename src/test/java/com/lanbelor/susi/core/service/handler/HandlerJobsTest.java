/*
 * Runs handlers of the TransJobs code system through TransactionJobsTest.run and checks their
 * effects. It checks cached transaction data, the recorded exceptions and the committed STL text
 * caught by the STLRecords rule. committed() demands exactly one record per logger and action, so
 * a duplicate or missing commit fails the test. The user logger test builds its data and STL by
 * hand instead of running a transaction.
 */
package com.lanbelor.susi.core.service.handler;

import static com.lanbelor.susi.core.service.transaction.TransactionJobsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.resolver.UserLogger;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The handlers of the code system TransJobs, run in transactions of TransService; the
 * committed STLs are caught from log4j (the logger "STL" and its children).
 */
public class HandlerJobsTest {

	@Rule
	public final STLRecords records = new STLRecords();

	/** the one record of the action committed under the logger (other tests' daemons may log meanwhile) */
	private String committed(String logger, String action) {
		// Filtering by logger and action as well as counting guards against records from daemons
		// that log at the same time.
		List<String> l = records.of(logger, action);
		assertEquals(1, l.size());
		return l.get(0);
	}

	@Test
	public void sayHelloLogsItsHelloInTheCommittedSTL() throws Exception {
		// run commits the STL in its finally block, so the record is present once it returns.
		run("TransHello");

		// The logger name carries the type, device and actor that the header asserted below shows.
		String log = committed("STL.Backend.SUSI.CoreService", "TransHello");
		assertTrue(log, log.startsWith("action=TransHello actor=CoreService actorInstance=TransService type=Backend device=SUSI"));
		// The bracket carries the action, the step and the handler key; the same form shows
		// PRE_EXEC and belowThrowLevel in the throw test.
		assertTrue(log, log.contains("NOTICE   [TransHello:EXECUTE:hello] TransJobs/Service[TransService]/Transaction[TransHello]/Handler[hello] say : - Hello from TransHello"));
	}

	@Test
	public void ifElseRunsTheHandlerOfTheFirstMatchingBranch() throws Exception {
		// mode=b selects branch B; mode=z matches no branch, so the else handler writes ELSE.
		assertEquals("B", run("TransIfElse", "mode", "b").data().getCachedObject("Report_branch"));
		assertEquals("ELSE", run("TransIfElse", "mode", "z").data().getCachedObject("Report_branch"));
	}

	@Test
	public void dumpValue2CachePutsEachResolvedValueIntoTheTransactionData() throws Exception {
		// The data value input=copied is stored before the run, so Report_copy is resolved from
		// it.
		SusiTransactionInstance t = run("TransDump", "input", "copied");

		assertEquals("1", t.data().getCachedObject("Report_one"));
		assertEquals("copied", t.data().getCachedObject("Report_copy"));
		// logOnlyOnError: only dumped when the transaction has exceptions
		assertNull(t.data().getCachedObject("Report_onError"));
	}

	@Test
	public void stlAddIndexValueAddsTheResolvedValuesToTheIndexOfTheSTL() throws Exception {
		// pid=4711 in the transaction data ends up in the patIDs index of the committed STL.
		run("TransIndex", "pid", "4711");

		String log = committed("STL.Backend.SUSI.CoreService", "TransIndex");
		assertTrue(log, log.contains("patIDs: [4711]"));
		assertTrue(log, log.contains("value TransAccession=ACC-7\n"));
		assertTrue(log, log.contains("value TransCodes=[c1, c2] (analyzing)"));
	}

	@Test
	public void stlSetNewActionRelabelsTheRunningSTL() throws Exception {
		// The data value newAction=Relabelled becomes the committed action. The record is found
		// under the Daemon logger, so the relabelling also switched the type from Backend to
		// Daemon.
		run("TransRelabel", "newAction", "Relabelled");

		assertTrue(committed("STL.Daemon.SUSI.CoreService", "Relabelled").contains(" type=Daemon "));
	}

	@Test
	public void throwExceptionRaisesTheConfiguredExceptionAndOnlyLogsBelowThrowLevel() throws Exception {
		SusiTransactionInstance t = run("TransThrow");

		// Only the SUSI-T-21 exception is kept, at CRITICAL. The SUSI-T-20 one only appears as a
		// WARN line in the STL.
		assertEquals(1, t.exceptions().size());
		SException e = t.exceptions().get(0);
		assertTrue(e.getInfo().toString(), e.getInfo().toString().startsWith("[SUSI-T-21] raised"));
		assertEquals(STLLevel.CRITICAL, e.getInfo().getLevel());
		assertTrue(e.getMessage(), e.getMessage().contains("a critical fault"));
		assertTrue(t.isHandlerExecuted("belowThrowLevel", false));
		assertTrue(committed("STL.Backend.SUSI.CoreService", "TransThrow").contains("WARN     [TransThrow:PRE_EXEC:belowThrowLevel] com.lanbelor.exception.SException: [SUSI-T-20] only logged"));
	}

	@Test
	public void userLoggerPutsOrganisationAndUserOnTheSTL() throws Exception {
		SusiService service = new SUSICfgAccess("TransJobs").cfg().filter().service("TransService");
		// An empty anonymous subclass supplies the data, as in TransactionJobsTest.run.
		SusiTransactionDataImpl data = new SusiTransactionDataImpl() {
		};
		// The user logger reads the user id from the cache key uid.
		data.storeCachedObject("uid", "u1");
		STL stl = service.stlInstance(new STLAction("TransUser"));

		((UserLogger) service.getCI("TransUser")).addOrganizationAndUserToSTL(data, stl);
		// Without this commit no record reaches the rule and committed() fails.
		stl.commitCatched();

		String log = committed("STL.Backend.SUSI.CoreService", "TransUser");
		assertTrue(log, log.contains("user: id=u1 name=Jane"));
		assertTrue(log, log.contains("organization: id=1.2.3 name=Org A"));
		// The index lists the organisation first and then the user, for ids and for texts alike.
		assertTrue(log, log.contains("indexIDs: [1.2.3, u1]"));
		assertTrue(log, log.contains("indexTexts: [Org A, Jane]"));
	}
}
