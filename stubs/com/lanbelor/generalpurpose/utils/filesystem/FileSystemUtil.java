/* Replacement (stand-in written for this project) of the maker's general-purpose library: reads
 * files and lists the files of a folder. */
package com.lanbelor.generalpurpose.utils.filesystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public final class FileSystemUtil {

	private FileSystemUtil() { }

	public static byte[] readFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Adds the files of dir to out, in name order.
	 *
	 * @param recursive	also add the files of the sub-folders
	 */
	public static void convertDirToList(File dir, List<File> out, boolean recursive) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("not a readable folder :" + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isFile()) {
				out.add(f);
			} else if (recursive && f.isDirectory()) {
				convertDirToList(f, out, true);
			}
		}
	}
}
