package com.lanbelor.susi.core.resource.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.DomainTypes.DomainType;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Patient-ID domains, on the code system ResDomain. */
public class DomainJobsTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private static SusiCOBFilter filter() throws Exception {
		return new SUSICfgAccess("ResDomain").cfg().filter();
	}

	@Test
	public void domainsAreCheckedListedAndLinked() throws Exception {
		DomainsImpl domains = (DomainsImpl) filter().domainsNN("Domains");
		assertTrue(domains.domainExists("1.2.3.1"));
		assertTrue(domains.domainExists("ResOther"));
		assertFalse(domains.domainExists("9.9.9"));
		assertEquals(2, domains.list(DomainType.PI).size());
		assertEquals("SVNR", domains.singleDomain(DomainType.NON_INDEX, true, true).display());
		assertEquals("1.2.3.1", domains.singleDomain(DomainType.PI, true, false).domain());
		try {
			domains.singleDomain(DomainType.PI, true, true);
			fail("two PI domains are not single");
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage().startsWith("Multiple domains"));
		}

		assertEquals("1.2.3.2", ((DomainLink) filter().resource("ResById")).domain().domain());
		assertEquals("LOC", ((DomainLink) filter().resource("ResByPath")).domain().nameSpace());

		STLSysOut stl = new STLSysOut();
		CheckDomain check = new CheckDomain(domains, "DomainJobsTest", "allowed");
		assertTrue(check.checkDomain("1.2.3.2", stl));
		assertFalse(check.checkDomain("9.9.9", stl));
		assertTrue("with no Domains every domain passes", new CheckDomain(null, "DomainJobsTest", "allowed").checkDomain("9.9.9", stl));
		try {
			check.checkDomain(null, stl);
			fail("a null domain is refused");
		} catch (SException e) {
			assertTrue(e.getMessage().contains("DomainJobsTest/allowed"));
		}
	}

	@Test
	public void addAndPersistDomainWritesTheFileAndReloads() throws Exception {
		File dir = tmp.getRoot();
		for (String f : new String[] { "spirit-cs.xml", "STLConfig.xml", "ResDomain.xml" })
			Files.copy(new File("src/test/resources/cs", f).toPath(), new File(dir, f).toPath());
		String old = System.getProperty("spirit.cs.dir");
		System.setProperty("spirit.cs.dir", dir.getPath());
		try {
			DomainsImpl domains = (DomainsImpl) filter().domainsNN("Domains");
			try {
				domains.addAndPersistDomain(new DomainImpl("1.2.3.9", "", null), null);
				fail("a domain needs a display");
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("display"));
			}
			domains.addAndPersistDomain(new DomainImpl("1.2.3.9", "Added", "NEW"), null);

			DomainsImpl reloaded = (DomainsImpl) filter().domainsNN("Domains");
			assertNotSame(domains, reloaded);
			assertTrue(reloaded.domainExists("1.2.3.9"));
			Domain added = reloaded.list().get(3);
			assertEquals("1.2.3.9 Added NEW", added.domain() + " " + added.display() + " " + added.nameSpace());
			assertEquals(3, reloaded.list(DomainType.PI).size());

			// an ID already there is not written again
			reloaded.addAndPersistDomain(new DomainImpl("1.2.3.9", "Again", null), null);
			Path file = new File(dir, "ResDomain.xml").toPath();
			String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			assertEquals(xml.indexOf("\"1.2.3.9\""), xml.lastIndexOf("\"1.2.3.9\""));
			assertEquals(4, filter().domainsNN("Domains").list().size());
		} finally {
			if (old == null) System.clearProperty("spirit.cs.dir");
			else System.setProperty("spirit.cs.dir", old);
		}
	}
}
