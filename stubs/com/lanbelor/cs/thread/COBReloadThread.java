/* Replacement (stand-in written for this project) of the maker's code-system library: finds the loaded code systems whose files changed and reloads them; it runs on demand. */
package com.lanbelor.cs.thread;

import com.lanbelor.cs.store.CSStoreImpl;

import java.util.List;

public class COBReloadThread {

	private static final COBReloadThread instance = new COBReloadThread();

	public static COBReloadThread instance() {
		return instance;
	}

	/** the names of the loaded code systems, only the changed ones if changedOnly is set */
	public List<String> scan(boolean changedOnly) {
		return CSStoreImpl.instance().scan(changedOnly);
	}

	/** reloads each named code system through CSStoreImpl.reloadCS */
	public void reload(List<String> csNames) {
		for (String name : csNames)
			CSStoreImpl.instance().reloadCS(name);
	}
}
