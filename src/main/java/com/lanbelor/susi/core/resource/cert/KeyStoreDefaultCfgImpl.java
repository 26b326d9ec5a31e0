/*
 * Supplies a key store configuration with no key store of its own. Every accessor returns null,
 * and createKeyManagers builds key managers from a KeyManagerFactory that is given no key store.
 * SSLConfigDefaultImpl installs it when no key stores are configured.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class KeyStoreDefaultCfgImpl implements KeyStoreCfg {

  public String cfgKey() {
    return null;
  }

  /**
   * Looks up the factory for the named algorithm, for example the value of
   * KeyManagerFactory.getDefaultAlgorithm(). An unknown name fails with
   * KeyManagerFactoryAlgorithmNotKnown before init is reached.
   */
  public KeyManager[] createKeyManagers(String algorithm) throws SException {
    KeyManagerFactory kmf;
    try {
      kmf = KeyManagerFactory.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      throw new SException(SExceptionInfo.KeyManagerFactoryAlgorithmNotKnown, algorithm, e);
    }
    try {
      KeyStore ks = null;
      // Passes a null key store and a null password, leaving the choice of key material to the
      // provider. Each checked exception from init is wrapped in an SException that carries the
      // algorithm name.
      kmf.init(ks, null);
    } catch (UnrecoverableKeyException e) {
      throw new SException(SExceptionInfo.KeyStoreKeyNotRecoverable, algorithm, e);
    } catch (KeyStoreException e) {
      throw new SException(SExceptionInfo.UnableToInitKeyManagerFactory, algorithm, e);
    } catch (NoSuchAlgorithmException e) {
      throw new SException(SExceptionInfo.KeyManagerFactoryAlgorithmNotKnown, algorithm, e);
    }
    return kmf.getKeyManagers();
  }

  @Override
  public List<X509Certificate> keystoreAliasCertificateChain() {
    return null;
  }

  public ByteBuffer keyStoreBytes() {
    return null;
  }

  public PrivateKey keyStoreAliasKey() {
    return null;
  }

  @Override
  public X509Certificate keyStoreAliasCertificate() {
    return null;
  }

  public String keyStorePwd() {
    return null;
  }

  public String keyStoreAlias() {
    return null;
  }

  public KeyStore keyStore() {
    return null;
  }
}
