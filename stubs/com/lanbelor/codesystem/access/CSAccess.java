/* Replacement (stand-in written for this project) of the maker's code-system library: opens a code system: gives its loaded root, which CSStoreImpl keeps between accesses. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.cs.store.CSStoreImpl;
import com.lanbelor.valueset.model.impl.SchemeSetSystemImpl;

public class CSAccess<T> {

	private final T cs;

	/**
	 * @param listener added to the code system unless null
	 * @throws CodeSystemException if the code system is unknown or cannot be read
	 */
	@SuppressWarnings("unchecked")
	public CSAccess(CodeSystemDef def, CSListener listener) throws CodeSystemException {
		SchemeSetSystemImpl root = CSStoreImpl.instance().codeSystem(def);
		if (listener != null) root.addListener(listener);
		cs = (T) root;
	}

	/** the root object of the code system */
	public T cs() {
		return cs;
	}
}
