/*
 * Reads the required "datasource" and "databaseName" attributes of a resource during
 * initialisation and exposes them, with "datasource" declared as the alternative key.
 */
package com.lanbelor.susi.core.resource.db;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

public class SusiDBDatasource extends SusiResourceImpl
{
	private static final long serialVersionUID = 1L;
	private String datasource = null;
	private String databaseName = null;
	
	private final static List<String> altKeys = new ArrayList<String>();
	
	static
	{
		altKeys.add("datasource");
	}
	
	@Override
	public void afterInitCS() throws CodeSystemException
	{
		datasource = getAttrValNotNull("datasource");
		databaseName = getAttrValNotNull("databaseName");
		
		// Here the attributes are read before the parent's afterInitCS runs, so they are already
		// set even if that call fails.
		super.afterInitCS();
	}
	
	public List<String> alternativeKeyAttribute() 
	{
		return altKeys;
	}
	
	public String getDatasource() 
	{
		return datasource;
	}
	
	public String getDatabaseName() 
	{
		return databaseName;
	}	
}
