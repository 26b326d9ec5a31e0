/*
 * Loads a trust store from a file, or merges every certificate file in a directory, using a
 * password decrypted from configuration. It then builds the list of trusted certificates according
 * to the configured mode. afterInitCS reads the path, password, mode and alias in that order and
 * then calls loadTrustStore, which needs all of them. When an alias is configured, loadTrustStore
 * also extracts that alias's certificate, its chain and any private key. createTrustManagers turns
 * the result into JSSE trust managers: it uses the whole loaded store for ALL_ALIASES and a fresh
 * in-memory store holding only trustedCertificates otherwise.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.cert.CertificateReaderImpl;
import com.lanbelor.generalpurpose.utils.crypt.SimpleCryptUtil;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 *
 * This class controls the truststore used. A trustStore can configure 
 * serveral types of trustStore content:
 * 1.ALL_ALIASES --> all aliases in the truststore are used (default).
 * 2.ALIAS_CHAIN --> only the certificatechain of the trustStoreAlias 
 * configured is used.
 * 3.ALIAS_ONLY --> only the certificate associated with the trustStoreAlias
 *  configured is used, and NOT al the chain.
 *  
 */
@SuppressWarnings("serial")
public class TrustStoreCfgImpl extends SusiResourceImpl implements TrustStoreCfg
{
	/** Specifies how to load the certificates from a truststore */
	public enum TrustedCertsImpl
	{
		/**
		 * Read all certificates in the truststore and use all as trusted certificates
		 */
		ALL_ALIASES,
		/**
		 * Read Only the truststorealias certificate chain and use as trusted certificates
		 */
		ALIAS_CHAIN,
		/**
		 * Read Only the truststorealias certificate and use as trusted certificate
		 */
		ALIAS_ONLY;
	}

	private static final long serialVersionUID = -2090920722351311635L;
	/**
	 * Passed as the second argument to SimpleCryptUtil.decryptHexPwdFromCfg when the configured
	 * password is decrypted.
	 */
	private static final String HardCodedKeySpecKey = "KEYSPEC_KEY_PLACEHOLDER";
	/**
	 * Transient raw store bytes: read from the file in afterInitCS, or re-serialized in
	 * loadTrustStore after each additional directory file is merged.
	 */
	private transient ByteBuffer trustStore;
	private String trustStorePwd;
	private String trustStoreAlias;
	/**
	 * The parsed store; transient, and filled only by loadTrustStore.
	 */
	private transient KeyStore ts = null;
	private List<X509Certificate> trustStoreAliasCertificateChain = new ArrayList<X509Certificate>();
	/**
	 * Filled by loadTrustStore according to trustedCertsImpl; with ALL_ALIASES it holds one
	 * certificate per alias.
	 */
	private List<X509Certificate> trustedCertificates = new ArrayList<X509Certificate>();
	private PrivateKey trustStoreAliasKey;
	private X509Certificate trustStoreAliasCertificate;
	private TrustedCertsImpl trustedCertsImpl;
	private File trustStorePath=null ;

	@Override
	public void afterInitCS() throws CodeSystemException
	{
		super.afterInitCS(); 
		
		String f = getAttrValNotNull("trustStorePath");
		try 
		{
			// A path starting with the separator is used as given; any other path is resolved
			// against the working directory through getAbsolutePath.
			if (f.startsWith(File.separatorChar + ""))
				this.trustStorePath = new File(f);
			else
				this.trustStorePath = new File(new File(f).getAbsolutePath());

			// A directory is not read here; loadTrustStore merges its files instead.
			if (!trustStorePath.isDirectory()){this.trustStore = ByteBuffer.wrap(FileSystemUtil.readFromFile(trustStorePath));}

		}
		catch (Exception e) 
		{
			throw new CodeSystemException("Unable to read truststore file :" + this.trustStorePath.getAbsolutePath(), e);
		}
		try
		{
			trustStorePwd = SimpleCryptUtil.decryptHexPwdFromCfg(getAttrValNotNull("trustStorePwd"), HardCodedKeySpecKey);
			// The attribute is overwritten with asterisks both on success and, below, on failure,
			// so the configured value does not stay in the attributes after this point.
			super.setAttribute("trustStorePwd", "*******");
		}
		catch (Exception e)
		{
			super.setAttribute("trustStorePwd", "*******");
			throw new CodeSystemException("Unable to decrypt truststorePwd", e);
		}

		// Defaults to ALL_ALIASES; an unknown name makes valueOf throw IllegalArgumentException.
		trustedCertsImpl = TrustedCertsImpl.valueOf(getAttrVal("trustedCertsImpl", TrustedCertsImpl.ALL_ALIASES.name()));
		trustStoreAlias = getAttrVal("trustStoreAlias", null);
		// A blank alias counts as no alias, so ALIAS_ONLY or ALIAS_CHAIN with a blank alias is
		// rejected at the end of loadTrustStore.
		if (trustStoreAlias!=null && trustStoreAlias.trim().length() == 0) trustStoreAlias=null;
		
		loadTrustStore();
	}

	private void loadTrustStore() throws CodeSystemException
	{
		try
		{
			if (this.trustStorePath.isDirectory())
			{
				// Example: if two files both hold alias "ca" and this flag is false, the file at
				// index 1 adds its certificate as "ca_1"; if the flag is true, that certificate
				// replaces "ca".
				boolean overWriteAlias=getAttrValBool("overWriteAlias", false);
				ArrayList<File> files = new ArrayList<File>();
				FileSystemUtil.convertDirToList(this.trustStorePath, files, false);
				for(int i=0;i<files.size();i++)
				{

					File f=files.get( i);
					// The first file read becomes the base store, and later files are merged into
					// it.
					if(ts==null)
					{
						ts = new CertificateReaderImpl().readUnknownCertificate(f,trustStorePwd.toCharArray());
					}
					else
					{
						KeyStore ks = new CertificateReaderImpl().readUnknownCertificate(f,trustStorePwd.toCharArray());

						Enumeration<String> aliases = ks.aliases();
						while (aliases.hasMoreElements())
						{
							String alias = aliases.nextElement();
							X509Certificate trustedCert = (X509Certificate) ks.getCertificate(alias);
							// Only certificate entries count as existing here; key entries under
							// the same alias are not matched.
							boolean exists=ts.isCertificateEntry(alias);
							if(overWriteAlias==false && exists)
							{
								//keep the existing entry, add this certificate under an indexed alias
								if (exists) ts.setCertificateEntry(alias+"_"+i, trustedCert);
							}
							else
							{
								ts.setCertificateEntry(alias, trustedCert);
							}
						}

						//update trustStore bytes now
						ByteArrayOutputStream out=new ByteArrayOutputStream();
						// Re-serializes the merged store with the same password, so
						// trustStoreBytes reflects every file merged so far.
						ts.store(out, trustStorePwd.toCharArray());
						trustStore=ByteBuffer.wrap(out.toByteArray());
					}

				}

			}
			else
			{
				// Single-file case: parses the bytes read in afterInitCS.
				ts = new CertificateReaderImpl().readUnknownCertificate(this.trustStore.array(),trustStorePwd.toCharArray());
			}

		}
		catch (Exception e1)
		{throw new CodeSystemException("Unable to load truststore :"+e1.getMessage(), e1);}

		if (trustedCertsImpl == TrustedCertsImpl.ALL_ALIASES)
		{
			try
			{
				Enumeration<String> aliases = ts.aliases();
				while (aliases.hasMoreElements())
				{
					String alias = aliases.nextElement();
					// For a key entry, KeyStore.getCertificate returns the first certificate of
					// its chain.
					X509Certificate trustedCert = (X509Certificate) ts.getCertificate(alias);
					trustedCertificates.add(trustedCert);
				}
			}
			catch (KeyStoreException e1) { throw new CodeSystemException("Unable to list aliases of trustStore",e1);}
		}

		if (trustStoreAlias != null) 
		{

			Certificate[] chain;
			try 
			{
				// A trusted-certificate entry has no chain, so its single certificate is wrapped
				// in an array; a key entry yields its full chain, or null when the alias is
				// absent.
				chain = ts.isCertificateEntry(trustStoreAlias) ? new Certificate[] { ts.getCertificate(trustStoreAlias) } : ts.getCertificateChain(trustStoreAlias);
			} 
			catch (KeyStoreException e) 
			{
				throw new CodeSystemException("Unable to get certificate chain for truststoreAlias :" + trustStoreAlias,e);
			}
			if (chain == null) throw new CodeSystemException("NO certificate chain found for truststoreAlias :" + trustStoreAlias);
			for (int j = 0; j < chain.length; j++) {trustStoreAliasCertificateChain.add((X509Certificate) chain[j]);}

			// ALIAS_CHAIN trusts the whole chain; ALL_ALIASES has already filled the list and
			// ALIAS_ONLY adds just the alias certificate below.
			if (trustedCertsImpl == TrustedCertsImpl.ALIAS_CHAIN) {trustedCertificates.addAll(trustStoreAliasCertificateChain);}

			try 
			{
				// KeyStore.getKey returns null when the alias is a certificate-only entry, so this
				// field can stay null without an error.
				trustStoreAliasKey = (PrivateKey) ts.getKey(this.trustStoreAlias, trustStorePwd.toCharArray());
			} 
			catch (Exception e) 
			{
				throw new CodeSystemException("Unable to get key from truststore for truststoreAlias :" + trustStoreAlias,e);
			}
			try 
			{
				trustStoreAliasCertificate = (X509Certificate) ts.getCertificate(this.trustStoreAlias);
				if (trustedCertsImpl == TrustedCertsImpl.ALIAS_ONLY) {trustedCertificates.add(this.trustStoreAliasCertificate);}
			}
			catch (Exception e) 
			{
				throw new CodeSystemException("Unable to get get certificate from truststore for truststoreAlias :" + trustStoreAlias,e);
			}
		}
		else
		{
			// Without an alias only ALL_ALIASES is accepted, since both other modes take their
			// certificates from the alias.
			if (trustedCertsImpl == TrustedCertsImpl.ALIAS_ONLY || trustedCertsImpl == TrustedCertsImpl.ALIAS_CHAIN)
				throw new CodeSystemException("trustedCertsImpl :"+trustedCertsImpl+", but NO trustStoreAlias configured:"+this.buildCfgHierarchyInfo());
		}  	  	  
	}

	/**
	 * Holds the file contents, or the merged store bytes after directory loading.
	 */
	public ByteBuffer trustStoreBytes() { return this.trustStore; }

	/**
	 * Returns the decrypted password, not the masked attribute value.
	 */
	public String trustStorePwd() { return this.trustStorePwd; }

	public String trustStoreAlias() { return this.trustStoreAlias; }

	public String cfgKey() 
	{
		return this.buildCfgHierarchyInfo();
	}

	@Override
	public List<X509Certificate> trustStoreAliasCertificateChain() 
	{
		return this.trustStoreAliasCertificateChain;
	}

	public PrivateKey trustStoreAliasKey() 
	{
		return this.trustStoreAliasKey;
	}

	@Override
	public X509Certificate trustStoreAliasCertificate() 
	{
		return this.trustStoreAliasCertificate;
	}

	@Override
	public List<X509Certificate> trustedCertificates() 
	{
		return this.trustedCertificates;
	}

	public KeyStore trustStore() 
	{
		return this.ts;
	}
	
	public TrustManager[] createTrustManagers(String algorithm)
	throws SException {
		TrustManagerFactory tmf;
		try {
			// An unknown algorithm name is reported as SException together with this
			// configuration's hierarchy info.
			tmf = TrustManagerFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new SException(SExceptionInfo.TrustManagerFactoryAlgorithmNotKnown,algorithm,this.buildCfgHierarchyInfo(),e);
		}
		try {
			KeyStore trusted = this.trustStore();
			// For ALIAS_CHAIN and ALIAS_ONLY the loaded store holds more than the trusted subset.
			// An empty in-memory store of the default type is built instead, initialised by
			// load(null, null), with entries named "trusted0", "trusted1" and so on.
			if (trustedCertsImpl != TrustedCertsImpl.ALL_ALIASES) {
				trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);
				for (int i = 0; i < trustedCertificates.size(); i++) trusted.setCertificateEntry("trusted" + i, trustedCertificates.get(i));
			}
			// Failures from building the store or initialising the factory are all wrapped in one
			// SException.
			tmf.init(trusted);
		} catch (Exception e) {
			throw new SException(SExceptionInfo.UnableToInitTrustManagerFactory,algorithm, this.buildCfgHierarchyInfo(),e);
		}
		return tmf.getTrustManagers();
	}

}
