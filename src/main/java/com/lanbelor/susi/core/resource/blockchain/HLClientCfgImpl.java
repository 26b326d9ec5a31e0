/*
 * Holds the settings a blockchain client needs: channel name, chain code name, version and path, a
 * transaction wait time, and the user, orderer, peer and event hub configurations. afterInitCS
 * copies these once from this resource's attributes and named child resources. The getters only
 * return the cached fields, so before that hook runs they give null, or 60 for the wait time.
 */
package com.lanbelor.susi.core.resource.blockchain;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.blockchain.HLClientCfg;
import com.lanbelor.config.interfaces.blockchain.HLNodeCfg;
import com.lanbelor.config.interfaces.blockchain.HLUserCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HLClientCfgImpl extends SusiResourceImpl implements HLClientCfg {
	
	private static final long serialVersionUID = 1L;
	private String channelName = null;
	private String chainCodeName = null;
	private String chainCodeVersion = null;
	private String chainCodePath = null;
	/**
	 * The same 60 is the fallback passed to getAttrValInt in afterInitCS, so the value is 60 both
	 * before initialisation and when the attribute is absent.
	 */
	private int transactionWaitTime = 60;
	
	private HLUserCfg hlUserCfg = null;
	private HLNodeCfg ordererCfg = null;
	private HLNodeCfg peerCfg = null;
	private HLNodeCfg eventHubCfg = null;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		
		channelName = this.getAttrVal("channelName");
		chainCodeName = this.getAttrVal("chainCodeName");
		chainCodeVersion = this.getAttrVal("chainCodeVersion");
		chainCodePath = this.getAttrVal("chainCodePath");
		transactionWaitTime = this.getAttrValInt("transactionWaitTime", 60);
		
		// Each cast throws ClassCastException if a child with that name exists but does not
		// implement the expected interface. The user child must be an HLUserCfg, and the orderer,
		// peer and event hub children must be HLNodeCfg.
		hlUserCfg = (HLUserCfg) filter().resource("user");
		ordererCfg = (HLNodeCfg) filter().resource("orderer");
		peerCfg = (HLNodeCfg) filter().resource("peer");
		eventHubCfg = (HLNodeCfg) filter().resource("eventHub");
		
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChainCodeName() {
		return chainCodeName;
	}

	public String getChainCodeVersion() {
		return chainCodeVersion;
	}

	public String getChainCodePath() {
		return chainCodePath;
	}
	
	public int getTransactionWaitTime() {
		return transactionWaitTime;
	}
	
	public HLUserCfg getUser() {
		return hlUserCfg;
	}

	public HLNodeCfg getOrderer() {
		return ordererCfg;
	}

	public HLNodeCfg getPeer() {
		return peerCfg;
	}

	public HLNodeCfg getEventHub() {
		return eventHubCfg;
	}
	
}
