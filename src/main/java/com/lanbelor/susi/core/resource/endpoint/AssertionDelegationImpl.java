/*
 * Holds one assertion-delegation setting read from a config element: an assertion type plus three
 * flags saying whether the assertion is mandatory, must be validated and must have been received
 * from an STS. afterInitCS fills every field from the element's attributes, so the getters return
 * the field initializers until it has run.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.security.AssertionDelegation;

import java.util.ArrayList;
import java.util.List;

public class AssertionDelegationImpl extends CI implements AssertionDelegation {	
	private static final long serialVersionUID = -1947232716441500270L;
	
	private String	assertionType	=	null;
	private boolean mandatory	=	false;
	private boolean requireValidation = true;
	private boolean requireReceivedFromSTS = false;
	
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		assertionType	= getAttrValNotNull("assertionType");
		// Each of the three flags ends up true unless its attribute says otherwise, since true is
		// passed as the default here; the differing field initializers only matter before
		// afterInitCS.
		mandatory		= getAttrValBool("mandatory", true);
		requireValidation	= getAttrValBool("requireValidation", true);
		requireReceivedFromSTS	= getAttrValBool("requireReceivedFromSTS", true);		
	}
	
	/**
	 * The same list instance is returned to every caller of alternativeKeyAttribute.
	 */
	private static final List<String>	altKeys	=	new ArrayList<String>();
	static {
		altKeys.add("key");
		altKeys.add("assertionType");		
	}
	
	public List<String> alternativeKeyAttribute() {		
		return altKeys;
	}

	public String assertionType() {
		return assertionType;
	}

	public boolean mandatory() {
		return mandatory;
	}
	
	public boolean requireValidation() {
		return requireValidation;
	}
	
	public boolean requireReceivedFromSTS() {
		return requireReceivedFromSTS;
	}
}
