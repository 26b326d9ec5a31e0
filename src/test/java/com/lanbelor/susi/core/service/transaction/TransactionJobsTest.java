/*
 * Runs configured transactions of TransService through run() and checks what the handler stacks
 * did. HandlerJobsTest also imports run(). Results are read back from the instance: the keys of
 * the executed handlers in order, the exceptions and partial exceptions reduced to their codes,
 * and cached data values. The two nested callback classes are reached only through the TransJobs
 * configuration.
 */
package com.lanbelor.susi.core.service.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.callback.SusiErrorExecutionCallBack;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Transactions of the code system TransJobs run through their handler stacks from their service.
 */
public class TransactionJobsTest {

	/** the errorHandlingClass of TransFail and TransThrow: counts its calls and reports the errors handled */
	public static class ErrorsHandled extends SusiErrorExecutionCallBack<SusiTransactionInstance> {
		@Override
		public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
			// The counter lives in the transaction data cache and starts at 1 when the key is
			// absent; TransFail expects 2.
			Integer calls = (Integer) trans.data().getCachedObject("errorHandlingCalls");
			trans.data().storeCachedObject("errorHandlingCalls", calls == null ? 1 : calls + 1);
			return HandlerTerminationCondition.ERROR_HANDLING_DONE;
		}
	}

	/** the handler of TransUnexpected whose data filter fails with an unexpected exception */
	public static class FilterBreaks extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {
		@Override
		public boolean filterData(SusiTransactionData data, STL l) {
			// The unchecked exception escapes the data filter before execute can run and is
			// recorded as UnexpectedError.
			throw new IllegalStateException("filter broke");
		}

		@Override
		public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
			return HandlerTerminationCondition.CONTINUE;
		}
	}

	/** runs the transaction of TransService with the data values given as key, value, ... */
	public static SusiTransactionInstance run(String transaction, String... data) throws Exception {
		SusiService service = new SUSICfgAccess("TransJobs").cfg().filter().service("TransService");
		SusiTransactionData d = new SusiTransactionDataImpl() {
		};
		// Arguments are taken as key, value pairs, so ("mode", "b") stores mode=b; an odd count
		// throws ArrayIndexOutOfBoundsException at data[i + 1].
		for (int i = 0; i < data.length; i += 2)
			d.storeCachedObject(data[i], data[i + 1]);
		SusiTransaction t = (SusiTransaction) service.getCI(transaction);
		// Each instance gets a new STL whose action is the transaction key, which is how
		// HandlerJobsTest finds its records.
		SusiTransactionInstance instance = t.createTransactionInstance(d, service, t, service.stlInstance(new STLAction(transaction)));
		try {
			instance.execute();
		} finally {
			// The STL is committed even when execute throws, as it does for TransUnhandled.
			instance.stl().commitCatched();
		}
		return instance;
	}

	private static List<String> executedHandlers(SusiTransactionInstance instance) {
		List<String> keys = new ArrayList<String>();
		for (SusiHandlerExecutionCallBack<?> cb : instance.executedCallBacks())
			keys.add(cb.handler().getKey());
		return keys;
	}

	private static String codes(List<SException> exceptions) {
		StringBuilder sb = new StringBuilder();
		for (SException e : exceptions)
			sb.append(e.getInfo().toString().replaceFirst("^\\[\\w+-([^\\]]+)\\].*", "$1")).append(' ');
		// Codes are joined by single spaces, so two exceptions read like "T-1 T-2".
		return sb.toString().trim();
	}

	@Test
	public void handlersRunStepByStepThroughFiltersGroupsAndPostHandlers() throws Exception {
		SusiTransactionInstance t = run("TransFlow", "mode", "flow");

		// The order follows the step sequence: pre handlers, execute, post-exec, the handler the
		// group chose, then post handlers.
		assertEquals("[pre, exec, execPost, chosen, post]", executedHandlers(t).toString());
		assertEquals("ran", t.data().getCachedObject("Report_afterExec"));
		assertFalse(t.hasExceptions());
	}

	@Test
	public void failingHandlerStopsTheTransactionAndGoesToTheErrorHandlingClass() throws Exception {
		SusiTransactionInstance t = run("TransFail");

		// The failing handler's exception is a full exception (T-2), while the earlier one stays a
		// partial exception (T-1).
		assertEquals("T-2", codes(t.exceptions()));
		assertEquals("T-1", codes(t.partialExceptions()));
		// the post handler runs although its handler failed; the POST_EXEC step does not
		assertEquals("[partial, fail, cleanup]", executedHandlers(t).toString());
		assertEquals("ran", t.data().getCachedObject("Report_cleanup"));
		assertEquals(2, t.data().getCachedObject("errorHandlingCalls"));
		assertTrue(t.allExceptionsHandled());
	}

	@Test
	public void aFailureOnTheSoapReceivingStackRunsOnlyItsErrorAndFinalizeSteps() throws Exception {
		assertEquals("[fail, onError, final]", executedHandlers(run("TransSoap")).toString());
	}

	@Test
	public void errorsLeftUnhandledByTransactionAndServiceAreThrown() throws Exception {
		// Neither the transaction nor the service handles the error, so execute throws; run's
		// finally block still commits the STL.
		try {
			run("TransUnhandled");
			fail("no error thrown");
		} catch (SException e) {
			assertEquals(SExceptionInfo.ErrorHandlingDidNotHappen, e.getInfo());
		}
	}

	@Test
	public void resolveHierarchicalFindsTheConfigAboveTheHandler() throws Exception {
		SusiTransactionInstance t = run("TransHello");
		SusiHandler hello = (SusiHandler) t.transaction().getCI("hello");
		// The keys are tried in order: TransNone gives nothing, so TransUser, found on the service
		// above the transaction, is returned.
		assertSame(t.service().getCI("TransUser"), t.resolveHierarchical(hello, null, "TransNone", "TransUser"));
		try {
			// With only a missing key and a message given, the lookup throws instead of returning
			// null.
			t.resolveHierarchical(hello, "no entry", "TransNone");
			fail("no error thrown");
		} catch (SException e) {
			assertSame(SExceptionInfo.HierarchicalConfigEntryIsNull, e.getInfo());
		}
	}

	@Test
	public void transactionAndHandlerListsChooseByAttribute() throws Exception {
		SusiService service = new SUSICfgAccess("TransJobs").cfg().filter().service("TransService");
		// Of all transactions of the service, only TransUnhandled has handlerStack PrePost.
		assertEquals("[TransUnhandled]", service.filter().transactionList("handlerStack", "PrePost", false, true).getKeyMap(true).keySet().toString());
		SusiTransaction soap = (SusiTransaction) service.getCI("TransSoap");
		// The handlers of TransSoap selected by handlerStackStep R.* are rsp and fail, in that
		// order.
		assertEquals("[rsp, fail]", soap.filter().handlerList("handlerStackStep", "R.*", true, true).getKeyMap(true).keySet().toString());
	}

	@Test
	public void aStepFailingUnexpectedlyAfterASuccessfulOneStopsTheTransaction() throws Exception {
		SusiTransactionInstance t = run("TransUnexpected");

		assertEquals(SExceptionInfo.UnexpectedError, t.exceptions().get(0).getInfo());
		// The handler that succeeded before the broken filter is the only one recorded as
		// executed.
		assertEquals("[first]", executedHandlers(t).toString());
	}

	@Test
	public void aSecondAfterInitCSRebuildsTheStepsAndRunsEachHandlerOnce() throws Exception {
		SusiService service = new SUSICfgAccess("TransJobs").cfg().filter().service("TransService");
		// as after deserialization, when afterInitCS rebuilds the transient handler stack
		((SusiTransactionImpl) service.getCI("TransReinit")).afterInitCS();
		// After the rebuild each handler still runs exactly once, so the steps are not doubled.
		assertEquals("[once]", executedHandlers(run("TransReinit")).toString());
	}

	@Test
	public void handlerGroupsKeepTheirMinimumAndMaximum() throws Exception {
		// Breaking a group's maximum yields code 1207 and breaking its minimum yields 1208, each
		// as the only exception.
		assertEquals("1207", codes(run("TransGroupMax").exceptions()));
		assertEquals("1208", codes(run("TransGroupMin").exceptions()));
	}
}
