/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the content of an e-mail. */
package com.lanbelor.config.interfaces.email;

public interface EmailContentCfg
{
}
