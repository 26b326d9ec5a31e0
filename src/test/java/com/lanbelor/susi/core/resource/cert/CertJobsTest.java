/*
 * Checks key stores, trust stores, SSL configs and CRLs from the code system "ResCert", plus store
 * objects built by hand through setAttribute followed by afterInitCS. Passwords come back plain
 * from the accessor but masked from getAttrVal. A key store's alias certificate and its
 * two-certificate chain feed the key manager, while trust stores hand their trusted certificates
 * to the trust manager according to trustedCertsImpl. The tests also cover how an endpoint finds
 * an SSL config by name or by type, and which certificates the CRL marks revoked. LEAF_SERIAL
 * identifies the alias certificate across all the stores.
 */
package com.lanbelor.susi.core.resource.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/** Key and trust stores, SSL configs and CRLs, on the code system ResCert (see its comment). */
public class CertJobsTest {

	/**
	 * Serials are compared instead of whole certificates, since the same certificate is loaded
	 * into several stores as separate objects.
	 */
	private static final BigInteger LEAF_SERIAL = BigInteger.valueOf(0x1234);

	private static SusiResource res(String key) throws Exception {
		return SUSICfgAccess.accessResource("ResCert:" + key);
	}

	/**
	 * Reduces certificates to subject names, so stores holding equal certificates as different
	 * objects compare equal.
	 */
	private static Set<String> subjects(Iterable<X509Certificate> certs) {
		Set<String> s = new HashSet<String>();
		for (X509Certificate c : certs)
			s.add(c.getSubjectX500Principal().getName());
		return s;
	}

	@Test
	public void storesLoadIntoKeyAndTrustManagers() throws Exception {
		SSLConfigImpl ssl = (SSLConfigImpl) res("ResSSL");
		KeyStoreCfgImpl ks = (KeyStoreCfgImpl) ssl.keyStore();
		assertEquals("changeit", ks.keyStorePwd());
		// The attribute view masks the password as "*******", while keyStorePwd returns it
		// plainly.
		assertEquals("*******", ks.getAttrVal("keyStorePwd"));
		assertEquals(LEAF_SERIAL, ks.keyStoreAliasCertificate().getSerialNumber());
		assertEquals(2, ks.keystoreAliasCertificateChain().size());
		X509KeyManager km = (X509KeyManager) ks.createKeyManagers(KeyManagerFactory.getDefaultAlgorithm())[0];
		// The key manager built from the store must hand back the same private key for alias
		// "leaf" as keyStoreAliasKey.
		assertEquals(ks.keyStoreAliasKey(), km.getPrivateKey("leaf"));

		// the folder of certificate files is merged into one store, whose certificates are all trusted
		TrustStoreCfgImpl ts = (TrustStoreCfgImpl) ssl.trustStore();
		assertEquals(2, ts.trustStore().size());
		assertEquals(subjects(ks.keystoreAliasCertificateChain()), subjects(ts.trustedCertificates()));
		X509TrustManager tm = (X509TrustManager) ts.createTrustManagers(TrustManagerFactory.getDefaultAlgorithm())[0];
		// The trust manager accepts exactly the two certificates of the merged store.
		assertEquals(2, tm.getAcceptedIssuers().length);

		TokenIssuerKeyStore issuer = (TokenIssuerKeyStore) res("ResIssuer");
		// The issuer store has no alias certificate, yet its store still holds a key entry under
		// "leaf".
		assertNull(issuer.keyStoreAliasCertificate());
		assertTrue(issuer.keyStore().isKeyEntry("leaf"));
		// ALIAS_ONLY trusts the alias certificate and not its chain
		TokenValidatorTrustStore validator = (TokenValidatorTrustStore) res("ResValidator");
		assertEquals(1, validator.trustedCertificates().size());
		assertEquals(LEAF_SERIAL, validator.trustedCertificates().get(0).getSerialNumber());
		// The alias chain still has both certificates although only one of them is trusted.
		assertEquals(2, validator.trustStoreAliasCertificateChain().size());
	}

	@Test
	public void storeMistakesFailTheInit() throws Exception {
		// Built outside the code system; afterInitCS is where the store is opened, so errors in it
		// surface there as CodeSystemException.
		KeyStoreCfgImpl ks = new KeyStoreCfgImpl();
		ks.setAttribute("keyStorePath", "src/test/resources/res/ks.p12");
		ks.setAttribute("keyStorePwd", "00112233445566778899aabbccddeeff");
		try {
			ks.afterInitCS();
			fail("a password that does not decrypt is refused");
		} catch (CodeSystemException e) {
			// The password attribute stays masked even after the init failed.
			assertEquals("*******", ks.getAttrVal("keyStorePwd"));
		}
		TrustStoreCfgImpl ts = new TrustStoreCfgImpl();
		ts.setAttribute("trustStorePath", "src/test/resources/res/certs");
		ts.setAttribute("trustStorePwd", "2352fc0100753fd52ad6569cb8554ac9");
		// ALIAS_CHAIN needs an alias, and this store is given none.
		ts.setAttribute("trustedCertsImpl", "ALIAS_CHAIN");
		try {
			ts.afterInitCS();
			fail("ALIAS_CHAIN needs a trustStoreAlias");
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NO trustStoreAlias"));
		}
	}

	@Test
	public void aliasOfACertificateEntryIsTheOnlyTrustedCertificate() throws Exception {
		TrustStoreCfgImpl ts = new TrustStoreCfgImpl();
		ts.setAttribute("trustStorePath", "src/test/resources/res/certs");
		ts.setAttribute("trustStorePwd", "2352fc0100753fd52ad6569cb8554ac9");
		// In a store merged from a folder, the file name "leaf.pem" serves as the alias.
		ts.setAttribute("trustStoreAlias", "leaf.pem");
		ts.setAttribute("trustedCertsImpl", "ALIAS_ONLY");
		ts.afterInitCS();
		assertEquals(LEAF_SERIAL, ts.trustStoreAliasCertificate().getSerialNumber());
		X509TrustManager tm = (X509TrustManager) ts.createTrustManagers(TrustManagerFactory.getDefaultAlgorithm())[0];
		assertEquals(1, tm.getAcceptedIssuers().length);
		assertEquals(LEAF_SERIAL, tm.getAcceptedIssuers()[0].getSerialNumber());
	}

	@Test
	public void sslConfigResolvesUpTheParentsAndChecksRevocation() throws Exception {
		// ResTlsWse is found through the filter of ResInner; its SSL config by name is the same
		// object as by type CLIENT, the SERVER type gives null, and an unknown name throws.
		WSEImpl wse = (WSEImpl) res("ResInner").filter().wsEndoint("ResTlsWse");
		SSLConfigImpl ssl = (SSLConfigImpl) wse.sslConfig("ResSSL");
		assertSame(ssl, wse.sslConfig(SSLConfigType.CLIENT));
		assertNull(wse.sslConfig(SSLConfigType.SERVER));
		try {
			wse.sslConfig("ResNoSuchSSL");
			fail("an unknown SSL config name is an error");
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage().contains("ResNoSuchSSL"));
		}
		assertEquals("TLSv1.3", ssl.tlsVersion());
		assertArrayEquals(new String[] { "TLS_AES_128_GCM_SHA256", "TLS_AES_256_GCM_SHA384" }, ssl.cipherSuites().toArray());
		assertNotNull(ssl.crl());

		KeyStoreCfgImpl ks = (KeyStoreCfgImpl) ssl.keyStore("ks");
		// The CRL marks the alias certificate as revoked but not the second certificate of its
		// chain.
		assertTrue(ssl.isRevoked(ks.keyStoreAliasCertificate()));
		assertFalse(ssl.isRevoked(ks.keystoreAliasCertificateChain().get(1)));

		// without tlsVersion and ciphersuites a config takes a protocol and a suite the JVM enables
		SSLConfigImpl plain = (SSLConfigImpl) res("ResOuter").getCL("ResPlainSSL");
		// The comparison uses the default parameters of the running JVM, so it holds whatever that
		// JVM enables.
		SSLParameters enabled = SSLContext.getDefault().getDefaultSSLParameters();
		assertTrue(plain.tlsVersion(), Arrays.asList(enabled.getProtocols()).contains(plain.tlsVersion()));
		assertTrue(Arrays.asList(enabled.getCipherSuites()).containsAll(plain.cipherSuites()));
	}

	@Test
	public void defaultSSLConfigGivesTheStoreOfTheAskedKey() throws Exception {
		SSLConfigImpl ssl = (SSLConfigImpl) res("ResSSL");
		// Copies the children of ResSSL and then adds a second key store, trust store and CRL, so
		// each kind exists twice and the lookups by "ks", "ts" and "crl" must still return the
		// original objects.
		SSLConfigDefaultImpl cfg = new SSLConfigDefaultImpl();
		for (CodeObject c : ssl.getChilds())
			cfg.addChild(c);
		for (COB c : new COB[] { new KeyStoreCfgImpl(), new TrustStoreCfgImpl(), new CRLImpl() }) {
			// The key is "second" plus the simple class name, for example "secondCRLImpl", so it
			// never clashes with "ks", "ts" or "crl".
			c.setAttribute("key", "second" + c.getClass().getSimpleName());
			cfg.addChild(c);
		}
		cfg.afterInitCS();
		assertSame(ssl.keyStore(), cfg.keyStore("ks"));
		assertSame(ssl.trustStore(), cfg.trustStore("ts"));
		assertSame(ssl.crl(), cfg.crl("crl"));
	}
}
