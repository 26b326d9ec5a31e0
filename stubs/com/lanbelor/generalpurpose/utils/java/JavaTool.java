/* Replacement (stand-in written for this project) of the maker's general-purpose library: renders
 * the class path of a class loader and its parents as text. */
package com.lanbelor.generalpurpose.utils.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public final class JavaTool {

	private JavaTool() { }

	public static String dumpClasspath(ClassLoader loader) {
		StringBuilder sb = new StringBuilder();
		for (ClassLoader l = loader; l != null; l = l.getParent()) {
			sb.append("ClassLoader :").append(l).append('\n');
			if (l instanceof URLClassLoader) {
				for (URL u : ((URLClassLoader) l).getURLs()) {
					sb.append("  ").append(u).append('\n');
				}
			} else if (l == ClassLoader.getSystemClassLoader()) {
				for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
					sb.append("  ").append(e).append('\n');
				}
			}
		}
		return sb.append("ClassLoader :bootstrap\n").toString();
	}
}
