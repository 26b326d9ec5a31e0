/* Replacement (stand-in written for this project) of the maker's code-system library: the root object of a loaded code system: its name, its listeners and the hooks of a reload,
 * which a root class overrides (see CSStoreImpl.reloadCS). */
package com.lanbelor.valueset.model.impl;

import com.lanbelor.codesystem.access.CSListener;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.valueset.model.interfaces.SchemeSetSystem;

import java.util.ArrayList;
import java.util.List;

public class SchemeSetSystemImpl extends CI implements SchemeSetSystem {

	private static final long serialVersionUID = 1L;

	private String name = null;

	private transient List<CSListener> listeners = new ArrayList<CSListener>();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void addListener(CSListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public List<CSListener> listeners() {
		return listeners;
	}

	/** whether a failed reload keeps this instance: attribute "useOldInstanceOnReloadError", default true */
	public boolean useOldInstanceOnReloadError() {
		return getAttrValBool("useOldInstanceOnReloadError", true);
	}

	/** called on the old root once its replacement is read; the result is handed to loaded(..) of the new root */
	public Object unload() {
		return null;
	}

	/** called on the new root with what unload() of the old root returned */
	public void loaded(Object state) {
	}

	/** called on the old root when reading its replacement failed */
	public void reloadError(CodeSystemException e) {
	}
}
