/* Replacement (stand-in written for this project) of the maker's general-purpose library: small
 * static helpers for names, texts, the local host, sizes and durations. */
package com.lanbelor.generalpurpose.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SUtil {

	/** a number, an optional '.' or blanks, and an optional unit: "10MB", "1.week", "-1" */
	private static final Pattern NUMBER_UNIT = Pattern.compile("\\s*(-?\\d+)\\s*\\.?\\s*([a-zA-Z]*)\\s*");

	private SUtil() { }

	/** the class name without its package, e.g. "SusiDaemon" or "Outer$1" */
	public static String classNameFromClass(Class<?> c) {
		return classNameFromClass(c.getName());
	}

	public static String classNameFromClass(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static String array2Str(String[] a) {
		return Arrays.toString(a);
	}

	public static String list2Str(List<?> l) {
		return String.valueOf(l);
	}

	public static InetAddress localHost() throws UnknownHostException {
		return InetAddress.getLocalHost();
	}

	/** indentation for a nesting level, two blanks a level */
	public static String getLevelString(int level) {
		return "  ".repeat(Math.max(level, 0));
	}

	/** "-1" (unlimited), "512", "100KB", "10.MB", "2 GB" to bytes; units B, K(B), M(B), G(B), T(B) */
	public static long fromSizeUnit2Bytes(String size) {
		Matcher m = match(size);
		long n = Long.parseLong(m.group(1));
		switch (m.group(2).toUpperCase(Locale.ROOT)) {
		case "": case "B": return n;
		case "K": case "KB": return n << 10;
		case "M": case "MB": return n << 20;
		case "G": case "GB": return n << 30;
		case "T": case "TB": return n << 40;
		default: throw new IllegalArgumentException("unknown size unit in '" + size + "'");
		}
	}

	/** "1.second", "5.minutes", "1.week", "1.month" (30 days), "1.year" (365 days) or plain millis to milliseconds */
	public static long toMillis(String duration) {
		Matcher m = match(duration);
		long n = Long.parseLong(m.group(1));
		String unit = m.group(2).toLowerCase(Locale.ROOT);
		if (unit.length() > 2 && unit.endsWith("s")) {
			unit = unit.substring(0, unit.length() - 1);
		}
		switch (unit) {
		case "": case "ms": case "milli": case "millisecond": return n;
		case "s": case "sec": case "second": return n * 1000L;
		case "min": case "minute": return n * 60000L;
		case "h": case "hour": return n * 3600000L;
		case "d": case "day": return n * 86400000L;
		case "week": return n * 7 * 86400000L;
		case "month": return n * 30 * 86400000L;
		case "year": return n * 365 * 86400000L;
		default: throw new IllegalArgumentException("unknown time unit in '" + duration + "'");
		}
	}

	private static Matcher match(String s) {
		Matcher m = NUMBER_UNIT.matcher(s == null ? "" : s);
		if (!m.matches()) {
			throw new IllegalArgumentException("not a number with unit :'" + s + "'");
		}
		return m;
	}
}
