/* Replacement (stand-in written for this project) of the maker's config-interfaces library: an SSL configuration with its types, key stores, trust stores and CRLs. */
package com.lanbelor.config.interfaces.security;

public interface SSLConfig
{
	boolean hasSSLConfigType(SSLConfigType type);
}
