/*
 * Creates a JKS store with five self-signed EC certificates of different validity by running the
 * JDK's keytool. It then starts "DaemonCertService", waits up to 5000 ms for one
 * "DaemonCertCheck_Transaction" record captured by the STLRecords rule, and stops the service.
 * Finally it checks the levels logged for each certificate. The store at
 * target/DaemonCert/certs.jks is recreated on each run.
 */
package com.lanbelor.susi.core.resource.cert;

import static org.junit.Assert.assertEquals;
import static com.lanbelor.susi.core.STLRecords.waitFor;

import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;

/**
 * The CertTimeValidityCheckHandler of a daemon checks the certificates of the key and trust
 * store of the code system DaemonCert.
 */
public class CertValidityJobsTest {

	@Rule
	public final STLRecords records = new STLRecords();

	/** adds a key pair with a self-signed certificate "CN=alias" to the store */
	private static void keytool(File store, String alias, String... validity) throws Exception {
		// Runs the keytool of the running JDK; -J passes TieredStopAtLevel=1 to keytool's own JVM.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-J-XX:TieredStopAtLevel=1", "-genkeypair", "-keyalg", "EC", "-alias", alias, "-dname", "CN=" + alias, "-keystore", store.getPath(),
				"-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit"));
		cmd.addAll(Arrays.asList(validity));
		// Output is discarded and stdin is closed, so a prompt reads end of input instead of
		// waiting; the exit code must be 0, with the alias as failure message.
		Process keytool = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		keytool.getOutputStream().close();
		assertEquals(alias, 0, keytool.waitFor());
	}

	/** the levels of WARN and above and the info that the warn time was not hit, logged for the certificate */
	private static String levels(String record, String cn) {
		// Splits the record into one chunk per checked certificate; the trailing comma in "CN=" +
		// cn + "," requires the whole CN, and the TreeSet sorts and drops duplicate levels, giving
		// for example "[CRITICAL, INFO]".
		TreeSet<String> levels = new TreeSet<String>();
		for (String check : record.split("check IssuerDN:"))
			if (check.startsWith("CN=" + cn + ","))
				for (String line : check.split("\n"))
					if (line.matches("  (WARN|ALERT|CRITICAL) .*") || line.contains("did not hit certValidityTimeWarn"))
						levels.add(line.trim().split(" ")[0]);
		return levels.toString();
	}

	@Test
	public void daemonLogsEachCertificateByItsValidity() throws Exception {
		File store = new File("target/DaemonCert/certs.jks");
		store.getParentFile().mkdirs();
		// Deleting first stops keytool from failing on aliases left by an earlier run.
		store.delete();
		keytool(store, "valid", "-validity", "3650");
		keytool(store, "warn", "-validity", "20");
		keytool(store, "alert", "-validity", "3");
		// "expired" started 30 days ago and was valid for 10 days, so it ended 20 days ago;
		// "future" starts in 10 days, so it is not yet valid.
		keytool(store, "expired", "-startdate", "-30d", "-validity", "10");
		keytool(store, "future", "-startdate", "+10d", "-validity", "3650");

		SusiService service = new SUSICfgAccess("DaemonCert").cfg().filter().service("DaemonCertService");
		STL stl = service.stlInstance(new STLAction("CertTest"));
		service.startMainService(stl);
		try {
			// The finally block stops the service even when the wait times out.
			waitFor(() -> records.of("DaemonCertCheck_Transaction").size() == 1, 5000);
		} finally {
			service.stopMainService(stl);
		}
		String record = records.of("DaemonCertCheck_Transaction").get(0);
		assertEquals("[INFO]", levels(record, "valid"));
		assertEquals("[WARN]", levels(record, "warn"));
		assertEquals("[ALERT]", levels(record, "alert"));
		assertEquals("[CRITICAL]", levels(record, "expired"));
		// The future certificate is logged CRITICAL and also gets the INFO line saying the warn
		// time was not hit.
		assertEquals("[CRITICAL, INFO]", levels(record, "future"));
	}
}
