/*
 * Records the organisation and user of a transaction on the STL log object. afterInitCS looks up
 * four resolvers from the configuration properties. Each extract method resolves one of them with
 * a null instance map and adds ids to the index IDs and names to the index text. The add methods
 * wrap the results in an STLOrganization or STLUser and set it on the STL.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLOrganization;
import com.lanbelor.translog.log.obj.STLUser;

public class UserLogger extends CI
{
	private static final long serialVersionUID = 1L;
	
	private ValueResolverBase organisationName = null;
	private ValueResolverBase organisationID = null;
	private ValueResolverBase userName = null;
	private ValueResolverBase userID = null;

	@Override
	public void afterInitCS() throws CodeSystemException 
	{
		super.afterInitCS();
		
		// A null result from getCP leaves the field null, and the matching extract method then
		// returns null without touching the STL.
		organisationName = (ValueResolverBase)getCP("organisationName");
		
		organisationID = (ValueResolverBase)getCP("organisationID");
		
		userName = (ValueResolverBase)getCP("userName");
		
		userID = (ValueResolverBase)getCP("userID");
	}
	
	public void addOrganizationAndUserToSTL(SusiTransactionData data, STL stl) throws SException
	{
		// The organisation is handled before the user, so its index entries are added first.
		addOrganizationToSTL(data, stl);
		addUserToSTL(data, stl);
	}
	
	public STLOrganization addOrganizationToSTL(SusiTransactionData data, STL stl) throws SException
	{
		String oId = extractOrgID(data, stl);
		String oName = extractOrgName(data, stl);
		
		if(stl.shouldLog().debug())
			stl.debug("SAMLAssertionUserLogger - extracted organisationID :" + oId + ", organisationName :" + oName);
		
		STLOrganization org = null;
		
		// An object is set only if the id or the name resolved. With id "42" and name null,
		// STLOrganization("42", null) is set, and "42" has already been added as an index ID.
		if(oId != null || oName != null)
		{
			org = new STLOrganization(oId, oName);
			stl.setOrganization(org);
		}
		
		return org;
	}
	
	
	public String extractOrgID(SusiTransactionData data, STL stl) throws SException
	{
		String oId = null;
		
		if(organisationID != null)
		{
			oId = organisationID.resolveValue(data, (Object)null, stl);
			
			if(oId != null)
				stl.addIndexIDs(oId);
		}
		
		return oId;
	}
	
	public String extractOrgName(SusiTransactionData data, STL stl) throws SException
	{
		String oName = null;
		
		if(organisationName != null)
		{
			oName = organisationName.resolveValue(data, (Object)null, stl);
			
			if(oName != null)
				stl.addIndexText(oName);
		}
		
		return oName;
	}
	
	public STLUser addUserToSTL(SusiTransactionData data, STL stl) throws SException
	{
		String id = extractUserID(data, stl);
		String name = extractUserName(data, stl);
		
		if(stl.shouldLog().debug())
			stl.debug("SAMLAssertionUserLogger - extracted userID :" + id + ", userName :" + name);
		
		STLUser usr = null;
		
		// When both are null, no user is set and null is returned, which leaves any user already
		// on the STL in place.
		if(id != null || name != null)
		{
			usr = new STLUser(id, name);
			stl.setUser(usr);
		}
		
		return usr;
	}
	
	public String extractUserID(SusiTransactionData data, STL stl) throws SException
	{
		String id = null;
		
		if(userID != null)
		{
			id = userID.resolveValue(data, (Object)null, stl);
			
			if(id != null)
				stl.addIndexIDs(id);
		}
		
		return id;
	}
	
	public String extractUserName(SusiTransactionData data, STL stl) throws SException
	{
		String name = null;
		
		if(userName != null)
		{
			name = userName.resolveValue(data, (Object)null, stl);
			
			if(name != null)
				stl.addIndexText(name);
		}
		
		return name;
	}
}
