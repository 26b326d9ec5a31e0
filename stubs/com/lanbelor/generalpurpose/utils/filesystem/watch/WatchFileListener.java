/* Replacement (stand-in written for this project) of the maker's general-purpose library: told by a
 * WatchFile of each change. */
package com.lanbelor.generalpurpose.utils.filesystem.watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;

public interface WatchFileListener {

	/** the raw event, with the folder it happened in */
	void watcherChanged(Path f, WatchEvent<?> event);

	/** called after watcherChanged with the watched file or folder */
	void changed(File watchFile);
}
