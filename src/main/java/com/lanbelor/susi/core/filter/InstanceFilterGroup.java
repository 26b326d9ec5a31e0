/*
 * Combines child instance filters into one filter that matches only when every child matches. The
 * child list is built in afterInitCS from the configured children, so filter relies on
 * initialization having run first. Children are evaluated in list order with the same transaction
 * data, filter object and log.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CP;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public class InstanceFilterGroup extends CP implements SusiInstanceFilter
{

	private static final long serialVersionUID = 1L;

	private List<SusiInstanceFilter> instanceDataFilter = null;

	@Override
	public void afterInitCS() throws CodeSystemException
	{
		super.afterInitCS();

		instanceDataFilter = new IteratorCOBImpl<SusiInstanceFilter> (SusiInstanceFilter.class, getChilds()).getList();
	}

	@Override
	public boolean filter (SusiTransactionData td, SusiFilterObject sfo, STL stl) throws CodeSystemException
	{
		for (SusiInstanceFilter f : instanceDataFilter)
		{
			boolean fMatch = f.filter(td, sfo, stl);

			// The first rejecting child ends the loop, so later children are not called.
			if (!fMatch)
			{
				return false;
			}
		}

		// Reached when every child matched, which includes an empty child list.
		return true;
	}

	@Override
	public String buildCfgHierarchyInfo()
	{
		return super.buildCfgHierarchyInfo();
	}
}
