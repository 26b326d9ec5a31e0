/* Replacement (stand-in written for this project) of the maker's code-system library: the single child object of a type that a filter accepts. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemMultipleItemsFoundException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;

public class COBCfg<T> extends COBCfgValueBase<T> {

	private final COBIteratorFilter filter;

	private final Class<T> type;

	public COBCfg(COBIteratorFilter filter, Class<?> ownerClass, COBCfgValueResolver resolver, Class<T> type, T def, boolean required, String description) {
		super(String.valueOf(filter), ownerClass, resolver, def, required, description);
		this.filter = filter;
		this.type = type;
	}

	@Override
	public T value(COB owner) throws CodeSystemException {
		IteratorCOB<T> it = new IteratorCOBImpl<T>(owner.getChilds(), new COBIteratorFilter[] { filter, new COBIteratorFilterClass(type) });
		if (it.calculateCount() > 1) throw new CodeSystemMultipleItemsFoundException("more than one child with " + name + " in " + owner.buildCfgHierarchyInfo());
		return valueOrDefault(it.next(), owner);
	}
}
