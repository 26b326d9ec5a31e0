/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a certificate revocation list. */
package com.lanbelor.config.interfaces.security;

import java.security.cert.Certificate;

public interface CRLCfg
{
	boolean isRevoked(Certificate cert);
}
