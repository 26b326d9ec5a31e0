/*
 * Supplies a CRL configuration that holds no list. setCRL discards its argument, the getters and
 * cfgKey return null, and isRevoked reports false for every certificate, so no certificate is ever
 * treated as revoked.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.config.interfaces.security.CRLCfg;

import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;

/**
 * A default {@code CRLCfg} implementation
 */
public class CRLDefaultImpl implements CRLCfg {

  public void setCRL(X509CRL crl) {

  }

  public X509CRL getCRL() {
    return null;
  }

  public String cfgKey() {
    return null;
  }

  public File getCrlPath() {
    return null;
  }

  @Override
  public boolean isRevoked(Certificate cert) {
    return false;
  }
}
