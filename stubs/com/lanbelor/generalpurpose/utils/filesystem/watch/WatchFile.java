/* Replacement (stand-in written for this project) of the maker's general-purpose library: watches a
 * file or folder through java.nio WatchService in a daemon thread and tells a listener of changes. */
package com.lanbelor.generalpurpose.utils.filesystem.watch;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WatchFile {

	private final WatchService watcher;

	/**
	 * @param path			a folder, or a file, whose folder is then watched for changes of that file
	 * @param recursive		for a folder, also watch its sub-folders existing now
	 */
	public WatchFile(File path, WatchFileListener listener, boolean recursive) throws IOException {
		Path watched = path.toPath().toAbsolutePath();
		boolean folder = Files.isDirectory(watched);
		watcher = watched.getFileSystem().newWatchService();
		List<Path> dirs = List.of(folder ? watched : watched.getParent());
		if (folder && recursive) {
			try (Stream<Path> s = Files.walk(watched)) {
				dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
			}
		}
		for (Path d : dirs) {
			d.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
					StandardWatchEventKinds.ENTRY_MODIFY);
		}
		Thread t = new Thread(() -> {
			try {
				while (true) {
					WatchKey key = watcher.take();
					Path dir = (Path) key.watchable();
					for (WatchEvent<?> event : key.pollEvents()) {
						if (folder || watched.equals(dir.resolve(String.valueOf(event.context())))) {
							listener.watcherChanged(dir, event);
							listener.changed(path);
						}
					}
					key.reset();
				}
			} catch (InterruptedException | ClosedWatchServiceException e) {
				// stopped
			}
		}, "WatchFile " + watched);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			watcher.close();
		} catch (IOException e) {
			// the watcher thread ends anyway
		}
	}
}
