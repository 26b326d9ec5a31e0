/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a pool of characters a generated password takes a minimum of. */
package com.lanbelor.config.interfaces.password;

public interface PasswordCharacterPoolCfg
{
	String getCharacters();

	int getMinOccurrences();
}
