/*
 * Extends a code object with two filtering hooks: checking transaction data while writing to a
 * given log, and exposing a list of per-instance filters.
 */
package com.lanbelor.susi.core;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public interface SusiFilterObject extends CodeObject {

	
	/**
	 * filters the given transaction data<br/>
	 * 
	 * @throws CodeSystemException if the data cannot be filtered<br/>
	 */
	@GwtIncompatible("Class 'STL' and 'SusiTransactionData' contains GWT-Incompatible code") 
	public boolean filterData(SusiTransactionData data, STL ml) throws CodeSystemException;

	
	/**
	 * The root SusiCfgImpl returns null here, so callers must handle null as well as a list.
	 */
	@GwtIncompatible("Class 'SusiInstanceFilter' contains GWT-Incompatible code") 
	public List<SusiInstanceFilter> instanceDataFilter();
	
	
	
}
