/*
 * Describes one network node by name, endpoint and PEM file path. afterInitCS reads these from
 * same-named attributes after the parent initialisation, and the getters return null until then.
 */
package com.lanbelor.susi.core.resource.blockchain;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.blockchain.HLNodeCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HLNodeCfgImpl extends SusiResourceImpl implements HLNodeCfg {
	
	private static final long serialVersionUID = 1L;
	
	private String name = null;
	private String endpoint = null;
	/**
	 * Only the path string is kept; nothing here opens or checks the file.
	 */
	private String pemFilePath = null;
	
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		
		name = this.getAttrVal("name");
		endpoint = this.getAttrVal("endpoint");
		pemFilePath = this.getAttrVal("pemFilePath");
		
	}

	public String getName() {
		return name;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getPemFilePath() {
		return pemFilePath;
	}
	
}
