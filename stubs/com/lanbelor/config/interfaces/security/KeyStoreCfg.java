/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a key store with the certificate of its alias. */
package com.lanbelor.config.interfaces.security;

import java.security.cert.X509Certificate;
import java.util.List;

public interface KeyStoreCfg
{
	X509Certificate keyStoreAliasCertificate();

	List<X509Certificate> keystoreAliasCertificateChain();
}
