/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the settings of a password generator: length and character pools. */
package com.lanbelor.config.interfaces.password;

import java.util.List;

public interface PasswordGeneratorCfg
{
	int getPasswordLength();

	List<PasswordCharacterPoolCfg> getCharacterPools();
}
