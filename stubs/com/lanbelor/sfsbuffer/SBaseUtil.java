/* Replacement (stand-in written for this project) of the maker's buffer library: static helpers for
 * paths, deflate compression, size and time texts and thread dumps. */
package com.lanbelor.sfsbuffer;

import java.io.ByteArrayOutputStream;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class SBaseUtil {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	private SBaseUtil() { }

	/** replaces ${name} by the system property or else the environment variable name, and a leading "~" by the user's home */
	public static String parsePath(String path) {
		if (path.startsWith("~")) {
			path = System.getProperty("user.home") + path.substring(1);
		}
		Matcher m = PLACEHOLDER.matcher(path);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = System.getProperty(m.group(1), System.getenv(m.group(1)));
			if (v == null) {
				throw new IllegalArgumentException("unknown placeholder ${" + m.group(1) + "} in path :" + path);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		return m.appendTail(sb).toString();
	}

	public static byte[] compress(byte[] data, int level) {
		Deflater deflater = new Deflater(level);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("incomplete deflate data");
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}

	/** e.g. "512 B", "1.5 MB" */
	public static String toSizeUnitString(long bytes) {
		double v = bytes;
		int u = 0;
		while (Math.abs(v) >= 1024 && u < SIZE_UNITS.length - 1) {
			v /= 1024;
			u++;
		}
		return (u == 0 ? String.valueOf(bytes) : String.format("%.1f", v)) + " " + SIZE_UNITS[u];
	}

	/** e.g. "350ms", "2s 15ms", "1h 0m 5s 0ms", "3d 2h 0m 0s 0ms" */
	public static String toTimeUnitString(long ms) {
		long[] sizes = { 86400000L, 3600000L, 60000L, 1000L };
		String[] units = { "d", "h", "m", "s" };
		StringBuilder sb = new StringBuilder(ms < 0 ? "-" : "");
		long rest = Math.abs(ms);
		boolean started = false;
		for (int i = 0; i < sizes.length; i++) {
			if (started || rest >= sizes[i]) {
				sb.append(rest / sizes[i]).append(units[i]).append(' ');
				rest %= sizes[i];
				started = true;
			}
		}
		return sb.append(rest).append("ms").toString();
	}

	public static String threadInfoToString(long id, boolean printStack, ThreadMXBean bean) {
		return threadInfoToString(id, printStack, bean, printStack ? bean.getThreadInfo(id, Integer.MAX_VALUE) : bean.getThreadInfo(id));
	}

	/** one line "id, name, state, blocked, waited[, cpu]" and with printStack the stack below it; info may belong to a thread that has ended */
	public static String threadInfoToString(long id, boolean printStack, ThreadMXBean bean, ThreadInfo info) {
		if (info == null) {
			return "[id :" + id + "] no thread info";
		}
		StringBuilder sb = new StringBuilder("[id :" + id + ", name :" + info.getThreadName() + ", state :" + info.getThreadState()
				+ ", blocked :" + info.getBlockedCount() + ", waited :" + info.getWaitedCount());
		if (info.getLockName() != null) {
			sb.append(", lock :").append(info.getLockName());
		}
		long cpu = bean.isThreadCpuTimeSupported() && bean.isThreadCpuTimeEnabled() ? bean.getThreadCpuTime(id) : -1;
		if (cpu >= 0) {
			sb.append(", cpu :").append(toTimeUnitString(cpu / 1000000));
		}
		sb.append(']');
		if (printStack) {
			for (StackTraceElement e : info.getStackTrace()) {
				sb.append("\n\tat ").append(e);
			}
		}
		return sb.toString();
	}

	public static String classNameFromClass(Class<?> c) {
		return c.getName().substring(c.getName().lastIndexOf('.') + 1);
	}
}
