/*
 * Holds a user name and password, read from the username and password attributes in afterInitCS
 * after the parent resource's own initialization.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.UserAuthentication;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class UserAuthenticationImpl extends SusiResourceImpl implements UserAuthentication {

    private static final long serialVersionUID = -582626281518041491L;
    private String userName;
    private String password;

    @Override
    @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // Both attributes are read with getAttrValNotNull, unlike the plain reads in the other
        // files. Until afterInitCS runs, both accessors return null.
        userName = getAttrValNotNull("username");
        password = getAttrValNotNull("password");
    }

    @Override
    public String userName() {
        return userName;
    }

    @Override
    public String password() {
        return password;
    }

}
