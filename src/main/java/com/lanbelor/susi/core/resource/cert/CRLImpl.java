/*
 * Loads a certificate revocation list from a configured file and answers whether a given
 * certificate is on it. afterInitCS resolves the optional crlPath attribute through dataFileCore.
 * readCRL then parses the file once with the standard X.509 CertificateFactory and caches the
 * result, and any failure is rethrown as a CodeSystemException. With no path the list stays null,
 * and isRevoked then reports every certificate as not revoked. setCRL can supply or replace the
 * cached list directly.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.CRLCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

public class CRLImpl extends SusiResourceImpl
	implements CRLCfg {

	private static final long serialVersionUID = -2090920722351311635L;
	/**
	 * Not serialized, so a deserialized instance holds no list and treats every certificate as not
	 * revoked.
	 */
	private transient X509CRL crl;
	private File crlPath;
	
	@Override
	public final void afterInitCS() throws CodeSystemException {
		String path = getAttrVal("crlPath", null);
		// A null, empty or whitespace-only path counts as no CRL file.
		if (path != null && path.trim().length() > 0) {
			crlPath = dataFileCore(path);
		}
		try {
			readCRL();
		} catch (Exception e) {
			throw new CodeSystemException(e);
		}
	}
	
	public final void setCRL(X509CRL crl) {
		this.crl = crl;
	}
	
	public final String cfgKey() {
		return getKey();
	}

	public final X509CRL getCRL() {
		return crl;
	}

	public final File getCrlPath() {
		return crlPath;
	}
	
	@Override
	public final boolean isRevoked(Certificate certToCheck) {
		if (crl == null)
			return false;
		return crl.isRevoked(certToCheck);
	}

	private X509CRL readCRL() throws IOException, CRLException, CertificateException {
		if (getCrlPath() == null)
			return null;
		// A list already set, for example through setCRL before initialisation, wins over the
		// file, and the file is not read.
		if (crl != null)
			return crl;
		
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(getCrlPath());
			
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			crl = (X509CRL) cf.generateCRL(inStream);
			
			return crl;
		} finally {
			if (inStream != null)
				inStream.close();
		}		
	}
	
}
