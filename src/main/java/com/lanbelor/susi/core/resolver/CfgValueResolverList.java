/*
 * Builds a list of configured strings from the child elements, initialising each child first if
 * needed, and returns that list from resolveValueList. The parent step then still requires a
 * single non-empty value or text on this element, and resolveValue serves that value.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.access.CodeProperty;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CfgValueResolverList<A> extends CfgValueResolver<A>  
{

	private static final long serialVersionUID = 1L;
	private List<String> value = new ArrayList<String>();
	
	@Override
	public void afterInitCS() throws CodeSystemException 
	{
		List<CodeObject> childs = getChilds();
		CodeObject s;
		
		if(childs == null || childs.size() == 0)
			throw new CodeSystemException("SAMLCfgValueList no child Elements found");	
			
		for ( Iterator<CodeObject> i = childs.iterator(); i.hasNext();) 
		{
			s = i.next();
			
			// A child that is not yet initialised is initialised here so that its value can be
			// read.
			if(!s.isAfterInitCsCalled())
				s.afterInitCS();
			
			String val = s.getValue();
			// Only CodeProperty children fall back to their text, and any child with a null or
			// empty result aborts the whole list.
			if(val == null && s instanceof CodeProperty)
				val = ((CodeProperty)s).getText();
			
			if(val == null || val.length() == 0)
				throw new CodeSystemException("SAMLCfgValueList value == null or empty");
			
			value.add(val);
		}
		
		super.afterInitCS();
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException
	{
		if(stl.shouldLog().trace())
			stl.trace(buildCfgHierarchyInfo() + " - return :" + value);
		return value;
	}
}
