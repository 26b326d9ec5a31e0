/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the settings for sending an e-mail: server and content. */
package com.lanbelor.config.interfaces.email;

public interface EmailCfg
{
	EmailServerCfg getServerConfiguration();

	EmailContentCfg getContentConfiguration();
}
