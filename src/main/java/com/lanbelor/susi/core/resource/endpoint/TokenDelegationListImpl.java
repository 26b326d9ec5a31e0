/*
 * Groups the TokenDelegation children of a configuration object with lower and upper bounds on how
 * many tokens to delegate. afterInitCS reads the bounds from attributes and collects the matching
 * children, and the accessors then return these cached results.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.security.TokenDelegation;
import com.lanbelor.config.interfaces.security.TokenDelegationList;

import java.util.ArrayList;
import java.util.List;

public class TokenDelegationListImpl extends CI implements TokenDelegationList {

    private static final long serialVersionUID = -1947232716441500270L;

    @Override
    @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // The token names take precedence over the assertion names. For example, with only
        // maxAssertionsToDelegate=3 set, the maximum becomes 3. With neither name set, the minimum
        // is 0 and the maximum is Integer.MAX_VALUE.
        minTokensToDelegate = getAttrValInt("minTokensToDelegate", getAttrValInt("minAssertionsToDelegate", 0));
        maxTokensToDelegate = getAttrValInt("maxTokensToDelegate", getAttrValInt("maxAssertionsToDelegate", Integer.MAX_VALUE));
        // Keeps only the children that pass a class filter for TokenDelegation. The result
        // replaces the empty list from the field initializer.
        tokens2Delegate = new IteratorCOBImpl(getChilds(), new COBIteratorFilter[] { new COBIteratorFilterClass(TokenDelegation.class) } ).getList();
    }

    private int minTokensToDelegate = 0;
    private int maxTokensToDelegate = Integer.MAX_VALUE;
    private List<TokenDelegation> tokens2Delegate = new ArrayList<>();

    public List<TokenDelegation> tokensToDelegate() {
        return tokens2Delegate;
    }

 	public int minTokensToDelegate() {
 		return minTokensToDelegate;
 	}

 	public int maxTokensToDelegate() {
 		return maxTokensToDelegate;
 	}

}
