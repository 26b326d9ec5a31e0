/* Replacement (stand-in written for this project) of the maker's code-system library: the child objects of a type that a filter accepts (as CobCfgIterator). */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.model.COBIteratorFilter;

public class CobCfgIteratorSimple<T> extends CobCfgIterator<T> {

	public CobCfgIteratorSimple(COBIteratorFilter filter, Class<?> ownerClass, Class<T> type, boolean required, String description) {
		super(filter, ownerClass, type, required, description);
	}
}
