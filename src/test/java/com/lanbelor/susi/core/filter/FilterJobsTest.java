/*
 * Loads the FilterJobs code system once and checks its configured validators and filters.
 * ValueValidator and ListValidator rules are asserted both as a false result and as the
 * SExceptionInfo the throwing form raises. ResolvingValueValidator reads values from transaction
 * data and compares two data sets. The tests also cover combined validators for AND, OR, NAND and
 * NOR, host, property and bind-address filters, and SusiInstanceDataFilter choosing resources from
 * data. The filter.jobs.mode property is cleared after each test, so one test's setting does not
 * reach the next.
 */
package com.lanbelor.susi.core.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.map.UnmodifiableMap;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SysOut;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.exception.MultipleResourcesFound;
import com.lanbelor.susi.core.exception.NoMatchingResourceFound;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Validators and instance filters, configured in the code system FilterJobs (Filter.xml) */
public class FilterJobsTest {

	/**
	 * Loaded once before any test runs, so every test works on the same configuration objects.
	 */
	private static SusiCfg cfg;
	private final STL stl = new STLSysOut();

	@BeforeClass
	public static void load() throws Exception {
		cfg = new SUSICfgAccess("FilterJobs").cfg();
	}

	@After
	public void clearProps() {
		System.clearProperty("filter.jobs.mode");
	}

	private static ValueValidator validator(String attribute) throws Exception {
		// The cast fails with ClassCastException if the key names an object of another kind.
		return (ValueValidator) cfg.getCI(attribute);
	}

	/**
	 * Key and value pairs go into the data's object cache, where the resolving validators below
	 * find them; an odd number of arguments fails on the last key with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static SusiTransactionDataImpl data(Object... keyValues) {
		SusiTransactionDataImpl data = new SusiTransactionDataImpl() {
		};
		for (int i = 0; i < keyValues.length; i += 2)
			data.storeCachedObject((String) keyValues[i], keyValues[i + 1]);
		return data;
	}

	/** asserts that the validator rejects the value, returning false or throwing the named rule */
	private void fails(String attribute, Object value, SExceptionInfo rule) throws Exception {
		// With the flag false validate must return false, and the two-argument form must throw the
		// given rule.
		ValueValidator v = validator(attribute);
		assertFalse(attribute + ": " + value, v.validate(value, stl, false));
		try {
			v.validate(value, stl);
			fail(attribute + " accepted " + value);
		} catch (SException e) {
			assertSame(attribute + ": " + value, rule, e.getInfo());
		}
	}

	private void passes(String attribute, Object value) throws Exception {
		assertTrue(attribute + ": " + value, validator(attribute).validate(value, stl, true));
	}

	/** Every rule of ValueValidator and ListValidator passes and fails on its own input */
	@Test
	public void valueAndListValidatorsDecidePerRule() throws Exception {
		// ab12 passes, A is too short, AB123 is too long, and AC1 has a fitting length but breaks
		// the pattern; null fails before any other rule.
		passes("code", "ab12");
		fails("code", null, SExceptionInfo.ValidatedValueIsNull);
		fails("code", "A", SExceptionInfo.ValidatedValueMinLengthUndershot);
		fails("code", "AB123", SExceptionInfo.ValidatedValueMaxLengthExceeded);
		fails("code", "AC1", SExceptionInfo.ValidatedValueDoesNotMatchRegEx);
		passes("status", "Active");
		fails("status", "active", SExceptionInfo.ValidatedValueDoesNotEqualValue);
		// The day pattern rejects impossible dates: a leap day is valid only in a leap year.
		passes("day", "2024-02-29");
		fails("day", "2023-02-29", SExceptionInfo.ValidatedDatePatternDoesNotMatch);
		// absent requires null, while optional accepts null but applies its length rule to any
		// value that is given.
		passes("absent", null);
		fails("absent", "x", SExceptionInfo.ValidatedValueIsNotNull);
		passes("optional", null);
		fails("optional", "ab", SExceptionInfo.ValidatedValueMinLengthUndershot);

		// index list, with the id prefix removed or added
		passes("oids", Arrays.asList("1.2.3", "urn:oid:1.2.3", "4.5"));
		fails("oids", Collections.emptyList(), SExceptionInfo.ValidatedListMinSizeUndershot);
		fails("oids", Arrays.asList("1.2.3", "1.2.3", "1.2.3", "1.2.3"), SExceptionInfo.ValidatedListMaxSizeExceeded);
		fails("oids", Arrays.asList("1.2.3", "9.9"), SExceptionInfo.ValidatedListValuesDoNotMatchAllConfiguredListValues);
		fails("oids", Arrays.asList("9.9"), SExceptionInfo.ValidatedListValuesDoNotMatchAnyConfiguredListValues);
		fails("oids", Arrays.asList("1.2.3", null), SExceptionInfo.ValidatedListValuesDoNotMatchAllConfiguredListValues);
		// regex list: one match is enough (matchAllListValue false), a single value must match
		passes("hosts", Arrays.asList("web1", "srv12"));
		passes("hosts", "db-main");
		fails("hosts", Arrays.asList("web1"), SExceptionInfo.ValidatedListValuesDoNotMatchAnyConfiguredListValues);
		fails("hosts", "web1", SExceptionInfo.ValidatedValueDoesNotMatchTheRegExList);

		// past and future tolerance, against now or against fromDate and toDate
		long now = System.currentTimeMillis();
		passes("time", new Date(now - 30 * 60000L));
		fails("time", new Date(now - 2 * 3600000L), SExceptionInfo.AllowedPastTimeDriftExceeded);
		fails("time", new Date(now + 5 * 60000L), SExceptionInfo.AllowedFutureTimeDriftExceeded);
		// year2020 measures against its configured fromDate and toDate rather than now: a day
		// inside passes, the day before is past drift and the day after is future drift.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		passes("year2020", day.parse("20200615"));
		fails("year2020", day.parse("20191231"), SExceptionInfo.AllowedPastTimeDriftExceeded);
		fails("year2020", day.parse("20210101"), SExceptionInfo.AllowedFutureTimeDriftExceeded);

		// A null list passes, but a given list needs at least two and fewer than four elements.
		passes("items", null);
		passes("items", Arrays.asList("a", "b"));
		fails("items", Arrays.asList("a"), SExceptionInfo.ValidatedListMinSizeUndershot);
		fails("items", Arrays.asList("a", "b", "c", "d"), SExceptionInfo.ValidatedListMaxSizeExceeded);
	}

	/** The value the resolver gives is validated, and compare resolves both values */
	@Test
	public void resolvingValidatorValidatesAndComparesResolvedValues() throws Exception {
		ResolvingValueValidator patient = (ResolvingValueValidator) validator("patient");
		// The value comes from the data's patient entry: P1 matches and P2 does not, and missing
		// data throws even with the flag false.
		assertTrue(patient.validate(data("patient", "P1"), stl, false));
		assertFalse(patient.validate(data("patient", "P2"), stl, false));
		// a value that cannot be resolved, or a date that does not parse, is an error
		assertSame(SExceptionInfo.MandatoryValueToResolveIsNull, assertThrows(SException.class, () -> patient.validate(data(), stl, false)).getInfo());

		ValueValidator since = validator("since");
		// A timestamp of now passes and an old date returns false, while text that does not parse
		// throws ValidatedDatePatternDoesNotMatch despite the false flag.
		assertTrue(since.validate(data("since", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())), stl, false));
		assertFalse(since.validate(data("since", "20010101"), stl, false));
		assertSame(SExceptionInfo.ValidatedDatePatternDoesNotMatch, assertThrows(SException.class, () -> since.validate(data("since", "today"), stl, false)).getInfo());

		ResolvingValueValidator same = (ResolvingValueValidator) validator("samePatient");
		// compare resolves the value from both data objects: equal values, or both missing,
		// compare equal, but one missing does not.
		assertTrue(same.compare(data("patient", "P7"), data("patient", "P7"), stl));
		assertFalse(same.compare(data("patient", "P7"), data("patient", "P8"), stl));
		assertTrue(same.compare(data(), data(), stl));
		assertFalse(same.compare(data("patient", "P7"), data(), stl));
		ResolvingValueValidator patients = (ResolvingValueValidator) validator("samePatients");
		assertTrue(patients.compare(data("patient", "P7"), data("patient", "P7"), stl));
		assertFalse(patients.compare(data("patient", "P7"), data("patient", "P8"), stl));
	}

	/** AND, OR, NAND and NOR over a regEx "A.*" and a lengthMax 3 */
	@Test
	public void combinedValidatorAppliesItsOperator() throws Exception {
		String[] values = { "AB", "ABCD", "X", "XYZW" }; // both, first, second, neither pass
		Map<String, boolean[]> expected = new HashMap<>();
		// AND needs both rules, OR either, nand is false only when both pass, and nor is true only
		// when neither passes.
		expected.put("AND", new boolean[] { true, false, false, false });
		expected.put("OR", new boolean[] { true, true, true, false });
		expected.put("nand", new boolean[] { false, true, true, true });
		expected.put("nor", new boolean[] { false, false, false, true });
		for (Map.Entry<String, boolean[]> e : expected.entrySet())
			for (int i = 0; i < values.length; i++)
				assertEquals(e.getKey() + " " + values[i], e.getValue()[i], validator(e.getKey()).validate(values[i], stl, false));
		// X fails the regEx, yet the thrown info is ValidatedValueDoesNotEqualValue, not the regEx
		// rule.
		try {
			validator("AND").validate("X", stl, true);
			fail();
		} catch (SException e) {
			assertSame(SExceptionInfo.ValidatedValueDoesNotEqualValue, e.getInfo());
		}
	}

	/** findObject with unique set sees every match under the COB */
	@Test
	public void findObjectUniqueSeesEveryMatch() throws Exception {
		COBIteratorFilterClass resolving = new COBIteratorFilterClass(ResolvingValueValidator.class);
		// Without the unique check the first ResolvingValueValidator found, patient, comes back;
		// with it every match is seen, and several exist, so a CodeSystemException is thrown.
		assertEquals("patient", ((ValueValidator) cfg.filter().findObject(resolving, true, false)).attribute());
		assertThrows(CodeSystemException.class, () -> cfg.filter().findObject(resolving, true, true));
	}

	private boolean applies(String resource) throws Exception {
		// No transaction data is given, so these resources are decided by their environment
		// filters.
		return cfg.filter().resource(resource).filterData(null, stl);
	}

	/** Host name, system property and bind address decide whether an object applies */
	@Test
	public void environmentFiltersDecideByThisMachine() throws Exception {
		assertTrue(applies("FilterHostMatch"));
		assertFalse(applies("FilterHostOther"));
		// FilterProp fails while filter.jobs.mode is unset or no and passes with yes;
		// FilterPropUnset passes while the property is unset.
		assertFalse(applies("FilterProp"));
		assertTrue(applies("FilterPropUnset"));
		System.setProperty("filter.jobs.mode", "yes");
		assertTrue(applies("FilterProp"));
		System.setProperty("filter.jobs.mode", "no");
		assertFalse(applies("FilterProp"));
		assertTrue(applies("FilterBind"));
	}

	/** DataMapFilter, FilterGroup and SusiInstanceDataFilter choose the objects that match the data */
	@Test
	public void dataFiltersChooseMatchingObjects() throws Exception {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<?> depts = ((List) cfg.filter().resource("FilterDepts").filter().resourceList().getList()).subList(0, 2);
		SusiInstanceDataFilter<SusiResource> filter = new SusiInstanceDataFilter<>();
		Map<String, Object> saml = new HashMap<>();
		saml.put("role", "nurse");
		// the role comes from the SAML attributes when the data map lacks it
		SusiTransactionDataImpl cardio = data("dept", "cardio", "SAMLAttributeResourceContainer", new UnmodifiableMap<>(saml));
		assertEquals("FilterCardio", filter.uniqueResource(new ArrayList<>(depts), cardio, stl, false).getKey());
		assertEquals(0, filter.listResources(depts, data("dept", "cardio"), stl).size());

		SusiTransactionDataImpl radio = data("dept", "radio");
		try {
			// No resource matches radio before the property is set, and setting filter.jobs.mode
			// to on lets FilterRadio match.
			filter.uniqueResource(new ArrayList<>(depts), radio, stl, false);
			fail("the FilterGroup needs filter.jobs.mode");
		} catch (NoMatchingResourceFound e) {
		}
		System.setProperty("filter.jobs.mode", "on");
		assertEquals("FilterRadio", filter.uniqueResource(new ArrayList<>(depts), radio, stl, false).getKey());

		List<?> all = cfg.filter().resource("FilterDepts").filter().resourceList().getList();
		// With all children, two resources match radio: uniqueResource with true gives
		// FilterRadio, and with false it throws MultipleResourcesFound.
		assertEquals(2, filter.listResources(all, radio, stl).size());
		assertEquals("FilterRadio", filter.uniqueResource(new ArrayList<>(all), radio, stl, true).getKey());
		try {
			filter.uniqueResource(new ArrayList<>(all), radio, stl, false);
			fail("two resources match");
		} catch (MultipleResourcesFound e) {
		}
		// No resource matches dept none, and uniqueTransaction gives null instead of throwing.
		assertNull(filter.uniqueTransaction(all, data("dept", "none"), stl, false, false));
	}

	/** ValueValidator.main prints true, true, then false six times */
	@Test
	public void valueValidatorMainPrintsItsResults() throws Exception {
		String printed = SysOut.printed(() -> ValueValidator.main(new String[0]));
		List<String> results = new ArrayList<>();
		// \R splits on any line break, and only lines that are exactly true or false are counted,
		// so other printed lines do not matter.
		for (String line : printed.split("\\R"))
			if (line.equals("true") || line.equals("false"))
				results.add(line);
		assertEquals(Arrays.asList("true", "true", "false", "false", "false", "false", "false", "false"), results);
	}
}
