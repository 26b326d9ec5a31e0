/* Replacement (stand-in written for this project) of the maker's general-purpose library: reads and
 * rewrites a file while holding an exclusive lock on a lock file in the same folder. */
package com.lanbelor.generalpurpose.utils.filesystem;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class SFileLock {

	private final File file;
	private final File lockFile;
	private FileChannel channel;
	private FileLock lock;

	public SFileLock(File file, String lockFileName) {
		this.file = file;
		this.lockFile = new File(file.getAbsoluteFile().getParentFile(), lockFileName);
	}

	/**
	 * Takes the lock.
	 *
	 * @param wait	wait until another holder releases it; otherwise fail at once
	 * @throws IOException	when the lock is held elsewhere and wait is false
	 */
	public void tryLockFile(boolean wait) throws IOException {
		channel = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		try {
			lock = wait ? channel.lock() : channel.tryLock();
		} catch (IOException | RuntimeException e) {
			channel.close();
			throw e;
		}
		if (lock == null) {
			channel.close();
			throw new IOException("file is locked :" + lockFile.getAbsolutePath());
		}
	}

	public byte[] readFile() throws IOException {
		checkLocked();
		return Files.readAllBytes(file.toPath());
	}

	/** replaces the file through a temporary file, so a reader never sees half of it */
	public void writeFile(byte[] data) throws IOException {
		checkLocked();
		File tmp = new File(lockFile.getParentFile(), file.getName() + ".tmp");
		Files.write(tmp.toPath(), data);
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	public void releaseFileLock() throws IOException {
		if (channel != null) {
			channel.close(); // releases the lock too
			channel = null;
			lock = null;
		}
	}

	private void checkLocked() throws IOException {
		if (lock == null) {
			throw new IOException("no lock held on :" + lockFile.getAbsolutePath());
		}
	}
}
