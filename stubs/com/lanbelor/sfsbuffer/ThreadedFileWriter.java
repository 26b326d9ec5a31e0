/* Replacement (stand-in written for this project) of the maker's buffer library: appends records
 * to a file through a writer thread and switches the file at a set time, then every maxAge ms, or
 * when it would grow beyond maxFileSize. A switched file is renamed to <name>.<yyyyMMdd-HHmmss-SSS>;
 * those older than deleteIfOlder ms are deleted. One writer is shared per file until it is closed. */
package com.lanbelor.sfsbuffer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadedFileWriter {

	private static final Map<String, ThreadedFileWriter> WRITERS = new HashMap<>();

	private final File logFile;
	private final ThreadPoolExecutor executor;
	// the fields below are used by the writer thread only
	private long maxFileSize;
	private long maxAge;
	private long nextSwitch;
	private long deleteIfOlder;
	private OutputStream out;
	private long size;
	private long lineNr;
	/** a failure of a record that was not force-written, thrown by the next write or close */
	private volatile IOException error;

	private ThreadedFileWriter(File logFile) {
		this.logFile = logFile;
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread t = new Thread(r, "ThreadedFileWriter " + logFile.getName());
			t.setDaemon(true);
			return t;
		});
	}

	/**
	 * The writer of logFile, made when there is none, with the given settings.
	 *
	 * @param maxFileSize	bytes, -1 = no limit
	 * @param maxAge		ms between two switches after nextSwitch, -1 = none
	 * @param nextSwitch	epoch ms of the first switch, -1 = none
	 * @param deleteIfOlder	ms after which a switched file is deleted, -1 = never
	 */
	public static synchronized ThreadedFileWriter instance(File logFile, long maxFileSize, long maxAge, long nextSwitch, long deleteIfOlder) {
		ThreadedFileWriter w = WRITERS.computeIfAbsent(logFile.getAbsolutePath(), k -> new ThreadedFileWriter(logFile));
		w.executor.execute(() -> {
			w.maxFileSize = maxFileSize;
			w.maxAge = maxAge;
			w.nextSwitch = nextSwitch;
			w.deleteIfOlder = deleteIfOlder;
		});
		return w;
	}

	/**
	 * Writes "[lineNr ][meta ]data[\n]".
	 *
	 * @param forceWrite	wait until the record is written and flushed
	 */
	public void write(byte[] meta, byte[] data, boolean addLineNr, boolean addNewLine, boolean forceWrite) throws Exception {
		throwError();
		Future<?> done = executor.submit(() -> {
			try {
				writeRecord(meta, data, addLineNr, addNewLine, forceWrite);
			} catch (IOException e) {
				if (!forceWrite) {
					error = e;
				}
				throw e;
			}
			return null;
		});
		if (forceWrite) {
			try {
				done.get();
			} catch (ExecutionException e) {
				throw (Exception) e.getCause();
			}
		}
	}

	/** writes what is queued and closes the file */
	public void close() throws IOException {
		synchronized (ThreadedFileWriter.class) {
			WRITERS.remove(logFile.getAbsolutePath(), this);
		}
		executor.shutdown();
		try {
			executor.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (out != null) {
			out.close();
			out = null;
		}
		throwError();
	}

	private void throwError() throws IOException {
		IOException e = error;
		if (e != null) {
			error = null;
			throw e;
		}
	}

	private void writeRecord(byte[] meta, byte[] data, boolean addLineNr, boolean addNewLine, boolean forceWrite) throws IOException {
		long now = System.currentTimeMillis();
		boolean switchTime = nextSwitch > 0 && now >= nextSwitch;
		if (switchTime) {
			nextSwitch = maxAge > 0 ? nextSwitch + maxAge * ((now - nextSwitch) / maxAge + 1) : -1;
		}
		if (out == null) {
			open();
		}
		byte[] head = head(meta, addLineNr);
		if (switchTime || (maxFileSize > 0 && size > 0 && size + head.length + data.length + (addNewLine ? 1 : 0) > maxFileSize)) {
			switchFile(now);
			head = head(meta, addLineNr);
		}
		out.write(head);
		out.write(data);
		if (addNewLine) {
			out.write('\n');
		}
		size += head.length + data.length + (addNewLine ? 1 : 0);
		lineNr++;
		if (forceWrite || executor.getQueue().isEmpty()) {
			out.flush();
		}
	}

	private byte[] head(byte[] meta, boolean addLineNr) {
		return ((addLineNr ? (lineNr + 1) + " " : "") + (meta != null ? new String(meta, StandardCharsets.UTF_8) + " " : ""))
				.getBytes(StandardCharsets.UTF_8);
	}

	private void open() throws IOException {
		File dir = logFile.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		out = new BufferedOutputStream(new FileOutputStream(logFile, true));
		size = logFile.length();
		lineNr = 0;
	}

	/** renames the current file, opens a new one and deletes the switched files older than deleteIfOlder */
	private void switchFile(long now) throws IOException {
		out.close();
		out = null;
		if (logFile.length() > 0) {
			String name = logFile.getName() + "." + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date(now));
			File old = new File(logFile.getAbsoluteFile().getParentFile(), name);
			for (int i = 1; old.exists(); i++) {
				old = new File(old.getParentFile(), name + "_" + i);
			}
			if (!logFile.renameTo(old)) {
				throw new IOException("unable to rename " + logFile.getAbsolutePath() + " to " + old.getName());
			}
		}
		open();
		File[] switched = logFile.getAbsoluteFile().getParentFile().listFiles(f -> f.getName().startsWith(logFile.getName() + "."));
		if (deleteIfOlder > 0 && switched != null) {
			for (File f : switched) {
				if (f.lastModified() < now - deleteIfOlder && !f.delete()) {
					throw new IOException("unable to delete " + f.getAbsolutePath());
				}
			}
		}
	}
}
