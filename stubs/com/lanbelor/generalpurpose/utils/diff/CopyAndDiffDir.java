/* Replacement (stand-in written for this project) of the maker's general-purpose library: copies a
 * folder into a new backup folder and returns the line diff against the backup before it. */
package com.lanbelor.generalpurpose.utils.diff;

import com.lanbelor.generalpurpose.stl.STLGenUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CopyAndDiffDir {

	/** backup folders are named backup_yyyyMMdd-HHmmss-SSS, with "_error" for a copy made on a failed start */
	private static final String PREFIX = "backup_";

	/**
	 * @param exclude		names of files or folders (or their paths relative to fromDir) that are not copied; may be null
	 * @param maxBackups	backups kept in toDir; the oldest ones above it are deleted
	 * @param errorCase		the copy is made because a start failed
	 * @return the differences to the previous backup, empty when there are none or no previous backup exists
	 */
	public byte[] doBackupAndDiff(File fromDir, File toDir, String[] exclude, int maxBackups, STLGenUtils stl, boolean errorCase)
			throws IOException {
		if (!fromDir.isDirectory()) {
			throw new IOException("not a folder :" + fromDir.getAbsolutePath());
		}
		Files.createDirectories(toDir.toPath());
		List<File> backups = backups(toDir);
		String name = PREFIX + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + (errorCase ? "_error" : "");
		File backup = new File(toDir, name);
		for (int i = 1; backup.exists(); i++) {
			backup = new File(toDir, name + "_" + i);
		}
		List<String> skip = exclude == null ? List.of() : Arrays.asList(exclude);
		Path from = fromDir.toPath().toAbsolutePath();
		List<Path> copied;
		try (Stream<Path> s = Files.walk(from)) {
			copied = s.filter(p -> !excluded(from.relativize(p), skip)).collect(Collectors.toList());
		}
		for (Path p : copied) {
			Path target = backup.toPath().resolve(from.relativize(p).toString());
			if (Files.isDirectory(p)) {
				Files.createDirectories(target);
			} else {
				Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		stl.debug("CopyAndDiffDir - copied '" + from + "' to '" + backup.getAbsolutePath() + "'");
		String diff = backups.isEmpty() ? "" : diff(backups.get(backups.size() - 1).toPath(), backup.toPath());
		backups.add(backup);
		while (backups.size() > Math.max(maxBackups, 1)) {
			File old = backups.remove(0);
			deleteTree(old.toPath());
			stl.debug("CopyAndDiffDir - deleted old backup '" + old.getAbsolutePath() + "'");
		}
		return diff.getBytes(StandardCharsets.UTF_8);
	}

	private static boolean excluded(Path relative, List<String> exclude) {
		for (Path p = relative; p != null && !p.toString().isEmpty(); p = p.getParent()) {
			if (exclude.contains(p.toString()) || exclude.contains(p.getFileName().toString())) {
				return true;
			}
		}
		return false;
	}

	/** the backup folders in toDir, oldest first */
	private static List<File> backups(File toDir) {
		File[] dirs = toDir.listFiles(f -> f.isDirectory() && f.getName().startsWith(PREFIX));
		List<File> l = new ArrayList<>(Arrays.asList(dirs == null ? new File[0] : dirs));
		l.sort(Comparator.comparing(File::getName));
		return l;
	}

	/** lists the files added, removed and changed from old to now, with the changed lines */
	private static String diff(Path old, Path now) throws IOException {
		TreeSet<String> names = new TreeSet<>(files(old));
		names.addAll(files(now));
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			Path o = old.resolve(n);
			Path c = now.resolve(n);
			if (!Files.exists(o)) {
				sb.append("added :").append(n).append('\n');
			} else if (!Files.exists(c)) {
				sb.append("removed :").append(n).append('\n');
			} else if (!Arrays.equals(Files.readAllBytes(o), Files.readAllBytes(c))) {
				sb.append("changed :").append(n).append('\n');
				lineDiff(lines(o), lines(c), sb);
			}
		}
		return sb.toString();
	}

	private static List<String> files(Path root) throws IOException {
		try (Stream<Path> s = Files.walk(root)) {
			return s.filter(Files::isRegularFile).map(p -> root.relativize(p).toString()).collect(Collectors.toList());
		}
	}

	private static List<String> lines(Path p) throws IOException {
		return Arrays.asList(new String(Files.readAllBytes(p), StandardCharsets.UTF_8).split("\r?\n", -1));
	}

	/** "- line" for a removed, "+ line" for an added line, through the longest common subsequence */
	private static void lineDiff(List<String> a, List<String> b, StringBuilder sb) {
		int[][] lcs = new int[a.size() + 1][b.size() + 1];
		for (int i = a.size() - 1; i >= 0; i--) {
			for (int j = b.size() - 1; j >= 0; j--) {
				lcs[i][j] = a.get(i).equals(b.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		int i = 0;
		int j = 0;
		while (i < a.size() || j < b.size()) {
			if (i < a.size() && j < b.size() && a.get(i).equals(b.get(j))) {
				i++;
				j++;
			} else if (i < a.size() && (j == b.size() || lcs[i + 1][j] >= lcs[i][j + 1])) {
				sb.append("- ").append(a.get(i++)).append('\n');
			} else {
				sb.append("+ ").append(b.get(j++)).append('\n');
			}
		}
	}

	private static void deleteTree(Path root) throws IOException {
		try (Stream<Path> s = Files.walk(root)) {
			for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
				Files.delete(p);
			}
		}
	}
}
