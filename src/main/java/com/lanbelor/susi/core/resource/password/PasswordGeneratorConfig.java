/*
 * Holds the password generator settings: the password length and the list of character pools found
 * among this object's configured children of class PasswordCharacterPool. The static block
 * registers the class, calls PasswordCharacterPool.init() so that the pool class runs its own
 * registration, and builds the two setting descriptors. afterInitCS reads both values into fields,
 * and the getters expose them.
 */
package com.lanbelor.susi.core.resource.password;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.access.CobCfgIterator;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.config.interfaces.password.PasswordCharacterPoolCfg;
import com.lanbelor.config.interfaces.password.PasswordGeneratorCfg;

import java.util.List;

public class PasswordGeneratorConfig extends CI implements PasswordGeneratorCfg {

    /**
     * SUID
     */
    private static final long serialVersionUID = -4847889461886123252L;

    /**
     * Passes 8 as the default length.
     */
    private static final AttrCfgInt passwordLengthCfg;
    @GwtIncompatible
    private static final CobCfgIterator<PasswordCharacterPool> passwordCharacterPoolsCfg;

    public static void init() {
        // This is the init so that the static members are initialized
    }

    static {
        COBClassModel.instance().addClassDef("PasswordGeneratorConfig",PasswordGeneratorConfig.class,"PasswordGeneratorConfig");
        // Forces the pool class's static block to run, registering it before the iterator that
        // filters on it is built.
        PasswordCharacterPool.init();
        passwordLengthCfg = new AttrCfgInt("passwordLength", PasswordGeneratorConfig.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, 8, false, "The length of the password to generate.");
        passwordCharacterPoolsCfg = new CobCfgIterator<PasswordCharacterPool>(new COBIteratorFilterClass(PasswordCharacterPool.class), PasswordGeneratorConfig.class, PasswordCharacterPool.class, false,"The pool of characters used for the password generation.");
    }

    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        passwordLength = passwordLengthCfg.value(this);
        // The descriptor's value is cast to IteratorCOB to get its list; before this runs the
        // field is null.
        paswordCharacterPools = ((IteratorCOB) passwordCharacterPoolsCfg.value(this)).getList();
    }

    /**
     * The initializer 0 applies only until afterInitCS overwrites it.
     */
    protected int passwordLength = 0;

    protected List<? extends PasswordCharacterPoolCfg> paswordCharacterPools;


    /**
     * @see com.lanbelor.config.interfaces.password.PasswordGeneratorCfg#getPasswordLength()
     */
    @Override
    public int getPasswordLength() {
        return passwordLength;
    }


    /**
     * @see com.lanbelor.config.interfaces.password.PasswordGeneratorCfg#getCharacterPools()
     */
    @Override
    public List<PasswordCharacterPoolCfg> getCharacterPools() {
        // Unchecked cast from the wildcard list type; the method returns the stored list itself
        // and makes no copy.
        return (List<PasswordCharacterPoolCfg>)paswordCharacterPools;
    }
}
