/*
 * Holds the identity a client uses: user name, organization, MSP id and the file paths of its
 * private key and certificate. afterInitCS fills every field from same-named attributes after the
 * parent initialisation, so each getter returns null before that. HLClientCfgImpl reaches this
 * through its child resource named user, cast to HLUserCfg.
 */
package com.lanbelor.susi.core.resource.blockchain;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.blockchain.HLUserCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HLUserCfgImpl extends SusiResourceImpl implements HLUserCfg {
	
	private static final long serialVersionUID = 1L;
	
	private String name = null;
	private String organization = null;
	private String mspId = null;
	/**
	 * Both key and certificate are kept as paths; neither file is read or validated in this class.
	 */
	private String privateKeyFilePath = null;
	private String certificateFilePath = null;
	
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		
		name = this.getAttrVal("name");
		organization = this.getAttrVal("organization");
		mspId = this.getAttrVal("mspId");
		privateKeyFilePath = this.getAttrVal("privateKeyFilePath");
		certificateFilePath = this.getAttrVal("certificateFilePath");
		
	}

	public String getName() {
		return name;
	}

	public String getOrganization() {
		return organization;
	}

	public String getMspId() {
		return mspId;
	}

	public String getPrivateKeyFilePath() {
		return privateKeyFilePath;
	}

	public String getCertificateFilePath() {
		return certificateFilePath;
	}
	
}
