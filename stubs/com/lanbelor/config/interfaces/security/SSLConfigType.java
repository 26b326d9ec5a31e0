/* Replacement (stand-in written for this project) of the maker's config-interfaces library: what an SSL configuration serves: client (outgoing) or server (incoming) connections. */
package com.lanbelor.config.interfaces.security;

public enum SSLConfigType
{
	CLIENT, SERVER
}
