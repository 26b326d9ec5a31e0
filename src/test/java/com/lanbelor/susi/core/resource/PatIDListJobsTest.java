/*
 * Fills a PatIDListImpl with three anonymous PatIDs, two in domain "1.2.1" and one in "1.2.2", and
 * checks lookups by domain and by namespace. It also checks the SException info raised for a null
 * argument, for several matches and for no match. expect runs a call that must throw and compares
 * the info of the thrown exception.
 */
package com.lanbelor.susi.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;

import java.util.Arrays;

import org.junit.Test;

/** Patient-ID lists. */
public class PatIDListJobsTest {

	/**
	 * Builds a PatID that returns the given domain and namespace.
	 */
	private static PatID id(final String domain, final String nameSpace) {
		return new PatID() {
			public String getDomain() {
				return domain;
			}

			public String getNameSpace() {
				return nameSpace;
			}
		};
	}

	@Test
	public void idsAreFoundPerDomainAndNamespace() throws Exception {
		PatIDListImpl ids = new PatIDListImpl();
		PatID b = id("1.2.2", "B");
		ids.setIDs(Arrays.asList(id("1.2.1", "A1"), b, id("1.2.1", "A2")));
		assertEquals(2, ids.getIDsPerDomain("1.2.1").size());
		assertEquals("A2", ids.getIDForDomainAndNamespace("1.2.1", "A2").get(0).getNameSpace());
		assertTrue(ids.getIDForDomainAndNamespace("1.2.2", "A2").isEmpty());
		// getID4Domain returns the same instance when exactly one id has the domain; for "1.2.1",
		// with two ids, and for "1.2.3", with none, it throws.
		assertSame(b, ids.getID4Domain("1.2.2"));
		assertTrue(ids.domainExists("1.2.2"));
		assertFalse(ids.domainExists("1.2.3"));
		assertEquals(2, ids.splitPerDomain().get("1.2.1").size());

		expect(SExceptionInfo.PatientIdentifierNamespaceIsNull, () -> ids.getIDForDomainAndNamespace("1.2.1", null));
		expect(SExceptionInfo.PatientIdentifierDomainIsNull, () -> ids.getIDsPerDomain(null));
		expect(SExceptionInfoHl7V3Client.MutlipleIDsFoundForDomainInPix, () -> ids.getID4Domain("1.2.1"));
		expect(SExceptionInfoHl7V3Client.NoIDFoundForDomainInPix, () -> ids.getID4Domain("1.2.3"));
	}

	/**
	 * Needed because the lookups throw the checked SException, which a Runnable cannot.
	 */
	private interface Call {
		void run() throws SException;
	}

	private static void expect(Object info, Call call) {
		try {
			call.run();
			// fail throws an AssertionError, which is not an SException, so it escapes the catch
			// and fails the test.
			fail("expected " + info);
		} catch (SException e) {
			assertEquals(info, e.getInfo());
		}
	}
}
