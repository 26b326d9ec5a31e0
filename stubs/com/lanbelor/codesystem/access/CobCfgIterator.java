/* Replacement (stand-in written for this project) of the maker's code-system library: the child objects of a type that a filter accepts. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;

public class CobCfgIterator<T> extends COBCfgValueBase<IteratorCOB<T>> {

	private final COBIteratorFilter filter;

	private final Class<T> type;

	/** @param required at least one child must match */
	public CobCfgIterator(COBIteratorFilter filter, Class<?> ownerClass, Class<T> type, boolean required, String description) {
		super(String.valueOf(filter), ownerClass, COBCfgValueResolver.COB_ONLY, null, required, description);
		this.filter = filter;
		this.type = type;
	}

	/** never null, empty when nothing matches */
	@Override
	public IteratorCOB<T> value(COB owner) throws CodeSystemException {
		IteratorCOB<T> it = new IteratorCOBImpl<T>(owner.getChilds(), new COBIteratorFilter[] { filter, new COBIteratorFilterClass(type) });
		if (required && it.calculateCount() == 0) throw new CodeSystemItemNotFoundException("no child with " + name + " in " + owner.buildCfgHierarchyInfo());
		return it;
	}
}
