/*
 * Describes one token that may be delegated: its type and three flags. afterInitCS reads them from
 * attributes, and accessor methods return them. The type is required, and loading fails if neither
 * of its attribute names is set.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.security.TokenDelegation;

import java.util.ArrayList;
import java.util.List;

public class TokenDelegationImpl extends CI implements TokenDelegation {

    private static final long serialVersionUID = -1947232716441500270L;

    /**
     * The annotation keeps this method out of GWT compilation. The tokenType attribute wins.
     * assertionType is read first and passed as the fallback, so with only assertionType set its
     * value is used, and with neither set the method throws.
     */
    @Override
    @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        tokenType = getAttrVal("tokenType", getAttrVal("assertionType"));
        if(tokenType == null) {
            throw new CodeSystemException("tokenType or assertionType should be defined");
        }
        // These reads use true as the fallback, unlike the false initializers of mandatory and
        // requireReceivedFromSTS. Those initializers only apply before afterInitCS runs.
        mandatory = getAttrValBool("mandatory", true);
        requireValidation = getAttrValBool("requireValidation", true);
        requireReceivedFromSTS = getAttrValBool("requireReceivedFromSTS", true);
    }

    /**
     * One static list is shared by all instances. alternativeKeyAttribute returns this same object
     * each time, not a copy.
     */
    private static final List<String> altKeys;
	
	static {
		altKeys = new ArrayList<>();
		altKeys.add("key");
		altKeys.add("assertionType");
		altKeys.add("tokenType");
	}

	public List<String> alternativeKeyAttribute() {
		return altKeys;
	}

	private String tokenType = null;
	private boolean mandatory = false;
	private boolean requireValidation = true;
	private boolean requireReceivedFromSTS = false;

    public String tokenType() {
        return tokenType;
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
