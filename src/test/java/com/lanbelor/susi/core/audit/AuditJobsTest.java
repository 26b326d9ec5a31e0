/*
 * Starts and stops services of the Audit code system, then reads the committed STL records to
 * check the StartAudit and StopAudit entries. It checks their outcome, event, result and ADM error
 * fields, and that each entry follows the matching start or stop log line. FailOnStopHandler
 * registers with its daemon and throws when told of the stop, so the stop fails. A static volatile
 * flag lets the test wait until that registration has happened. record expects exactly one
 * committed record per action.
 */
package com.lanbelor.susi.core.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.exception.SusiStartStopError;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.daemon.SusiDaemon;
import com.lanbelor.susi.core.service.daemon.SusiDaemonHandler;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import org.junit.Rule;
import org.junit.Test;

/**
 * The StartAudit and StopAudit of the services of the code system Audit, written to the STL.
 */
public class AuditJobsTest {

	/** asks its daemon to be told of the stop, and then fails the stop */
	public static class FailOnStopHandler extends SusiDaemonHandler<DaemonTransactionInstance> {
		/**
		 * Set in execute and polled by the test thread through waitFor; volatile makes the write
		 * visible across threads.
		 */
		static volatile boolean registered;

		@Override
		public HandlerTerminationCondition execute(DaemonTransactionInstance trans) throws SException {
			((SusiDaemon) trans.service()).addNotifyHandler(this, trans.stl());
			registered = true;
			return HandlerTerminationCondition.CONTINUE;
		}

		@Override
		public void daemonStopped(SusiDaemon daemon, STL stl) {
			// This exception turns stopMainService into a SusiStartStopError, and its message
			// reaches the audit as ADM_ERROR_MSG.
			throw new IllegalStateException("handler refuses to stop");
		}
	}

	@Rule
	public final STLRecords records = new STLRecords();

	private static SusiService service(String key) throws Exception {
		return new SUSICfgAccess("Audit").cfg().filter().service(key);
	}

	/** the committed STL of the action, one line an entry */
	private String record(String action) {
		// Fails when an action was committed twice or not at all.
		assertEquals(1, records.of(action).size());
		return records.of(action).get(0);
	}

	@Test
	public void startAndStopSendTheirAudits() throws Exception {
		// AuditService has an active audit and AuditInactive does not; both go through the same
		// start, stop and commit.
		for (String key : new String[] { "AuditService", "AuditInactive" }) {
			SusiService service = service(key);
			STL stl = service.stlInstance(new STLAction("Audit" + key));
			service.startMainService(stl);
			service.stopMainService(stl);
			// The record only reaches the appender once the STL is committed.
			stl.commitCatched();
		}
		String r = record("AuditAuditService");
		assertTrue(r, r.contains("AUDIT StartAudit sender=Audit/Service[AuditService] outcome=SUCCESS event=start of AuditService at Vienna device=SUSI result=[0] no error ADM_ERROR_CODE=0 ADM_ERROR_MSG=no error"));
		assertTrue(r, r.contains("AUDIT StopAudit sender=Audit/Service[AuditService] outcome=SUCCESS event=stop of AuditService code=0 "));
		// the start audit goes out once started, the stop audit once stopped
		assertTrue(r, r.indexOf("s t a r t e d") < r.indexOf("AUDIT StartAudit") && r.indexOf("stopped service") < r.indexOf("AUDIT StopAudit"));
		// an inactive audit is not sent
		assertFalse(record("AuditAuditInactive").contains("AUDIT"));
	}

	@Test
	public void failedStartOrStopSendsSeriousFailure() throws Exception {
		SusiService service = service("AuditStartFails");
		STL stl = service.stlInstance(new STLAction("AuditStartFails"));
		try {
			service.startMainService(stl);
			// AuditStartFails lacks its fromDir attribute, so start throws; the STL is committed
			// in the catch so the failure audit is recorded.
			fail("started without fromDir");
		} catch (SusiStartStopError e) {
			stl.commitCatched();
		}
		String r = record("AuditStartFails");
		assertTrue(r, r.contains("AUDIT StartAudit sender=Audit/Service[AuditStartFails] outcome=SERIOUSFAILURE event=start of AuditStartFails result=attribute 'fromDir' is missing"));
		assertTrue(r, r.contains("ADM_ERROR_CODE=serviceStartFailed "));

		service = service("AuditStopFails");
		stl = service.stlInstance(new STLAction("AuditStopFails"));
		service.startMainService(stl);
		// Stopping only after the handler has registered makes sure daemonStopped is called and
		// throws.
		STLRecords.waitFor(() -> FailOnStopHandler.registered, 5000);
		try {
			service.stopMainService(stl);
			fail("stopped though the handler refused");
		} catch (SusiStartStopError e) {
			stl.commitCatched();
		}
		r = record("AuditStopFails");
		assertTrue(r, r.contains("AUDIT StopAudit sender=Audit/Service[AuditStopFails] outcome=SERIOUSFAILURE event=stop of AuditStopFails result=serviceStopFailed"
				+ " ADM_ERROR_CODE=serviceStopFailed ADM_ERROR_MSG=handler refuses to stop ADM_ERROR_CODE_MSG=[serviceStopFailed] handler refuses to stop"));
	}
}
