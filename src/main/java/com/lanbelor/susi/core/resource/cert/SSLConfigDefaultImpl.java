/*
 * Extends the configured SSL setup with fallbacks. After the parent has run its setup, afterInitCS
 * installs a default object for each of the three kinds (key stores, trust stores and CRLs) whose
 * map came back null or empty. The accessor overrides then return that default instead of asking
 * the parent, and each kind is decided on its own. For example, with trust stores configured but
 * no CRLs, trustStore() still goes to the parent while crl() returns a CRLDefaultImpl. The
 * defaults are only set in afterInitCS, so calls made before it go to the parent.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.CRLCfg;
import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;

import java.util.Map;

public class SSLConfigDefaultImpl extends SSLConfigImpl {

  //***************************************************** Serial Id *******************************************************

  private static final long serialVersionUID = -8349105650427564004L;

  //************************************************** Class Variables ****************************************************

  protected KeyStoreCfg keyStoreDefault;
  protected TrustStoreCfg trustStoreDefault;
  protected CRLCfg crlDefault;

  //*************************************************** Interface Methods *************************************************

  @Override
  public void afterInitCS() throws CodeSystemException {

    super.afterInitCS();

    // Read after super.afterInitCS, so the check sees whatever state the parent's setup left.
    Map<String, KeyStoreCfg> keyStoresFromCfg = this.keyStores();

    if (keyStoresFromCfg == null || keyStoresFromCfg.isEmpty() == true) {
      this.keyStoreDefault = new KeyStoreDefaultCfgImpl();
    }

    Map<String, TrustStoreCfg> trustStoresFromCfg = this.trustStores();

    if (trustStoresFromCfg == null || trustStoresFromCfg.isEmpty() == true) {
      this.trustStoreDefault = new TrustStoreDefaultCfgImpl();
    }

    Map<String, CRLCfg> crlsFromCfg = this.crls();

    if (crlsFromCfg == null || crlsFromCfg.isEmpty() == true) {
      this.crlDefault = new CRLDefaultImpl();
    }
  }

  @Override
  public KeyStoreCfg keyStore() throws Exception {
    if(this.keyStoreDefault != null) {
      return this.keyStoreDefault;
    }
    return super.keyStore();
  }

  @Override
  public KeyStoreCfg keyStore(String key) throws Exception {
    // Once a default is installed the key is ignored, so every key yields the same default key
    // store.
    return this.keyStoreDefault != null ? this.keyStoreDefault : super.keyStore(key);
  }

  @Override
  public TrustStoreCfg trustStore() throws Exception {
    if(this.trustStoreDefault != null) {
      return this.trustStoreDefault;
    }
    return super.trustStore();
  }

  @Override
  public TrustStoreCfg trustStore(String key) throws Exception {
    return this.trustStoreDefault != null ? this.trustStoreDefault : super.trustStore(key);
  }

  @Override
  public CRLCfg crl() throws Exception {
    if(this.crlDefault != null) {
      return this.crlDefault;
    }
    return super.crl();
  }

  @Override
  public CRLCfg crl(String key) throws Exception {
    return this.crlDefault != null ? this.crlDefault : super.crl(key);
  }
}
