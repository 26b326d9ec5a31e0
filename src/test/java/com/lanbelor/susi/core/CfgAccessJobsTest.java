/*
 * Exercises SUSICfgAccess on the LifeCfg and LifeReload code systems: loading a configuration,
 * looking up resources and services by "system:key" or by two arguments, matching resources,
 * resolving file paths and the per-object cache. The reload test builds its own code system
 * directory in a temporary folder, points spirit.cs.dir at it and drives COBReloadThread by hand.
 * It checks that a changed file replaces the configuration and restarts main services, and that a
 * broken file keeps the old one. STLRecords captures log records so the reload error can be found.
 */
package com.lanbelor.susi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.cs.thread.COBReloadThread;
import com.lanbelor.susi.core.exception.MultipleResourcesFound;
import com.lanbelor.susi.core.exception.WrongArgumentsExcption;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.SUSIServiceWatcher;
import com.lanbelor.susi.core.service.ServiceRunningStatus;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The code systems LifeCfg and LifeReload read through SUSICfgAccess.
 */
public class CfgAccessJobsTest {

	/**
	 * The rule adds its appender to the STL logger before each test and removes it after, so
	 * records.of sees only this test's commits.
	 */
	@Rule
	public final STLRecords records = new STLRecords();

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void codeSystemLoadsAndGivesItsResourcesAndServicesByKey() throws Exception {
		SusiCfg cfg = new SUSICfgAccess("LifeCfg").cfg();
		assertEquals("LifeCfg", cfg.getName());
		assertFalse(cfg.isProduction());
		// The one-string form splits at the colon into code system and key; getting the same
		// object from the two-argument form shows both reach one loaded configuration.
		SusiResource res = SUSICfgAccess.accessResource("LifeCfg:LifeRes");
		assertEquals("one", res.getAttrVal("value"));
		assertSame(res, SUSICfgAccess.accessResource("LifeCfg", "LifeRes"));
		assertSame(cfg.filter().service("LifeMain"), SUSICfgAccess.accessBaseService("LifeCfg:LifeMain"));
		try {
			// A key without a colon is refused with WrongArgumentsExcption.
			SUSICfgAccess.accessResource("nocolon");
			fail();
		} catch (WrongArgumentsExcption e) {
		}
		try {
			// An unknown code system fails with a CodeSystemException that quotes the system name.
			SUSICfgAccess.accessResource("LifeNone:LifeRes");
			fail();
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'LifeNone'"));
		}
	}

	@Test
	public void matchResourceGivesTheOneMatchNullOrAnError() throws Exception {
		// group=a matches exactly one resource, group=c matches none and gives null rather than an
		// exception, and group=b matches more than one and throws MultipleResourcesFound.
		assertEquals("LifeRes", SUSICfgAccess.matchResource("LifeCfg", "Resource", "group=a").getKey());
		assertNull(SUSICfgAccess.matchResource("LifeCfg", "Resource", "group=c"));
		try {
			SUSICfgAccess.matchResource("LifeCfg", "Resource", "group=b");
			fail();
		} catch (MultipleResourcesFound e) {
		}
	}

	/**
	 * Writes a minimal SusiCfg with one valued resource, a main service holding one generic child,
	 * and an idle service, then sets the modification time so the reload scan can tell the
	 * versions apart.
	 */
	private static void write(File f, String value, long modified) throws Exception {
		Files.write(f.toPath(), ("<SusiCfg><Resource key=\"LifeReloadRes\" value=\"" + value + "\"/>"
				+ "<Service key=\"LifeReloadMain\"><GenericService key=\"LifeReloadChild\" type=\"Backend\" device=\"SUSI\" actor=\"CoreService\"/></Service>"
				+ "<Service key=\"LifeReloadIdle\"/></SusiCfg>").getBytes());
		f.setLastModified(modified);
	}

	@Test
	public void changedFileReloadsWithNewValuesAndRestartsTheMainServices() throws Exception {
		File dir = tmp.newFolder();
		File xml = new File(dir, "LifeReload.xml");
		// The new spirit-cs.xml lists STLConfig next to LifeReload, so its file has to sit in the
		// same directory.
		Files.copy(new File(System.getProperty("spirit.cs.dir"), "STLConfig.xml").toPath(), new File(dir, "STLConfig.xml").toPath());
		Files.write(new File(dir, "spirit-cs.xml").toPath(), ("<CodeSystems><CodeSystem key=\"LifeReload\" file=\"LifeReload.xml\"><SusiCfg production=\"false\"/></CodeSystem>"
				+ "<CodeSystem key=\"STLConfig\" file=\"STLConfig.xml\"><STLConfig/></CodeSystem></CodeSystems>").getBytes());
		// Times start a minute in the past and step up by two seconds per rewrite, so each version
		// is clearly newer than the last.
		long time = System.currentTimeMillis() - 60000;
		write(xml, "old", time);
		List<String> told = new ArrayList<String>();
		SUSIServiceWatcher watcher = new SUSIServiceWatcher() {
			public void reloaded(STL stl) {
				told.add("reloaded");
			}

			public void unloaded(STL stl) {
				told.add("unloaded");
			}
		};
		String csDir = System.getProperty("spirit.cs.dir");
		// The old value is read first and put back in finally, so later tests load from the usual
		// directory again.
		System.setProperty("spirit.cs.dir", dir.getPath());
		SusiCfgImpl.addWatcher(watcher);
		try {
			SusiCfg cfg = new SUSICfgAccess("LifeReload").cfg();
			SusiService main = cfg.filter().service("LifeReloadMain");
			main.startMainService(main.stlInstance(new STLAction("LifeReloadStart")));
			// The assertions right after depend on reload having finished when it returns.
			write(xml, "new", time + 2000);
			COBReloadThread.instance().reload(COBReloadThread.instance().scan(true));

			// The old main service is stopped and a new configuration object carries the new
			// value; the watcher hears unloaded before reloaded.
			assertEquals(ServiceRunningStatus.STOPPED, main.status());
			SusiCfg now = new SUSICfgAccess("LifeReload").cfg();
			assertNotSame(cfg, now);
			assertEquals("new", SUSICfgAccess.accessResource("LifeReload:LifeReloadRes").getAttrVal("value"));
			SusiService restarted = now.filter().service("LifeReloadMain");
			// LifeReloadMain comes back as a main service with its child started, while
			// LifeReloadIdle, never started before, stays stopped.
			assertTrue(restarted.isMainService());
			assertEquals(ServiceRunningStatus.STARTED, ((SusiService) restarted.getCI("LifeReloadChild")).status());
			assertFalse(now.filter().service("LifeReloadIdle").started());
			assertEquals("[unloaded, reloaded]", told.toString());

			// An unclosed root element makes the reload fail: the old configuration stays, its
			// main service keeps running, and the error appears as a LoadService record.
			Files.write(xml.toPath(), "<SusiCfg>".getBytes());
			xml.setLastModified(time + 4000);
			COBReloadThread.instance().reload(COBReloadThread.instance().scan(true));
			assertSame(now, new SUSICfgAccess("LifeReload").cfg());
			assertTrue(restarted.started());
			assertTrue(records.of("LoadService").toString().contains("SusiCfgImpl is having a reload error"));
			// The restarted service is stopped here, since the finally block only restores the
			// watcher and the property.
			restarted.stopMainService(restarted.stlInstance(new STLAction("LifeReloadStop")));
		} finally {
			SusiCfgImpl.removeWatcher(watcher);
			System.setProperty("spirit.cs.dir", csDir);
		}
	}

	@Test
	public void pathsComeFromTheCfgDirsAndTheServiceDeviceActorAndKey() throws Exception {
		SusiCfg cfg = new SUSICfgAccess("LifeCfg").cfg();
		// As configured for LifeCfg, the cfg and data dirs are relative and the work dir is
		// absolute. The core file helpers resolve a relative name against them and make the result
		// absolute, while an absolute name passes through unchanged.
		assertEquals("lifeCfg/config spiritCfg/data /lifeWork spiritCfg/testData",
				cfg.mainCfgDir() + " " + cfg.mainDataDir() + " " + cfg.mainWrkDir() + " " + cfg.testDataDir());
		assertEquals(new File("lifeCfg/config/c.xml").getAbsoluteFile(), cfg.cfgFileCore("c.xml"));
		assertEquals(new File("spiritCfg/data/d.txt").getAbsoluteFile(), cfg.dataFileCore("d.txt"));
		assertEquals(new File("/lifeWork/w.txt"), cfg.wrkFileCore("w.txt"));
		assertEquals(new File("/etc/c.xml"), cfg.cfgFileCore("/etc/c.xml"));
		// Service paths add the device segment SUSI, the actor segment CfgBackup and, for
		// cfgFileService, the key LifeChild; unlike the core helpers they are not made absolute.
		SusiService child = (SusiService) cfg.filter().findObject("LifeChild", true);
		assertEquals(new File("lifeCfg/config/SUSI/CfgBackup/LifeChild/c.xml"), child.cfgFileService("c.xml"));
		assertEquals(new File("spiritCfg/data/SUSI/CfgBackup/d.txt"), child.dataFileActor("d.txt"));
		assertEquals(new File("/lifeWork/SUSI/w.txt"), child.wrkFileDevice("w.txt"));
		assertEquals(new File("/etc/c.xml"), child.cfgFileService("/etc/c.xml"));
	}

	@Test
	public void cachesKeepStoredAndHandlerFilledObjects() throws Exception {
		SusiObject cfg = (SusiObject) new SUSICfgAccess("LifeCfg").cfg();
		SusiObject service = (SusiObject) ((SusiCfg) cfg).filter().service("LifeMain");
		List<String> asked = new ArrayList<String>();
		// The handler records each key it is asked for, so the number of calls shows when a cached
		// value was reused.
		SusiCacheObjectHandler handler = key -> {
			asked.add(key);
			return "filled " + key;
		};
		for (SusiObject o : new SusiObject[] { cfg, service }) {
			o.storeCachedObject("LifeKey", "stored");
			assertEquals("stored", o.getCachedObject("LifeKey"));
			assertEquals("stored", o.removeCachedObject("LifeKey"));
			assertNull(o.getCachedObject("LifeKey"));
			// The first lookup calls the handler and keeps its result, and the second is served
			// from the cache; removing the entry leaves the next loop pass without it.
			assertEquals("filled LifeMiss", o.getCachedObject("LifeMiss", handler));
			assertEquals("filled LifeMiss", o.getCachedObject("LifeMiss", handler));
			assertEquals("filled LifeMiss", o.removeCachedObject("LifeMiss"));
		}
		// One handler call per object, two in all, shows that the configuration and the service
		// each keep their own cache.
		assertEquals("[LifeMiss, LifeMiss]", asked.toString());
	}
}
