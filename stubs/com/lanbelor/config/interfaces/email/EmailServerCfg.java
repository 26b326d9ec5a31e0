/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the mail server settings. */
package com.lanbelor.config.interfaces.email;

public interface EmailServerCfg
{
}
