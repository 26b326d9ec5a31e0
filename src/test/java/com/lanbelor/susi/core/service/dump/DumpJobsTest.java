/*
 * Starts dump services of the PoolJobs code system and checks the first STL record logged under
 * the service key. start() looks the service up, starts and stops it under one STL and commits
 * that STL in a finally block. The record therefore exists even when the start throws, which the
 * failure test relies on. The assertions match the class path dumps and the system property dump
 * inside that record text.
 */
package com.lanbelor.susi.core.service.dump;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.STLRecords;
import com.lanbelor.susi.core.exception.SusiStartStopError;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;

/**
 * The dump services of the code system PoolJobs log at their start.
 */
public class DumpJobsTest {

	@Rule
	public final STLRecords records = new STLRecords();

	private String start(String key) throws Exception {
		SusiService service = new SUSICfgAccess("PoolJobs").cfg().filter().service(key);
		STL stl = service.stlInstance(new STLAction(key));
		try {
			service.startMainService(stl);
			service.stopMainService(stl);
		} finally {
			// Committing here rather than after the stop keeps the record when startMainService
			// throws SusiStartStopError.
			stl.commitCatched();
		}
		// Takes only the first record for the key; if nothing was logged, get(0) throws
		// IndexOutOfBoundsException.
		return records.of(key).get(0);
	}

	@Test
	public void dumpServicesLogTheClassPathAndTheSystemPropertiesAtStart() throws Exception {
		String record = start("PoolDumpService");
		// Only the first class path entry of the running JVM is used, quoted so its dots and
		// separators match literally.
		String classPathEntry = Pattern.quote(System.getProperty("java.class.path").split(File.pathSeparator)[0]);
		// (?s) lets .* cross newlines, so the block may sit anywhere in the record; the line right
		// after the ClassLoader line must be that entry.
		assertTrue(record, record.matches("(?s).*content 'CP:SusiMain':\n    ClassLoader :[^\n]*\n      " + classPathEntry + "\n.*"));
		assertTrue(record, record.contains("content 'CP:String':\n    ClassLoader :bootstrap"));
		// DumpExceptionInfos, as its code is written, dumps the class path of its own class
		assertTrue(record, record.matches("(?s).*content 'CP:DumpExceptionInfos':\n    ClassLoader :[^\n]*\n      " + classPathEntry + "\n.*"));
		assertTrue(record, record.contains("content 'JavaSysProps':\n") && record.contains("java.version: " + System.getProperty("java.version")));
	}

	@Test
	public void unknownClassFailsTheStartAndEndsTheDump() throws Exception {
		try {
			start("PoolDumpUnknownClass");
			fail("started");
		} catch (SusiStartStopError e) {
		}
		String record = records.of("PoolDumpUnknownClass").get(0);
		// String is dumped before the failing class, and the ClassNotFoundException is written
		// into the same record.
		assertTrue(record, record.contains("content 'CP:String'") && record.contains("ClassNotFoundException: com.lanbelor.NoSuchClass"));
		// Nothing configured after the unknown class is dumped.
		assertFalse(record, record.contains("CP:SusiMain"));
	}
}
