/*
 * Holds one configured password character pool: a string of characters and a minimum number of
 * times they must occur. The static block registers the class with the class model and builds a
 * descriptor for each setting. afterInitCS then copies both values into fields, and the getters
 * return those fields.
 */
package com.lanbelor.susi.core.resource.password;

import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CP;
import com.lanbelor.config.interfaces.password.PasswordCharacterPoolCfg;

public class PasswordCharacterPool extends CP implements PasswordCharacterPoolCfg {
    /**
     * SUID
     */
    private static final long serialVersionUID = 8754957168179062324L;
    /**
     * Descriptors shared by every instance; each reads the setting for one instance when given it,
     * with null and 0 passed as the defaults.
     */
    private static final AttrCfgStr charactersCfg;
    private static final AttrCfgInt minOccurrencesCfg;

    static {
        COBClassModel.instance().addClassDef("PasswordCharacterPool",PasswordCharacterPool.class,"PasswordCharacterPool");
        charactersCfg = new AttrCfgStr("characters", PasswordCharacterPool.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY,null, false, "charactersCfg");
        minOccurrencesCfg = new AttrCfgInt("minOccurrences", PasswordCharacterPool.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY,0, false, "minOccurrencesCfg");
    }

    /**
     * Calling this empty method makes the JVM initialize the class, which runs the static block
     * above.
     */
    public static void init() {
        // This is the init so that the static members are initialized
    }

    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // Until this runs, characters is null and minOccurrences is 0, so the getters return
        // those.
        characters = charactersCfg.value(this);
        minOccurrences = minOccurrencesCfg.value(this);
    }

    protected String characters;

    protected int minOccurrences;

    /**
     * @see com.lanbelor.config.interfaces.password.PasswordCharacterPoolCfg#getCharacters()
     */
    @Override
    public String getCharacters() {
        return characters;
    }

    @Override
    public int getMinOccurrences() {
        return minOccurrences;
    }

}
