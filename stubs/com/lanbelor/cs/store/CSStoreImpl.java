/* Replacement (stand-in written for this project) of the maker's code-system library: keeps each loaded code system by its name, with the folder it was read from, and reloads it. */
package com.lanbelor.cs.store;

import com.lanbelor.codesystem.access.CSListener;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.cs.reader.CSReaderJDOM;
import com.lanbelor.valueset.model.impl.SchemeSetSystemImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSStoreImpl {

	private static final CSStoreImpl instance = new CSStoreImpl();

	private static class Loaded {
		final File dir;
		final CodeSystemDef def;
		SchemeSetSystemImpl root;
		long lastModified;

		Loaded(File dir, CodeSystemDef def) {
			this.dir = dir;
			this.def = def;
		}

		File file() {
			return new File(root.getDatasourceInfo());
		}
	}

	private final Map<String, Loaded> loaded = new HashMap<String, Loaded>();

	public static CSStoreImpl instance() {
		return instance;
	}

	/**
	 * the root of the named code system; it is read if it is not loaded yet, or was loaded from
	 * another folder (CSReaderJDOM.getSPIRIT_CODESYSTEM_DIR()) or as another root class
	 */
	public synchronized SchemeSetSystemImpl codeSystem(CodeSystemDef def) throws CodeSystemException {
		File dir = new File(CSReaderJDOM.getSPIRIT_CODESYSTEM_DIR()).getAbsoluteFile();
		Loaded l = loaded.get(def.getName());
		if (l == null || !l.dir.equals(dir) || !l.def.getImplClassName().equals(def.getImplClassName())) {
			Loaded read = new Loaded(dir, def);
			read.root = CSReaderJDOM.read(dir, def);
			read.lastModified = read.file().lastModified();
			loaded.put(def.getName(), l = read);
		}
		return l.root;
	}

	/**
	 * reads the named code system again, if it is loaded: tells the listeners reloadStart, reads the
	 * new root, hands what unload() of the old root returns to loaded(..) of the new one, calls
	 * unLoadOnDemand() on the old objects and tells the listeners reloadFinihsed. If reading fails, the
	 * old root gets reloadError(..) and stays unless useOldInstanceOnReloadError() is false.
	 */
	public synchronized void reloadCS(String csName) {
		Loaded l = loaded.get(csName);
		if (l == null) return;
		SchemeSetSystemImpl old = l.root;
		for (CSListener listener : new ArrayList<CSListener>(old.listeners()))
			listener.reloadStart(old);
		l.lastModified = l.file().lastModified();
		try {
			SchemeSetSystemImpl root = CSReaderJDOM.read(l.dir, l.def);
			root.listeners().addAll(old.listeners());
			Object state = old.unload();
			l.root = root;
			root.loaded(state);
			unLoadOnDemand(old);
		} catch (CodeSystemException e) {
			old.reloadError(e);
			if (!old.useOldInstanceOnReloadError()) loaded.remove(csName);
		}
		for (CSListener listener : new ArrayList<CSListener>(l.root.listeners()))
			listener.reloadFinihsed(l.root);
	}

	private static void unLoadOnDemand(COB cob) {
		for (COB c : cob.getChildCOBs())
			unLoadOnDemand(c);
		cob.unLoadOnDemand();
	}

	/** the names of the loaded code systems; only those whose file changed since it was read if changedOnly is set */
	public synchronized List<String> scan(boolean changedOnly) {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Loaded> e : loaded.entrySet())
			if (!changedOnly || e.getValue().file().lastModified() != e.getValue().lastModified) names.add(e.getKey());
		return names;
	}
}
