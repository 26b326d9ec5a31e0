/*
 * Reads SSL settings (cipher suites, TLS version, key manager algorithm) from configuration
 * attributes, falling back to defaults, and sorts its child configuration objects into key stores,
 * trust stores and CRLs, each indexed by key. afterInitCS must run first: it fills the three maps
 * and the list of enabled config types that the accessors and hasSSLConfigType read. The
 * no-argument lookups return the single entry of a map, return null when it is empty, and throw
 * when it holds several. Keyed lookups go through getCL instead of the maps. isRevoked asks each
 * CRL in turn.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.security.CRLCfg;
import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;

@SuppressWarnings("serial")
public class SSLConfigImpl extends SusiResourceImpl implements SSLConfig
{

	/**
	 * Selects child objects by interface type; afterInitCS passes this filter with getChilds() so
	 * that only key store configurations reach the keyStores map.
	 */
	public static final COBIteratorFilter COBItFilterKeyStores = new COBIteratorFilter()
	{
		public boolean matches(CodeObject cob)
		{
			return cob instanceof KeyStoreCfg;
		}
	};

	/**
	 * Selects trust store configuration children for the trustStores map in afterInitCS.
	 */
	public static final COBIteratorFilter COBItFilterTrustStores = new COBIteratorFilter()
	{
		public boolean matches(CodeObject cob)
		{
			return cob instanceof TrustStoreCfg;
		}
	};

	/**
	 * Selects CRL configuration children for the crls map in afterInitCS.
	 */
	public static final COBIteratorFilter COBItFilterCRL = new COBIteratorFilter()
	{
		public boolean matches(CodeObject cob)
		{
			return cob instanceof CRLCfg;
		}
	};

	private static final long serialVersionUID = -2090920722351311635L;
	private List<String> ciphersuites;
	private String tlsVersion;
	private String algorithm;
	/**
	 * Set from outside through sslSetupDone(boolean); both accessors are synchronized, so a value
	 * written on one thread is visible to readers on another.
	 */
	private boolean sslSetupDone = false;
	/**
	 * Holds no duplicates because every addition goes through addSSLConfigType; order is the order
	 * of first addition.
	 */
	private List<SSLConfigType> cfgTypes = new ArrayList<SSLConfigType>();
	/**
	 * Transient, so Java serialization skips it; its contents come only from afterInitCS.
	 */
	private transient Map<String, KeyStoreCfg> keyStores = new HashMap<String, KeyStoreCfg>();
	private transient Map<String, TrustStoreCfg> trustStores = new HashMap<String, TrustStoreCfg>();
	private transient Map<String, CRLCfg> crls = new HashMap<String, CRLCfg>();

	@Override
	public void afterInitCS() throws CodeSystemException
	{
		// Parent initialisation runs before any attribute or child is read here.
		super.afterInitCS(); 
		// When the attribute is absent, the list holds the single default suite.
		ciphersuites = getAttrValStrgList("ciphersuites", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
		tlsVersion = getAttrVal("tlsVersion", "TLSv1.2");
		// The default is the platform's KeyManagerFactory default algorithm.
		algorithm  = getAttrVal("algorithm", KeyManagerFactory.getDefaultAlgorithm());

		//Process keystores
		IteratorCOB<KeyStoreCfgImpl> itk = new IteratorCOBImpl<KeyStoreCfgImpl>(SSLConfigImpl.COBItFilterKeyStores, this.getChilds())
		{
		};
		// The key map from the filtered iterator supplies the child keys that keyStore(key)-style
		// callers and the maps share; entries are copied one by one into the interface-typed map.
		Set<Map.Entry<String,KeyStoreCfgImpl>> set = itk.getKeyMap(false).entrySet();
		for (Map.Entry<String,KeyStoreCfgImpl> e : set)
		{
			keyStores.put(e.getKey(), e.getValue());
		}
		
		//Process truststores
		IteratorCOB<TrustStoreCfgImpl> itt = new IteratorCOBImpl<TrustStoreCfgImpl>(SSLConfigImpl.COBItFilterTrustStores, this.getChilds())
		{
		};
		Set<Map.Entry<String,TrustStoreCfgImpl>> sett = itt.getKeyMap(false).entrySet();
		for (Map.Entry<String,TrustStoreCfgImpl> e : sett)
		{
			trustStores.put(e.getKey(), e.getValue());
		}
		
		//Process CRLs
		IteratorCOB<CRLImpl> itc = new IteratorCOBImpl<CRLImpl>(SSLConfigImpl.COBItFilterCRL, this.getChilds())
		{
		};
		Set<Map.Entry<String,CRLImpl>> setr = itc.getKeyMap(false).entrySet();
		for (Map.Entry<String,CRLImpl> e : setr)
		{
			crls.put(e.getKey(), e.getValue());
		}
			
		//process the types
		String[] types = getAttrValStrgA("types");
		// A missing or empty "types" attribute enables every SSLConfigType value.
		if (types == null || types.length == 0 ) //[ALL]
		{
			for (SSLConfigType t : SSLConfigType.values())
			{ 
				addSSLConfigType(t);
			}
		}
		else
		{
			// SSLConfigType.valueOf throws IllegalArgumentException for a name that matches no
			// constant, which ends afterInitCS; repeated names are dropped by addSSLConfigType.
			for (String t : types)
				{ addSSLConfigType(SSLConfigType.valueOf(t)); }
		}
	}

	/**
	 * Returns true only when the type was not yet present and has now been appended.
	 */
	protected boolean addSSLConfigType(SSLConfigType type) 
	{
		if (!sslConfigTypes().contains(type))
		{
			return sslConfigTypes().add(type);
		}
		return false;
	}

	/**
	 * Returns the live list, so changes made by callers affect hasSSLConfigType.
	 */
	public List<SSLConfigType> sslConfigTypes() 
	{ return cfgTypes; }

	public synchronized boolean sslSetupDone() 
	{ return sslSetupDone; }

	public synchronized void sslSetupDone(boolean sslSetupDone) 
	{ this.sslSetupDone = sslSetupDone; }

	public List<String> cipherSuites() 
	{ return ciphersuites; }

	public String tlsVersion()
	{ return tlsVersion; }

	public String algorithm() 
	{ return algorithm; }

	@Override
	public boolean hasSSLConfigType(SSLConfigType type) 
	{
		for (SSLConfigType t: cfgTypes)
		{
			// Enum constants are singletons, so identity comparison is enough.
			if (t == type) return true;
		}
		return false;
	}

	public String cfgKey() 
	{
		return buildCfgHierarchyInfo();
	}

	public Map<String, KeyStoreCfg> keyStores() 
	{
		return keyStores;
	}

	public Map<String, TrustStoreCfg> trustStores() 
	{
		return trustStores;
	}

	public KeyStoreCfg keyStore(String key) 
	throws Exception {
		// Looks up through getCL rather than the keyStores map; the cast throws ClassCastException
		// if the key names a child of another type.
		return (KeyStoreCfg) this.getCL(key);
	}

	public TrustStoreCfg trustStore(String key)
	throws Exception {
		return (TrustStoreCfg) this.getCL(key);
	}

	public CRLCfg crl(String key) 
	throws Exception {
		return (CRLCfg) this.getCL(key);
	}
	
	public Map<String, CRLCfg> crls() 
	{
		return crls;
	}

	public KeyStoreCfg keyStore() 
	throws Exception {
		// Chosen by count: with no key stores the result is null, with exactly one that store is
		// returned, and with two or more an SException naming this configuration is thrown,
		// because the caller must then pass a key.
		if (keyStores.size() == 0)  return null; 
		else if (keyStores.size() == 1)
		{
			//ok return it
			return keyStores.entrySet().iterator().next().getValue();
		}
		else
		{
			throw new SException(SExceptionInfo.GetKeyStoreCalledWithoutConfigKeyButMultipleKeystoresConfigured,"SSLConfigImpl/"+cfgKey());
		}
	}

	public TrustStoreCfg trustStore() 
	throws Exception {
		// Same count rule as keyStore(): 0 gives null, 1 gives the entry, more throws.
		if (trustStores.size() == 0)  return null; 
		else if (trustStores.size() == 1)
		{
			//ok return it
			return trustStores.entrySet().iterator().next().getValue();
		}
		else
		{
			throw new SException(SExceptionInfo.GetTrustStoreCalledWithoutConfigKeyButMultipleTruststoresConfigured,"SSLConfigImpl/"+cfgKey());
		}
	}

	public CRLCfg crl() 
	throws Exception {
		// Same count rule as keyStore(), applied to the CRL map.
		if (crls.size() == 0)  return null; 
		else if (crls.size() == 1)
		{
			//ok return it
			return crls.entrySet().iterator().next().getValue();
		}
		else
		{
			throw new SException(SExceptionInfo.GetCRLCalledWithoutConfigKeyButMultipleCRLsConfigured,"SSLConfigImpl/"+cfgKey());
		}
	}
	
	/**
	 * checks if a certificate is revoked by any of the known CRLs
	 * @param cert to check
	 * @return true if cert is revoked, or false otherwise.
	 */
	public boolean isRevoked(Certificate cert) {
		// Stops at the first CRL that reports the certificate; with no CRLs configured the loop
		// does not run and the result is false.
		for (Map.Entry<String,CRLCfg> ent: crls.entrySet()){
			boolean revoked = ent.getValue().isRevoked(cert);
			if (revoked) return revoked;
		}
		return false;
	}

}
