package com.lanbelor.susi.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.DeploymentListener;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SusiCfgImpl;
import com.lanbelor.susi.core.SusiMain;
import com.lanbelor.susi.core.exception.SusiStartStopError;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl.StatusAliveFormat;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl.StatusAliveRsp;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The services of the code systems LifeCfg and LifeFail started, checked, shown and stopped.
 */
public class LifecycleJobsTest {

	@Rule
	public final STLRecords records = new STLRecords();

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private static SusiBaseService service(String key) throws Exception {
		return (SusiBaseService) new SUSICfgAccess("LifeCfg").cfg().filter().findObject(key, true);
	}

	/** an STL that keeps its messages as lines of text */
	private static class Lines extends STLSysOut {
		final StringBuilder text = new StringBuilder();

		@Override
		protected void add(STLLevel level, String entry) {
			text.append(entry).append('\n');
		}
	}

	@Test
	public void susiMainStartsTheServicesOfItsClassAndStopsThem() throws Exception {
		SusiMain<SusiService> main = new SusiMain<SusiService>(new String[0], SusiCoreService.class, "LifeCfg");
		main.start();
		assertEquals(2, main.services().size());
		for (SusiService s : main.services())
			assertEquals(s.getKey(), ServiceRunningStatus.STARTED, s.status());
		main.stop();
		for (SusiService s : main.services())
			assertEquals(s.getKey(), ServiceRunningStatus.STOPPED, s.status());

		try {
			new SusiMain<SusiService>(new String[] { "LifeNone" }, SusiCoreService.class, "LifeCfg").start();
			fail();
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'LifeNone'"));
		}
		try {
			new SusiMain<SusiService>(new String[] { "LifeFail" }, SusiCoreService.class, "LifeCfg").start();
			fail();
		} catch (SusiStartStopError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("fromDir"));
		}
	}

	/** the program the hook test starts: SusiMain, then a line once its start has returned with the hook added */
	public static void main(String[] args) throws Exception {
		SusiMain.main(args);
		System.out.println("SusiMain.main returned");
	}

	@Test(timeout = 60000)
	public void shutdownHookStopsTheServicesWhenTheProgramEnds() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dspirit.cs.dir=" + new File(System.getProperty("spirit.cs.dir")).getAbsolutePath(), LifecycleJobsTest.class.getName(), "LifeCfg")
				.redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
				if (line.equals("SusiMain.main returned"))
					p.toHandle().destroy();
			}
		}
		p.waitFor();
		assertTrue(out.toString(), out.toString().contains("shutdownHook called - having '2' servers to stop"));
		assertTrue(out.toString(), out.toString().contains("brought MAIN service <<<<<<< 'LifeSecond' >>>>>>> to sleep"));
	}

	@Test
	public void treeStartsChildrenSkipsInactiveSubtreesAndStopsTopDown() throws Exception {
		SusiService main = (SusiService) service("LifeMain");
		List<String> undeployed = new ArrayList<String>();
		DeploymentListener listener = () -> undeployed.add("undeploy");
		SusiCfgImpl cfg = (SusiCfgImpl) main.susiCfg();
		cfg.addDeployListeners(listener);
		Lines stl = new Lines();
		try {
			main.startMainService(stl);
			assertTrue(main.isMainService());
			for (String key : new String[] { "LifeMain", "LifeChild", "LifePool", "LifeNested" })
				assertEquals(key, ServiceRunningStatus.STARTED, service(key).status());
			assertEquals(ServiceRunningStatus.NOT_ACTIVE, service("LifeOff").status());
			assertFalse(service("LifeOffChild").started());
			assertTrue(stl.text.toString(), stl.text.toString().contains("startupAliveCheck is - SUCCESS"));

			main.stopMainService(stl, true);
		} finally {
			cfg.removeDeployListeners(listener);
		}
		assertFalse(main.isMainService());
		for (String key : new String[] { "LifeMain", "LifeChild", "LifePool", "LifeOff", "LifeOffChild", "LifeNested" })
			assertEquals(key, ServiceRunningStatus.STOPPED, service(key).status());
		assertEquals("[undeploy]", undeployed.toString());
		String text = stl.text.toString();
		assertTrue(text, text.indexOf("stopping service :LifeMain") < text.indexOf("stopping service :LifeChild"));
		assertTrue(text, text.indexOf("stopping service :LifeChild") < text.indexOf("stopping service :LifePool"));
	}

	@Test
	public void failingStartMarksTheServiceAndStopsTheTree() throws Exception {
		SusiService failing = new SUSICfgAccess("LifeFail").cfg().filter().service("LifeFailing");
		SusiBaseService noFromDir = (SusiBaseService) failing.getCI("LifeNoFromDir");
		List<String> statesAtFailure = new ArrayList<String>();
		STL stl = new STLSysOut() {
			@Override
			protected void add(STLLevel level, String entry) {
				if (level == STLLevel.ALERT)
					statesAtFailure.add(failing.status() + " " + noFromDir.status());
			}
		};
		try {
			failing.startMainService(stl);
			fail();
		} catch (SusiStartStopError e) {
			assertTrue(e.getCause() instanceof CodeSystemException);
		}
		assertEquals("[STARTED STARTUP_FAILED]", statesAtFailure.toString());
		assertEquals(ServiceRunningStatus.STOPPED, failing.status());
		assertEquals(ServiceRunningStatus.STOPPED, noFromDir.status());
		assertEquals(ServiceRunningStatus.STOPPED, ((SusiBaseService) failing.getCI("LifeFailingChild")).status());
	}

	@Test
	public void aliveChecksTheTreeAndTheStatusReportShowsStatesAndChecks() throws Throwable {
		SusiService main = (SusiService) service("LifeMain");
		SusiService second = (SusiService) service("LifeSecond");
		STL stl = main.stlInstance(new STLAction("LifeAlive"));
		assertEquals(StatusAliveRsp.ERROR, second.alive(stl, second));
		main.startMainService(stl);
		second.startMainService(stl);
		try {
			STL check = main.stlInstance(new STLAction("LifeAliveCheck"));
			assertEquals(StatusAliveRsp.SUCCESS, main.alive(check, main));
			assertEquals(StatusAliveRsp.NOT_REPEATED, main.alive(check, main));
			assertEquals(StatusAliveRsp.ERROR, second.alive(check, second));

			Element report = (Element) main.statusReport(check, StatusAliveFormat.XML);
			assertEquals("urn:tiani-spirit.com/status", report.getNamespaceURI());
			assertEquals("SUCCESS", report.getAttribute("status"));
			NodeList services = report.getElementsByTagNameNS("urn:tiani-spirit.com/status", "Service");
			List<String> states = new ArrayList<String>();
			for (int i = 0; i < services.getLength(); i++) {
				Element s = (Element) services.item(i);
				states.add(s.getAttribute("key").replaceAll(".*\\[(.*)\\]$", "$1") + "=" + s.getAttribute("state"));
			}
			assertTrue(states.toString(), states.toString().startsWith("[LifeMain=STARTED, LifeChild=STARTED, LifePool=STARTED, LifeOff=NOT_ACTIVE, LifeOffChild="));
			Element offCheck = (Element) ((Element) services.item(3)).getElementsByTagNameNS("urn:tiani-spirit.com/status", "Check").item(0);
			assertEquals("INFO not active", offCheck.getAttribute("severity") + " " + offCheck.getAttribute("message"));

			JSONObject json = (JSONObject) second.statusReport(check, StatusAliveFormat.JSON);
			assertEquals("FAILED", json.get("status").toString());
			JSONObject s = json.getJSONObject("LifeCfg/Service[LifeSecond]");
			assertEquals("STARTED", s.get("state"));
			assertEquals("FAILED", s.getJSONArray("Check").getJSONObject(0).get("status"));
			assertEquals("ERROR", s.getJSONArray("Check").getJSONObject(0).get("severity"));
		} finally {
			main.stopMainService(stl);
			second.stopMainService(stl);
		}
	}

	@Test
	public void serviceInfoShowsTheTreeWithTransactionsAndHandlers() throws Exception {
		SusiServiceImpl main = (SusiServiceImpl) service("LifeMain");
		main.startMainService(main.stlInstance(new STLAction("LifeInfo")));
		try {
			String info = main.toServiceInfoString(true, false);
			assertTrue(info, info.startsWith("\nService [LifeMain] device 'SUSI' actor 'CoreService' is in state :STARTED\n"));
			assertTrue(info, info.matches("(?s).*\n\\s+Service \\[LifeChild\\] device 'SUSI' actor 'CfgBackup' is in state :STARTED\n"
					+ "\\s+HandlerStack :Execution\n\\s+LifeTrans \n\\s+STEP \\S*EXECUTE\\S* LifeHello \n.*"));
			assertTrue(info, info.contains("Service [LifeOff] device 'SUSI' actor 'CoreService' is in state :NOT_ACTIVE"));
			assertTrue(main.toServiceInfoString(false, true).contains("Service [LifeMain/class " + SusiCoreService.class.getName() + "]"));
		} finally {
			main.stopMainService(main.stlInstance(new STLAction("LifeInfo")));
		}
	}

	@Test
	public void backupDiffCopiesTheFolderLogsTheDiffAndKeepsMaxBackups() throws Exception {
		File base = new File("target/lifeBackup");
		deleteTree(base);
		File from = new File(base, "from");
		from.mkdirs();
		Files.write(new File(from, "a.txt").toPath(), "x=1\n".getBytes());
		Files.write(new File(from, "skip.txt").toPath(), "s\n".getBytes());
		SusiService backup = (SusiService) service("LifeBackup");
		STL stl = backup.stlInstance(new STLAction("LifeBackupRun"));
		for (String content : new String[] { "x=1\n", "x=2\n", "x=2\n" }) {
			Files.write(new File(from, "a.txt").toPath(), content.getBytes());
			backup.startMainService(stl);
			backup.stopMainService(stl);
		}
		stl.commitCatched();
		String[] backups = new File(base, "to").list();
		assertEquals(2, backups.length);
		for (String b : backups)
			assertEquals("[a.txt]", Arrays.toString(new File(base, "to/" + b).list()));
		String log = records.of("LifeBackupRun").toString();
		assertEquals(log, 1, log.split("content 'ConfigDiff'", -1).length - 1);
		assertTrue(log, log.contains("changed :a.txt") && log.contains("- x=1") && log.contains("+ x=2"));
	}

	@Test
	public void startupFailedBacksUpOncePerStartupFromTheCsBackupDiffFile() throws Exception {
		File dir = tmp.newFolder();
		File from = tmp.newFolder("from");
		File to = new File(dir, "to");
		Files.write(new File(from, "c.xml").toPath(), "<c/>".getBytes());
		Files.write(new File(dir, "csBackupDiff.cfg").toPath(), (from.getPath() + " " + to.getPath() + " 5\n").getBytes());
		String csDir = System.getProperty("spirit.cs.dir");
		System.setProperty("spirit.cs.dir", dir.getPath());
		try {
			STL stl = new STLSysOut();
			SusiCfgImpl.newStartup();
			SusiCfgImpl.startupFailed(new Exception("start failed"), stl);
			SusiCfgImpl.startupFailed(new Exception("start failed again"), stl);
			assertEquals(1, to.list().length);
			assertTrue(to.list()[0], to.list()[0].endsWith("_error"));
			SusiCfgImpl.newStartup();
			SusiCfgImpl.startupFailed(new Exception("next startup failed"), stl);
			assertEquals(2, to.list().length);
		} finally {
			System.setProperty("spirit.cs.dir", csDir);
		}
	}

	private static void deleteTree(File f) {
		File[] childs = f.listFiles();
		if (childs != null)
			for (File c : childs)
				deleteTree(c);
		f.delete();
	}
}
