/*
 * Concatenates the outputs of the child resolvers configured beneath this code object, in child
 * order. afterInitCS collects the children before running the base initialization, then reads the
 * optional "separator" attribute. Without a separator, each child contributes its single value.
 * With one, each child's value list is joined by the separator, and those joined pieces are
 * appended back to back.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 
 * Implements a {@link SusiValuesResolver} for all code objects having and resolving their key or value from the data of possible multiple underlying
 * {@link SusiValuesResolver}. The resolving SusiValuesResolver are defined within the codesysten.
 * 
 */
public class CombinedValueResolverBase<A> extends ValueResolverBase<A> {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Null until afterInitCS runs, so resolving before initialization fails.
	 */
	protected List<SusiValuesResolver<?>>	childs;
	private String				separator			= null;

	@Override
	public void afterInitCS() throws CodeSystemException {

		IteratorCOBImpl<SusiValuesResolver<?>> it = new IteratorCOBImpl<SusiValuesResolver<?>>(SusiValuesResolver.class, getChilds()) {};
		childs = it.getList();

		super.afterInitCS();

		separator = getAttrVal("separator");

	}

	@Override
	public String resolveValue(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		StringBuffer sb = new StringBuffer();
		for (SusiValuesResolver vr : childs) {
			// The separator applies only inside one child's list, never between children: lists
			// ["a","b"] and ["c"] with "," give "a,bc".
			if (separator != null) {
				List<String> values = vr.resolveValueList(data, instanceMap, stl);
				if (values != null && values.size() > 0) {
					sb = sb.append(values.stream().collect(Collectors.joining(separator)));
				}
			}
			else {
				// StringBuffer.append appends a null child value as the text "null".
				sb.append(vr.resolveValue(data, instanceMap, stl));
			}
		}

		String s = sb.toString();
		if (stl.shouldLog().trace()) {
			stl.trace(buildCfgHierarchyInfo() + " - return :" + s);
		}
		return s;
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		// A one-element list holding the whole concatenation, not one entry per child.
		List<String> list = new ArrayList<>();
		list.add(resolveValue(data, instanceMap, stl));
		return list;
	}

	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.CORE;
	}
}
