/*
 * Loads the code system "ResHolder" and checks two things. First, each configured SusiHashFunction
 * must hash the UTF-8 bytes of "abc" to a fixed string. Second, configuration holders for mail,
 * password generation, HL7 mappers, a blockchain client, a datasource, a directory, a cluster,
 * mappings, a claim type and a presentation context must read back the values set in the code
 * system. Objects are looked up through the code system's filter, either with findObject(key,
 * true) or with resource(key), and cast to their holder types.
 */
package com.lanbelor.susi.core.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.assertion.ClaimType;
import com.lanbelor.susi.core.directory.Directory;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.susi.core.resource.blockchain.HLClientCfgImpl;
import com.lanbelor.susi.core.resource.blockchain.HLNodeCfgImpl;
import com.lanbelor.susi.core.resource.blockchain.HLUserCfgImpl;
import com.lanbelor.susi.core.resource.cluster.SusiClusterResource;
import com.lanbelor.susi.core.resource.db.SusiDBDatasource;
import com.lanbelor.susi.core.resource.dcm.PresentationContext;
import com.lanbelor.susi.core.resource.email.EmailConfiguration;
import com.lanbelor.susi.core.resource.email.EmailContentConfiguration;
import com.lanbelor.susi.core.resource.email.EmailServerConfiguration;
import com.lanbelor.susi.core.resource.hash.SusiHashFunction;
import com.lanbelor.susi.core.resource.hl7.AsOtherIdDomainConfigurationlmpl;
import com.lanbelor.susi.core.resource.hl7.HL7FhirMapperConfigurationImpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;
import com.lanbelor.susi.core.resource.password.PasswordGeneratorConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Hash functions and the configuration holders, on the code system ResHolder. */
public class HolderJobsTest {

	/**
	 * Builds a new SUSICfgAccess on each call and returns the filter of its loaded configuration.
	 */
	private static SusiCOBFilter filter() throws Exception {
		return new SUSICfgAccess("ResHolder").cfg().filter();
	}

	private static String hash(String key) throws Exception {
		// Resources are addressed as "ResHolder:" plus the key; the toString of the hashString
		// result is the string the test compares.
		return ((SusiHashFunction) SUSICfgAccess.accessResource("ResHolder:" + key)).hashFunction().hashString("abc", StandardCharsets.UTF_8).toString();
	}

	@Test
	public void hashElementsHashAValue() throws Exception {
		// Each expected string is the digest of "abc" under the named function; the 32-bit
		// functions adler32, crc32 and murmur32 give 8 hex characters, sip24 gives 16 and
		// murmur128 gives 32.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hash("md5"));
		assertEquals("27014d02", hash("adler32"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hash("sha1"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash("sha256"));
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", hash("sha512"));
		assertEquals("c2412435", hash("crc32"));
		assertEquals("a50720aa53fabc5d", hash("sip24"));
		assertEquals("c59d5143", hash("murmur32"));
		assertEquals("7e741ba3dea4dfc08036cc20a9a9c5db", hash("murmur128"));
		// The seeded variant has no fixed expected value here; only its difference from the
		// unseeded output is checked.
		assertNotEquals(hash("murmur32"), hash("murmur32seeded"));
	}

	@Test
	public void holdersReadBackTheirConfiguration() throws Exception {
		SusiCOBFilter f = filter();
		EmailConfiguration mail = (EmailConfiguration) f.findObject("ResMail", true);
		EmailServerConfiguration server = mail.getServerConfiguration();
		// Server, port and user are joined into one string so one assertion covers three getters;
		// the HL7, blockchain, directory, cluster and claim checks below use the same pattern.
		assertEquals("smtp.test:587 mailer", server.getServer() + ":" + server.getPort() + " " + server.getUser());
		assertTrue(server.isSsl() && server.isTls() && server.isAuth());
		assertEquals("TLSv1.3", server.getProtocols());
		EmailContentConfiguration content = mail.getContentConfiguration();
		assertEquals(Arrays.asList("a@test", "b@test"), content.getToAddresses());
		assertEquals("log.txt", content.getAttachments().get(0).getFilePath());
		assertEquals(64, content.getAttachments().get(0).getMaxSizeKB());

		PasswordGeneratorConfig pwd = (PasswordGeneratorConfig) f.findObject("ResPwd", true);
		assertEquals(12, pwd.getPasswordLength());
		// Two character pools are configured; the first holds the ten digits and requires at least
		// 2 of them.
		assertEquals(2, pwd.getCharacterPools().size());
		assertEquals("0123456789", pwd.getCharacterPools().get(0).getCharacters());
		assertEquals(2, pwd.getCharacterPools().get(0).getMinOccurrences());

		HL7v2MapperConfigurationImpl v2 = (HL7v2MapperConfigurationImpl) f.resource("ResV2");
		assertEquals("1.2.7.1", v2.getAccountNumberRoot());
		assertEquals(Arrays.asList("X", "Y"), v2.getDefaultIdValues());
		// The ignored values are compared as a set, so their order is free, while the default id
		// values are compared as an ordered list.
		assertEquals(new HashSet<String>(Arrays.asList("UNK", "N/A")), v2.getIgnoredValues());
		AsOtherIdDomainConfigurationlmpl other = v2.getAsOtherIdDomainsList().get(0);
		assertEquals("1.2.7.2 Org Graz", other.getDomainRootID() + " " + other.getScopingOrganizationName() + " " + other.getScopingOrganizationCity());
		HL7FhirMapperConfigurationImpl fhir = (HL7FhirMapperConfigurationImpl) f.resource("ResFhir");
		assertTrue(fhir.getSourceDomainsResource().domainExists("1.2.7.3"));

		HLClientCfgImpl hl = (HLClientCfgImpl) f.resource("ResHL");
		HLNodeCfgImpl peer = (HLNodeCfgImpl) hl.getPeer();
		assertEquals("ch1 60 Org1MSP grpc://peer.test:7051 peer.pem", hl.getChannelName() + " " + hl.getTransactionWaitTime() + " "
				+ ((HLUserCfgImpl) hl.getUser()).getMspId() + " " + peer.getEndpoint() + " " + peer.getPemFilePath());
		// The datasource is looked up by its full key "java:/ResDS".
		assertEquals("susi", ((SusiDBDatasource) f.resource("java:/ResDS")).getDatabaseName());
		Directory dir = (Directory) f.findObject("ResDir", true);
		assertEquals("LDAP ldap://ldap.test:389 dc=test", dir.getDirectoryType() + " " + dir.getURL() + " " + dir.getBaseDN());
		SusiClusterResource cluster = (SusiClusterResource) f.resource("ResGroup");
		assertEquals("jgroups.xml 7800 60", cluster.getJGroupsCfgFile() + " " + cluster.getStartPort() + " " + cluster.getMonitorThreadSleep());
		assertTrue(cluster.isConnectOnInit());

		SusiResource mappings = f.resource("ResMappings");
		// "seven" and "7" must lead to the very same object, so one mapping resource is reachable
		// under two keys; "eight" holds the Integer 8.
		assertSame(mappings.filter().resource("seven"), mappings.filter().resource("7"));
		assertEquals(Integer.valueOf(8), ((StringIntMappingResource) mappings.filter().resource("eight")).getInteger());
		ClaimType claim = (ClaimType) f.findObject("ResClaim", true);
		assertEquals("urn:test role doctor", claim.getNamespace() + " " + claim.getName() + " " + claim.getValue());
		// The presentation context is found by its dotted numeric key, and tsxAsArray must return
		// its two configured values in this order.
		PresentationContext pc = (PresentationContext) f.findObject("1.2.840.10008.5.1.4.1.1.2", true);
		assertArrayEquals(new String[] { "1.2.840.10008.1.2", "1.2.840.10008.1.2.4.50" }, pc.tsxAsArray());
	}
}
