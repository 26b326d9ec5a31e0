/*
 * Loads the code system "Resolver" before each test and fetches its configured value resolvers by
 * key. Each resolver runs against an initially empty SusiTransactionDataImpl and a core STL whose
 * action is "resolve". Tests write values into the data's cache with storeCachedObject between
 * resolve calls, so the order of those writes decides each result: the same key can first resolve
 * to null or throw, and then resolve to "4711". Failures are checked through the info object of
 * the thrown SException. The last tests build a MultiOptionResolver by hand and capture what two
 * tester mains print.
 */
package com.lanbelor.susi.core.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanbelor.codesystem.model.COB;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.exception.info.SExceptionInfoCDR;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SysOut;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.SusiServiceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The value resolvers of the code system Resolver.xml, resolved on transaction data of the tests.
 */
public class ResolverJobsTest {

	private SusiCfg cfg;
	private STL stl;
	private SusiTransactionData data;

	@Before
	public void setUp() throws Exception {
		cfg = new SUSICfgAccess("Resolver").cfg();
		stl = SusiServiceImpl.coreStl(ResolverJobsTest.class, new STLAction("resolve"));
		// Created anew before each test, so values cached by one test never reach the next.
		data = new SusiTransactionDataImpl() {
		};
	}

	/**
	 * The erased cast to SusiValuesResolver happens here; the type argument A is chosen by the
	 * caller and is not checked at run time.
	 */
	@SuppressWarnings("unchecked")
	private <A> SusiValuesResolver<A> resolver(String key) throws Exception {
		return (SusiValuesResolver<A>) cfg.getCP(key);
	}

	/**
	 * Passes a null source object, so this helper only fits resolvers that read configuration,
	 * time, cache or the STL; the JSON resolvers are called directly with a JSONObject.
	 */
	private String value(String key) throws Exception {
		return resolver(key).resolveValue(data, null, stl);
	}

	/**
	 * Compares the info of the thrown SException rather than its message, so the kind of error is
	 * pinned whatever the message text is.
	 */
	private void assertFails(SExceptionInfoBase info, String key) {
		assertEquals(info, assertThrows(SException.class, () -> value(key)).getInfo());
	}

	@Test
	public void cfgValueAndCfgValueList() throws Exception {
		// The same resolver gives the joined string "a,b,c" as a single value and the three
		// separate elements as a list.
		assertEquals("a,b,c", value("ResolverCfg"));
		assertEquals(Arrays.asList("a", "b", "c"), resolver("ResolverCfg").resolveValueList(data, null, stl));
		assertEquals("text value", value("ResolverCfgText"));
		assertEquals(Arrays.asList("one", "two"), resolver("ResolverCfgList").resolveValueList(data, null, stl));
	}

	@Test
	public void actDateWithAndWithoutPattern() throws Exception {
		// ResolverDate formats the current date with the pattern yyyy-MM-dd, while ResolverMillis
		// yields epoch milliseconds as a string.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), value("ResolverDate"));
		// Reading the clock before and after the resolve brackets the returned millis, so the
		// check needs no fixed clock.
		long before = System.currentTimeMillis();
		long millis = Long.parseLong(value("ResolverMillis"));
		assertTrue(before <= millis && millis <= System.currentTimeMillis());
	}

	@Test
	public void transactionCacheValueAndMissingMandatoryValue() throws Exception {
		// With nothing cached, the optional variant returns null, while the mandatory
		// ResolverCache throws MandatoryValueToResolveIsNull.
		assertNull(value("ResolverCacheOptional"));
		assertFails(SExceptionInfo.MandatoryValueToResolveIsNull, "ResolverCache");
		data.storeCachedObject("patientId", "4711");
		assertEquals("4711", value("ResolverCache"));
		assertEquals(Arrays.asList("4711"), resolver("ResolverCache").resolveValueList(data, null, stl));
	}

	@Test
	public void jsonPathsArraysStaticAndConcatenation() throws Exception {
		// The JSON uses single quotes, which the org.json parser accepts; the ids "urn:1", "urn:2"
		// and "3" are expected back as "1", "2" and "3", and the single value is the first of that
		// list.
		JSONObject json = new JSONObject("{'patient':{'given':'Ann','family':'Smith','ids':[{'id':'urn:1'},{'id':'urn:2'},{'id':'3'}]}}");
		SusiValuesResolver<JSONObject> ids = resolver("ResolverJsonIds");
		assertEquals(Arrays.asList("1", "2", "3"), ids.resolveValueList(data, json, stl));
		assertEquals("1", ids.resolveValue(data, json, stl));
		SusiValuesResolver<JSONObject> name = resolver("ResolverJsonName");
		// A static "Dr." is combined with the given and family names.
		assertEquals("Dr. Ann Smith", name.resolveValue(data, json, stl));
		// an explicit JSON null is a null value: ignoreIfValueNull drops the whole combination
		json.getJSONObject("patient").put("family", JSONObject.NULL);
		assertNull(name.resolveValue(data, json, stl));
		// a mandatory path that is missing
		assertEquals(SExceptionInfoCDR.UnableTOreadJSONAttribute,
				assertThrows(SException.class, () -> ids.resolveValue(data, new JSONObject("{'person':{}}"), stl)).getInfo());
	}

	@Test
	public void cobStlAndDataKeys() throws Exception {
		// The COB key resolver returns its own key, and the STL action resolver returns the
		// "resolve" action set in setUp.
		assertEquals("ResolverCobKey", value("ResolverCobKey"));
		assertEquals("resolve", value("ResolverStlAction"));
		// DATA| without a cached value goes on with the key before the colon
		assertEquals("ResolverData", value("ResolverData"));
		data.storeCachedObject("patientId", "4711");
		// Once patientId is cached, the same DATA| resolver returns the cached value instead of
		// its key.
		assertEquals("4711", value("ResolverData"));
		// An unknown resolver kind throws UnableToResolveValue rather than returning null.
		assertFails(SExceptionInfoEnforce.UnableToResolveValue, "ResolverUnknown");
	}

	@Test
	public void serviceTransactionAndHandlerKeysInARunningTransaction() throws Exception {
		// getCI fetches the service and getCL its child transaction; execute runs it on the test's
		// data object, and the assertions read back the service, transaction, handler and step
		// names it cached under the Report_ keys.
		SusiService service = (SusiService) cfg.getCI("ResolverService");
		SusiTransaction transaction = (SusiTransaction) ((COB) service).getCL("ResolverTransaction");
		transaction.createTransactionInstance(data, service, transaction, stl).execute();
		assertEquals("ResolverService", data.getCachedObject("Report_service"));
		assertEquals("Execution", data.getCachedObject("Report_transaction"));
		assertEquals("ResolverDump", data.getCachedObject("Report_handler"));
		assertEquals("EXECUTE", data.getCachedObject("Report_handlerStep"));
	}

	@Test
	public void combinedAndMandatoryCombinedValues() throws Exception {
		// Needs only configuration; no cached data is involved.
		assertEquals("a|bc", value("ResolverCombinedSeparator"));
		// a mandatory child value that is missing makes the whole value null
		assertNull(value("ResolverMandatoryCombined"));
		// Both cache entries must be present before the combined values are resolved; the cross
		// product pairs each first word with the cached "day", giving "good day" and "fine day".
		data.storeCachedObject("patientId", "4711");
		data.storeCachedObject("daytime", "day");
		assertEquals("Dr. 4711", value("ResolverCombined"));
		assertEquals("ID 4711", value("ResolverMandatoryCombined"));
		assertEquals(Arrays.asList("good day", "fine day"), resolver("ResolverCrossProduct").resolveValueList(data, null, stl));
	}

	@Test
	public void filteredValueAndValues() throws Exception {
		// With country AT two resolvers match: the single-value filter picks "AT-Value", the list
		// gives both "AT-Value" and "EU-Value", and asking the list key for one value fails
		// because two match.
		data.storeCachedObject("country", "AT");
		assertEquals("AT-Value", value("ResolverFiltered"));
		assertEquals(Arrays.asList("AT-Value", "EU-Value"), resolver("ResolverFilteredValues").resolveValueList(data, null, stl));
		assertFails(SExceptionInfo.UnableToLocateUniqueValueResolver, "ResolverFilteredValues");
		data.storeCachedObject("country", "DE");
		assertEquals("DE-Value", value("ResolverFiltered"));
		// FR matches no resolver and fails with the same info, so zero matches and several matches
		// give the same error.
		data.storeCachedObject("country", "FR");
		assertFails(SExceptionInfo.UnableToLocateUniqueValueResolver, "ResolverFiltered");
	}

	@Test
	public void multiOptionFallback() throws Exception {
		// Built by hand so its attributes can be changed between calls; the same map is changed
		// later and afterInitCS is called again, so the test relies on afterInitCS reading the
		// attributes.
		MultiOptionResolver multiOption = new MultiOptionResolver();
		HashMap<String, String> attributes = new HashMap<>();
		attributes.put("triggerOnException", "true");
		multiOption.setAttributes(attributes);
		// The options are the children of the configured ResolverMultiOption.
		multiOption.setChilds(((COB) cfg.getCP("ResolverMultiOption")).getChilds());
		multiOption.afterInitCS();
		// Without a cached patientId the first option yields nothing and the fallback is returned;
		// once patientId is cached, its "4711" wins.
		assertEquals("fallback", multiOption.resolveValue(data, null, stl));
		data.storeCachedObject("patientId", "4711");
		assertEquals("4711", multiOption.resolveValue(data, null, stl));
		// an exception alone triggers the fallback
		attributes.put("triggerOnNull", "false");
		multiOption.afterInitCS();
		// A new empty data object has no cached patientId, so the first option again has no value.
		assertEquals("fallback", multiOption.resolveValue(new SusiTransactionDataImpl() {
		}, null, stl));
	}

	@Test
	public void postProcessing() throws Exception {
		// The cut resolver turns "ID:0123456" into "123".
		data.storeCachedObject("id", "ID:0123456");
		assertEquals("123", value("ResolverCut"));
		// "Male" and "F" both map to lower-case names, while "X" is unknown to the mapping and
		// throws, and ResolverDefault gives "unknown" for that same "X".
		data.storeCachedObject("gender", "Male");
		assertEquals("male", value("ResolverMapped"));
		data.storeCachedObject("gender", "F");
		assertEquals("female", value("ResolverMapped"));
		data.storeCachedObject("gender", "X");
		assertFails(SExceptionInfoSTS.ValueUnknownToMappingResource, "ResolverMapped");
		assertEquals("unknown", value("ResolverDefault"));
		// ResolverDateIn turns "31.01.2020" into "20200131"; ResolverDateHl7 rejects that input
		// but accepts "202001311230" and renders "31.01.2020 12:30".
		data.storeCachedObject("date", "31.01.2020");
		assertEquals("20200131", value("ResolverDateIn"));
		assertFails(SExceptionInfo.ValidatedDatePatternDoesNotMatch, "ResolverDateHl7");
		data.storeCachedObject("date", "202001311230");
		assertEquals("31.01.2020 12:30", value("ResolverDateHl7"));
	}

	@Test
	public void testerMains() throws Exception {
		// SysOut.printed collects everything both mains print into one string.
		String printed = SysOut.printed(() -> {
			MultiOptionResolver.main(new String[0]);
			CustomCombinedValueResolver.main(new String[0]);
		});
		// The surrounding newlines require "fallbackResolverValue" to stand on a line of its own.
		assertTrue(printed, printed.contains("\nfallbackResolverValue\n"));
		// Six combinations, three first words each with two second words, are matched character
		// for character as printed.
		assertTrue(printed, printed.contains("[good day to you, good afternonn to you, fine day to you, fine afternonn to you, nice day to you, nice afternonn to you]"));
	}
}
