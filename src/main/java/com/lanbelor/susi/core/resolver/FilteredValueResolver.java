/*
 * Delegates to exactly one child resolver, chosen on each call by SusiInstanceDataFilter against
 * the transaction data. afterInitCS collects the children and reads "stopMatchFilter", default
 * true, which is passed to the filter together with isMandatory(). Both resolve methods repeat the
 * same selection. They return null when nothing is chosen, and otherwise return the chosen child's
 * single value or value list unchanged.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.filter.SusiInstanceDataFilter;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

/**
 * 
 * Implements a {@link SusiValuesResolver} for all code objects having and resolving their key or value from a data filtered value resolver. Which child
 * value resolver is used is decided by a {@link SusiInstanceDataFilter} on the transaction data.
 * 
 */
public class FilteredValueResolver<A> extends ValueResolverBase<A> {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Built without the class argument that CombinedValueResolverBase passes to the iterator and
	 * typed List<?>, so the chosen object is cast to SusiValuesResolver after selection.
	 */
	protected List<?>			childs;
	protected boolean			stopMatchFilter		= true;

	@Override
	final public void afterInitCS() throws CodeSystemException {

		IteratorCOBImpl<SusiValuesResolver<?>> it = new IteratorCOBImpl<SusiValuesResolver<?>>(getChilds()) {};
		childs = it.getList();

		super.afterInitCS();

		stopMatchFilter = getAttrValBool("stopMatchFilter", true);
	}

	@Override
	public String resolveValue(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		SusiValuesResolver usedResolver = null;
		try {
			// A CodeSystemException from the filter is reported as
			// UnableToLocateUniqueValueResolver with the configuration hierarchy info.
			usedResolver = (SusiValuesResolver) new SusiInstanceDataFilter<>().objectForDataFilter(childs, data, "ValueResolver", stl, isMandatory(), stopMatchFilter);
		}
		catch (CodeSystemException e) {
			throw new SException(SExceptionInfo.UnableToLocateUniqueValueResolver, e.getMessage(), buildCfgHierarchyInfo(), e);
		}

		// Null means no child was chosen; mandatory handling is left to the filter, which received
		// isMandatory().
		if (usedResolver == null) {
			return null;
		}

		return usedResolver.resolveValue(data, instanceMap, stl);
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		SusiValuesResolver usedResolver = null;
		try {
			// The selection runs again here on its own, so calling both methods evaluates the
			// filter twice.
			usedResolver = (SusiValuesResolver) new SusiInstanceDataFilter<>().objectForDataFilter(childs, data, "ValueResolver", stl, isMandatory(), stopMatchFilter);
		}
		catch (CodeSystemException e) {
			throw new SException(SExceptionInfo.UnableToLocateUniqueValueResolver, e.getMessage(), buildCfgHierarchyInfo(), e);
		}

		if (usedResolver == null) {
			return null;
		}

		return usedResolver.resolveValueList(data, instanceMap, stl);
	}

	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.CORE;
	}
}
