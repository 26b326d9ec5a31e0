/*
 * Supplies a trust store configuration with no trust store of its own. Its accessors return null,
 * and createTrustManagers builds managers from a TrustManagerFactory given no key store. It also
 * defines a trust manager and a hostname verifier that accept every peer. Static fields hold the
 * platform default hostname verifier and a one-element array containing the accept-all trust
 * manager.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustStoreDefaultCfgImpl implements TrustStoreCfg {

  //***************************************************** Classes *********************************************************

  /**
   * A trust manager which accepts all certificates
   */
  static public class TrustManagerTrustAll implements X509TrustManager {

    /**
     * Empty array, so the manager names no issuers it accepts, even though its check methods never
     * throw.
     */
    private final static X509Certificate[] ACCEPTED_ISSUERS = new X509Certificate[] {};

    /**
     * Returns without checking, so every client chain is accepted, including null or empty ones.
     */
    @Override
    public void checkClientTrusted(
        X509Certificate[] chain,
        String authType) throws CertificateException {
    }

    /**
     * Like the client check, this accepts any server chain and auth type without inspecting them.
     */
    @Override
    public void checkServerTrusted(
        X509Certificate[] chain,
        String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return (ACCEPTED_ISSUERS);
    }
  }

  /**
   * verify returns true for every host name and session.
   */
  static public class HostnameVerifierTrustAll implements HostnameVerifier {
    @Override
    public boolean verify(
        String hostname,
        SSLSession session) {
      return (true);
    }
  }

  //************************************************** Class Variables ****************************************************

  protected final static HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

  protected final static TrustManager[] TRUST_MANAGERS = {new TrustManagerTrustAll()};

  public String cfgKey() {
    return null;
  }

  public TrustManager[] createTrustManagers(String algorithm) throws SException {
    TrustManagerFactory tmf;
    try {
      tmf = TrustManagerFactory.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      throw new SException(SExceptionInfo.KeyManagerFactoryAlgorithmNotKnown, algorithm, e);
    }
    try {
      // The typed local picks init(KeyStore) over init(ManagerFactoryParameters), which a bare
      // null argument could not choose between. A null key store leaves the trust material to the
      // provider.
      KeyStore ks = null;
      tmf.init(ks);
    } catch (KeyStoreException e) {
      throw new SException(SExceptionInfo.UnableToInitKeyManagerFactory, algorithm, e);
    }
    return tmf.getTrustManagers();
  }

  public ByteBuffer trustStoreBytes() {
    return null;
  }

  @Override
  public List<X509Certificate> trustedCertificates() {
    return null;
  }

  @Override
  public List<X509Certificate> trustStoreAliasCertificateChain() {
    return null;
  }

  public PrivateKey trustStoreAliasKey() {
    return null;
  }

  @Override
  public X509Certificate trustStoreAliasCertificate() {
    return null;
  }

  public KeyStore trustStore() {
    return null;
  }

  public String trustStorePwd() {
    return null;
  }

  public String trustStoreAlias() {
    return null;
  }
}
