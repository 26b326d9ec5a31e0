/*
 * Key store configuration type with no behaviour beyond KeyStoreCfgImpl.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.config.interfaces.security.KeyStoreCfg;

public class TokenIssuerKeyStore extends KeyStoreCfgImpl implements KeyStoreCfg
{
	private static final long serialVersionUID = 1L;
}
