/*
 * Trust store configuration type with no behaviour beyond TrustStoreCfgImpl.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.config.interfaces.security.TrustStoreCfg;

public class TokenValidatorTrustStore extends TrustStoreCfgImpl implements TrustStoreCfg
{
	private static final long serialVersionUID = 1L;
}
