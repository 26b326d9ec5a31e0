/*
 * Groups assertion delegations under one config element and bounds how many of them may be
 * delegated. afterInitCS reads the minimum and maximum counts from attributes and collects the
 * children that are AssertionDelegation instances into a list, so the getters reflect the
 * configuration only after that call.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.security.AssertionDelegation;
import com.lanbelor.config.interfaces.security.AssertionDelegationList;

import java.util.ArrayList;
import java.util.List;

public class AssertionDelegationListImpl extends CI implements AssertionDelegationList {
	
	private static final long serialVersionUID = -1947232716441500270L;
	
	private int	minAssertionsToDelegate	= 0;	
	private int maxAssertionsToDelegate	=	Integer.MAX_VALUE;
	private List<AssertionDelegation> assertions2Delegate = new ArrayList<AssertionDelegation>();
	
	@SuppressWarnings("unchecked")
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Absent attributes leave the bounds open, with zero as the minimum and Integer.MAX_VALUE
		// as the maximum.
		minAssertionsToDelegate		= getAttrValInt("minAssertionsToDelegate", 0);
		maxAssertionsToDelegate		= getAttrValInt("maxAssertionsToDelegate", Integer.MAX_VALUE);
		// Replaces the empty initial list with the children filtered by class, so children of any
		// other type are left out.
		assertions2Delegate = new  IteratorCOBImpl(this.getChilds(),
				new COBIteratorFilter[]{new COBIteratorFilterClass(AssertionDelegation.class)}).getList();
	}
				
	public List<AssertionDelegation> assertionsToDelegate(){
		return assertions2Delegate;
	}		
	
	public int minAssertionsToDelegate() {
		return minAssertionsToDelegate;
	}

	public int maxAssertionsToDelegate() {
		return maxAssertionsToDelegate;
	}
}
