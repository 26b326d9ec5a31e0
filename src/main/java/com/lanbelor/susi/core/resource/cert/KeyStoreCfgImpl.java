/*
 * Loads a key store file named by configuration and decrypts its configured password. When an
 * alias is given, it also extracts that alias's certificate chain, private key and leading
 * certificate. afterInitCS reads the file bytes, decrypts and masks the password attribute, and
 * normalises the alias. It then calls loadKeyStore, which parses the bytes through
 * CertificateReaderImpl without assuming a store type. Setup failures become CodeSystemException,
 * and afterwards createKeyManagers builds JSSE key managers from the loaded store and password.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.cert.CertificateReaderImpl;
import com.lanbelor.generalpurpose.utils.crypt.SimpleCryptUtil;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class KeyStoreCfgImpl extends SusiResourceImpl
	implements KeyStoreCfg{

	private static final long serialVersionUID = -2090920722351311635L;
	
	/**
	 * Fixed key passed to SimpleCryptUtil to decrypt the hex-encoded password taken from the
	 * configuration.
	 */
	private static final String HardCodedKeySpecKey = "PLACEHOLDER_KEY_";
	
	/**
	 * The raw bytes and the parsed store are transient, so a deserialized instance has both null.
	 */
	private transient ByteBuffer keystore;
	private String keystorePwd;
	private String keystoreAlias;
	private transient KeyStore ks = null;
	
	/**
	 * Stays empty when no alias is configured; loadKeyStore appends to it only for an alias.
	 */
	private List<X509Certificate> keystoreAliasCertificateChain = new ArrayList<X509Certificate>();
	private PrivateKey keystoreAliasKey;
	private X509Certificate keystoreAliasCertificate;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		
		String path = getAttrValNotNull("keyStorePath");
		
		File keyStorePath = null;
		// A path starting with the separator is used as is. Any other path is resolved against the
		// working directory, so conf/ks.p12 becomes <cwd>/conf/ks.p12.
		if (path.startsWith(File.separatorChar + "")) {
			keyStorePath = new File(path);
		} else {
			keyStorePath = new File(new File(path).getAbsolutePath()); 
		}
				
		try {
			this.keystore = ByteBuffer.wrap(FileSystemUtil.readFromFile(keyStorePath)); 		
		} catch (Exception e) {
			throw new CodeSystemException("Unable to read keystore file :" + keyStorePath.getAbsolutePath(), e);
		}
		
		try {
			// The decrypted password lives only in this field. The attribute is replaced with
			// asterisks both here and in the catch, so the encrypted value is masked whether
			// decryption succeeds or fails.
			this.keystorePwd = SimpleCryptUtil.decryptHexPwdFromCfg(getAttrValNotNull("keyStorePwd"), HardCodedKeySpecKey);
			// change in config !
			setAttribute("keyStorePwd", "*******");
		} catch (Exception e) {
			setAttribute("keyStorePwd", "*******");
			throw new CodeSystemException("Unable to decrypt keystorePwd", e);
		}
		
		keystoreAlias = getAttrVal("keyStoreAlias", null);
		// A blank alias counts as absent, so loadKeyStore skips alias extraction.
		if (keystoreAlias != null && keystoreAlias.trim().length() == 0) { 
			keystoreAlias = null;
		}
					
		loadKeyStore();

	}
	
	/**
	 * Relies on keystore and keystorePwd having been set by afterInitCS.
	 */
	private void loadKeyStore() throws CodeSystemException {
		
		// Do not use static knowledge about certificate type here
		// use certificate reader implementation
				
		try {
			//we do not check here whether certificateFile is correct private key or correct public key / certificate
			ks = new CertificateReaderImpl().readUnknownCertificate(keystore.array(), keystorePwd.toCharArray());			
		} catch (Exception e1) {
			throw new CodeSystemException("Unable to load keyStore :" + e1.getMessage(), e1);
		} 
		
		if (keystoreAlias != null) {
			
			
			Certificate[] chain; 
			try {
				chain = ks.getCertificateChain(keystoreAlias);
			} catch (KeyStoreException e) {
				throw new CodeSystemException("Unable to get certificate chain for keystoreAlias :" + keystoreAlias, e);
			}
			
			// KeyStore returns null when the alias does not exist or is not a key entry, so such
			// an alias is rejected here.
			if (chain == null) {
				throw new CodeSystemException("NO certificate chain found for keystoreAlias :" + keystoreAlias);
			}
			
			for (int i = 0; i < chain.length; i++) {
				// A non-X.509 certificate throws ClassCastException, which is not wrapped into a
				// CodeSystemException.
				keystoreAliasCertificateChain.add((X509Certificate) chain[i]);
			}
			
			try {
				// The store password also serves as the key entry's password.
				keystoreAliasKey = (PrivateKey)ks.getKey(keystoreAlias, keystorePwd.toCharArray());
			} catch (Exception e) {
				throw new CodeSystemException("Unable to get key from keyStore for keystoreAlias :" + keystoreAlias, e);
			}
			
			
			try {
				// A non-null chain was already required, so the getCertificate fallback only runs
				// for an empty chain.
				if (keystoreAliasCertificateChain.size() > 0) {
					// keystoreAliasCertificate in first place
					keystoreAliasCertificate = keystoreAliasCertificateChain.get(0);
				} else {
					keystoreAliasCertificate = (X509Certificate) ks.getCertificate(keystoreAlias);
				}
			} catch (Exception e) {
				throw new CodeSystemException("Unable to get get certificate from keyStore for keystoreAlias :" + keystoreAlias, e);
			}

			
		}
	}
	
	public ByteBuffer keyStoreBytes() {
		return keystore;
	}

	public String keyStorePwd() {
		return keystorePwd;
	}

	public String keyStoreAlias() {
		return keystoreAlias;
	}
	
	public String cfgKey() {
		return getKey();
	}
	
	@Override
	public List<X509Certificate> keystoreAliasCertificateChain() {
		return keystoreAliasCertificateChain;
	}

	public PrivateKey keyStoreAliasKey() {
		return keystoreAliasKey;
	}

	@Override
	public X509Certificate keyStoreAliasCertificate() {
		return this.keystoreAliasCertificate;
	}
	
	public KeyStore keyStore() {
		return ks;
	}
	
	/**
	 * The caller names the algorithm, for example KeyManagerFactory.getDefaultAlgorithm(). Each
	 * checked failure maps to its own SExceptionInfo with the algorithm as detail. The store and
	 * password must already be loaded by afterInitCS.
	 */
	public KeyManager[] createKeyManagers(String algorithm) throws SException {
		KeyManagerFactory kmf;
		try {
			kmf = KeyManagerFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new SException(SExceptionInfo.KeyManagerFactoryAlgorithmNotKnown, algorithm, buildCfgHierarchyInfo(), e);
		}
		
		try {
			kmf.init(keyStore(),  keyStorePwd().toCharArray());
		} catch (UnrecoverableKeyException e) {
			throw new SException(SExceptionInfo.KeyStoreKeyNotRecoverable, algorithm, buildCfgHierarchyInfo(), e);			
		} catch (KeyStoreException e) {
			throw new SException(SExceptionInfo.UnableToInitKeyManagerFactory, algorithm, buildCfgHierarchyInfo(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new SException(SExceptionInfo.KeyManagerFactoryAlgorithmNotKnown, algorithm, buildCfgHierarchyInfo(), e);
		}
		
		return kmf.getKeyManagers();
	}
	
}
