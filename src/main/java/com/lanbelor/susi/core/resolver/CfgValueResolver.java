/*
 * Supplies a fixed configured string as the resolver result and ignores the transaction data
 * passed in. afterInitCS fills the value from the constructor argument, the base value or the
 * element text, and splits it on commas. resolveValue then returns the whole string, and
 * resolveValueList returns the split parts.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public class CfgValueResolver<A> extends ValueResolverBase<A>  
{

	private static final long serialVersionUID = 1L;
	private String value = null;
	private List<String> valueList = new ArrayList<String>();
	
	public CfgValueResolver () {
	}
	
	public CfgValueResolver(String val) {
		value = val;
	}

	@Override
	public void afterInitCS() throws CodeSystemException 
	{
		// A value passed to the constructor returns here, so the comma split and the base
		// afterInitCS are not run for it.
		if(value != null)
			return;
		
		value = super.getValue();
		if(value == null)
			value = getText();
		
		if(value == null || value.length() == 0)
			throw new CodeSystemException("SAMLCfgValue value == null :" + buildCfgHierarchyInfo());
		
		// For example, "a,b" gives [a, b]; spaces around parts are kept, and split drops trailing
		// empty parts, so "a,b," also gives two entries.
		String[] arr = value.split(",");
		for (String s : arr ) valueList.add(s);
		
		super.afterInitCS();
	}
	
	@Override
	public final String getValue() {
		return value;
	}

	@Override
	public String resolveValue(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		
		if(stl.shouldLog().trace())
			stl.trace(buildCfgHierarchyInfo() + " - return :" + value);
		return value;
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException
	{
		if(stl.shouldLog().trace())
			stl.trace(buildCfgHierarchyInfo() + " - return :" + valueList);
		return valueList;
	}
	
	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.CORE;
	}
}
