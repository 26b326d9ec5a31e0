package com.lanbelor.susi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The buffer file writers of the service PoolBufferService (code system PoolJobs).
 */
public class BufferFileWriterJobsTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/** the contents of the files named name.* and then name, the switched ones in their order */
	private String[] files(String name) throws Exception {
		String[] names = dir.getRoot().list((d, n) -> n.startsWith(name + "."));
		Arrays.sort(names);
		String[] contents = new String[names.length + 1];
		for (int i = 0; i < names.length; i++)
			contents[i] = new String(Files.readAllBytes(new File(dir.getRoot(), names[i]).toPath()), StandardCharsets.UTF_8);
		contents[names.length] = new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), StandardCharsets.UTF_8);
		return contents;
	}

	@Test
	public void writersAppendLinesAndSwitchFilesBySizeAndTime() throws Exception {
		System.setProperty("poolBufferDir", dir.getRoot().getPath());
		File old = dir.newFile("size.log.20000101-000000-000");
		old.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
		SusiService service = new SUSICfgAccess("PoolJobs").cfg().filter().service("PoolBufferService");
		STL stl = service.stlInstance(new STLAction("BufferTest"));
		BufferFileWriter bySize = (BufferFileWriter) service.getCI("PoolBufferBySize");
		BufferFileWriter byTime = (BufferFileWriter) service.getCI("PoolBufferByTime");
		try {
			bySize.write("too early".getBytes());
			fail("written before the start");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("BufferFileWriter not opended"));
		}
		service.startMainService(stl);
		try {
			for (int i = 1; i <= 5; i++)
				bySize.write(("size line " + i).getBytes());
			byTime.write("before the slot".getBytes());
			Thread.sleep(1100);
			byTime.write("after the slot".getBytes());
		} finally {
			// close writes what is still queued
			service.stopMainService(stl);
		}
		// past maxFileSize="30" a new file: two lines of 14 bytes each, numbered in each file
		assertEquals("[1 size line 1\n2 size line 2\n, 1 size line 3\n2 size line 4\n, 1 size line 5\n]", Arrays.toString(files("size.log")));
		// deleteIfOlder="1.day" deleted the old file at the first switch
		assertFalse(old.exists());
		assertEquals("[before the slot\n, after the slot\n]", Arrays.toString(files("time.log")));
	}
}
