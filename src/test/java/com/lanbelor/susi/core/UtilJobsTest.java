/*
 * Tests SusiUtil's compression and Base64 round trips without padding or line breaks, its JSON
 * read and write helpers with the SException info each failure carries, serialisation round trips,
 * and checkThreadContainer4Error. StringCompressor is checked for token replacement and for
 * refusing input that already holds a token. assertRefused runs a call and checks the info of the
 * SException it throws. Echo and run build a MultiRunnableContainer whose threads return or throw
 * their requests.
 */
package com.lanbelor.susi.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.exception.info.SExceptionInfoCDR;
import com.lanbelor.generalpurpose.utils.serialize.ObjectSerializerRsp;
import com.lanbelor.generalpurpose.utils.thread.BaseMultiRunnable;
import com.lanbelor.generalpurpose.utils.thread.MultiRunnableContainer;
import com.lanbelor.translog.log.msg.STLSysOut;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * SusiUtil's compression, Base64, JSON, serialisation and thread container helpers, and
 * StringCompressor.
 */
public class UtilJobsTest {

	/**
	 * The caught exception is returned so callers can inspect its message; any other exception
	 * type escapes and fails the test as an error.
	 */
	private static SException assertRefused(SExceptionInfoBase info, Callable<?> call) throws Exception {
		try {
			call.call();
		} catch (SException e) {
			assertSame(e.getMessage(), info, e.getInfo());
			return e;
		}
		// Reached only when the call returned normally.
		throw new AssertionError("not refused");
	}

	@Test
	public void compressAndBase64GiveTheInputBack() throws Exception {
		// Two hundred copies of one phrase are highly redundant, so deflate must shrink them below
		// a twentieth of their length, as checked further down.
		String repeated = String.join(" ", Collections.nCopies(200, "the same words again"));
		for (String s : new String[] { "ab", repeated }) {
			String c = SusiUtil.compress(s);
			String b = SusiUtil.b64Encode(s);
			// Neither encoding may hold '=' padding or line breaks; for example, "ab" encodes to
			// YWI, not the padded YWI=.
			assertFalse(c + b, (c + b).contains("=") || (c + b).contains("\n"));
			assertEquals(s, SusiUtil.decompress(c));
			assertEquals(s, SusiUtil.b64Decode(b));
		}
		assertEquals("YWJj", SusiUtil.b64Encode("abc"));
		assertEquals("YWI", SusiUtil.b64Encode("ab"));
		assertTrue(SusiUtil.compress(repeated).length() < repeated.length() / 20);
		// Base64 that holds no deflate data
		try {
			// Valid Base64 whose bytes are no deflate stream must throw rather than return text.
			SusiUtil.decompress(SusiUtil.b64Encode("not deflated"));
			fail("inflated plain text");
		} catch (Exception e) {
		}
	}

	@Test
	public void stringCompressorReplacesTokensAndRefusesThemInTheInput() throws Exception {
		StringCompressor plain = new StringCompressor("Hello=#1,World=#2", false, false);
		// Each word becomes its token and back again. An input that already held a token would
		// decompress to the word, so compress refuses it and names the token.
		assertEquals("#1 #2, #1!", plain.compress("Hello World, Hello!"));
		assertEquals("Hello World, Hello!", plain.decompress("#1 #2, #1!"));
		try {
			plain.compress("Hello #2");
			fail("took an input that holds a token");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("fieldKey '#2'"));
		}
	}

	@Test
	public void jsonAndSerialisationHelpers() throws Exception {
		JSONObject json = SusiUtil.jsonValueCreate("{\"name\":\"susi\",\"ids\":[\"a\",\"b\"]}");
		// The boolean marks the attribute as mandatory: with false a missing attribute gives null,
		// and with true it is refused, as checked below.
		assertEquals("susi", SusiUtil.jsonValue(json, "name", true));
		assertNull(SusiUtil.jsonValue(json, "missing", false));
		assertEquals("b", SusiUtil.jsonValueAtIndex((JSONArray) SusiUtil.jsonValue(json, "ids", true), 1));
		SusiUtil.jsonValuePut(json, "name", "core");
		// Appending extends an existing array and creates a one-element array for an absent key,
		// as the similar check shows; appending to a string attribute is refused.
		SusiUtil.jsonValueAppend(json, "ids", "c");
		SusiUtil.jsonValueAppend(json, "tags", "t");
		assertTrue(json.toString(), json.similar(new JSONObject("{\"ids\":[\"a\",\"b\",\"c\"],\"name\":\"core\",\"tags\":[\"t\"]}")));
		assertRefused(SExceptionInfoCDR.UnableToCreateJsonObj, () -> SusiUtil.jsonValueCreate("{name:"));
		assertRefused(SExceptionInfoCDR.MandatoryAttributeMissing, () -> SusiUtil.jsonValue(json, "missing", true));
		// Index 1 of a one-element array is out of range.
		assertRefused(SExceptionInfoCDR.UnableTOreadJSONAttribute, () -> SusiUtil.jsonValueAtIndex(new JSONArray("[1]"), 1));
		// NaN is not a valid JSON number, so org.json refuses to store it.
		assertRefused(SExceptionInfoCDR.UnableToSetJsonAttr, () -> { SusiUtil.jsonValuePut(json, "n", Double.NaN); return null; });
		assertRefused(SExceptionInfoCDR.UnableToSetJsonAttr, () -> { SusiUtil.jsonValueAppend(json, "name", "x"); return null; });

		// The int array is checked apart with assertArrayEquals, because list equality compares
		// arrays by identity.
		ArrayList<Object> list = new ArrayList<Object>(Arrays.asList("x", 1, new int[] { 2, 3 }));
		ObjectSerializerRsp rsp = SusiUtil.toByteArray(list);
		ArrayList<?> back = (ArrayList<?>) SusiUtil.toObject(rsp.getBytes(), rsp.getType());
		assertEquals(list.subList(0, 2), back.subList(0, 2));
		assertArrayEquals((int[]) list.get(2), (int[]) back.get(2));
		// A plain Object is not Serializable, and three arbitrary bytes are no serialisation
		// stream; the message of the latter names where it failed.
		assertRefused(SExceptionInfo.UnableToSerializeObjectToByteArray, () -> SusiUtil.toByteArray(new Object()));
		SException e = assertRefused(SExceptionInfo.UnableToDeSerializeByteArrayToObject, () -> SusiUtil.toObject(new byte[] { 1, 2, 3 }, rsp.getType()));
		assertTrue(e.getMessage(), e.getMessage().endsWith("@ObjectSerializer.toObject"));
	}

	/** a runnable that gives its request back, or throws it when it is a Throwable */
	private static class Echo extends BaseMultiRunnable<Object, Object> {
		Echo(String name, Object rq) {
			super(name, rq);
		}

		@Override
		protected Object execute(Object rq) throws Throwable {
			// A Throwable request is thrown from execute, so the container records it as that
			// thread's failure.
			if (rq instanceof Throwable)
				throw (Throwable) rq;
			return rq;
		}
	}

	/**
	 * Threads are named th0, th1 and so on by request position, which is how the messages name
	 * them; the checks rely on every thread having run once runAll returns.
	 */
	private static MultiRunnableContainer<Object, Object> run(Object... rqs) throws InterruptedException {
		MultiRunnableContainer<Object, Object> c = new MultiRunnableContainer<Object, Object>();
		for (int i = 0; i < rqs.length; i++)
			c.add(new Echo("th" + i, rqs[i]));
		c.runAll();
		return c;
	}

	@Test
	public void threadContainerThrowsTheFirstErrorAndLogsTheOthers() throws Exception {
		final StringBuilder logged = new StringBuilder();
		// Overriding add captures each STL entry with its level, so the test can see what was
		// logged.
		STLSysOut stl = new STLSysOut() {
			@Override
			protected void add(STLLevel level, String entry) {
				logged.append(level).append(' ').append(entry).append('\n');
			}
		};
		SusiUtil.checkThreadContainer4Error(run("ok", "fine"), stl, "cfg");
		// Used both as one failure among several and as the only failure.
		SException later = new SException(SExceptionInfo.UnexpectedError, "second failure", "th2");
		try {
			// With failures in th1, th2 and th3, the first is thrown as an UnexpectedError
			// SException with @cfg appended and the original as its cause; the other two only go
			// to the log.
			SusiUtil.checkThreadContainer4Error(run("ok", new IllegalStateException("first failure"), later, new RuntimeException("third failure")), stl, "cfg");
			fail("no error thrown");
		} catch (SException e) {
			assertSame(SExceptionInfo.UnexpectedError, e.getInfo());
			assertTrue(e.getMessage(), e.getMessage().contains("first failure @cfg"));
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		assertTrue(logged.toString(), logged.indexOf("second failure") >= 0 && logged.indexOf("third failure") >= 0);
		assertFalse(logged.toString(), logged.toString().contains("first failure"));
		try {
			// A thread that neither failed nor returned a value is also an error and is reported
			// by its name.
			SusiUtil.checkThreadContainer4Error(run("ok", null), stl, "cfg");
			fail("no error thrown");
		} catch (SException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("th1 having NO error but response is null"));
		}
		// an SException is thrown as it is
		try {
			// When the first failure is itself an SException, it is rethrown as the same object,
			// not wrapped.
			SusiUtil.checkThreadContainer4Error(run(later), stl, "cfg");
			fail("no error thrown");
		} catch (SException e) {
			assertSame(later, e);
		}
	}
}
