/* Replacement (stand-in written for this project) of the maker's general-purpose library: loads a
 * key store (PKCS12, JKS) or X.509 certificates (DER or PEM) without knowing the format before. */
package com.lanbelor.generalpurpose.cert;

import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

public class CertificateReaderImpl {

	private static final String[] STORE_TYPES = { "PKCS12", "JKS" };

	public KeyStore readUnknownCertificate(byte[] data, char[] pwd) throws Exception {
		return read(data, pwd, "cert");
	}

	/** certificates read from a plain certificate file are stored under the file's name */
	public KeyStore readUnknownCertificate(File file, char[] pwd) throws Exception {
		return read(FileSystemUtil.readFromFile(file), pwd, file.getName());
	}

	/** a store in one of STORE_TYPES, else a new PKCS12 store holding the certificates as "alias", "alias_1", ... */
	private KeyStore read(byte[] data, char[] pwd, String alias) throws Exception {
		List<Exception> errors = new ArrayList<>();
		for (String type : STORE_TYPES) {
			try {
				KeyStore ks = KeyStore.getInstance(type);
				ks.load(new ByteArrayInputStream(data), pwd);
				return ks;
			} catch (Exception e) {
				errors.add(e);
			}
		}
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, pwd);
			int i = 0;
			for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data))) {
				ks.setCertificateEntry(i == 0 ? alias : alias + "_" + i, c);
				i++;
			}
			if (i > 0) {
				return ks;
			}
		} catch (Exception e) {
			errors.add(e);
		}
		Exception e = new Exception("unknown key store or certificate format, tried " + String.join(", ", STORE_TYPES) + " and X.509");
		errors.forEach(e::addSuppressed);
		throw e;
	}
}
