/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a trust store with its trusted certificates. */
package com.lanbelor.config.interfaces.security;

import java.security.cert.X509Certificate;
import java.util.List;

public interface TrustStoreCfg
{
	X509Certificate trustStoreAliasCertificate();

	List<X509Certificate> trustedCertificates();

	List<X509Certificate> trustStoreAliasCertificateChain();
}
