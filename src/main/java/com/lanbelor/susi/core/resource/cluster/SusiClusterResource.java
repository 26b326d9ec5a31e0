/*
 * Holds the cluster settings of one configured resource, read from its attributes once afterInitCS
 * runs; the getters then expose the parsed values. The attribute "group" is also offered as an
 * alternative key through a list shared by every instance.
 */
package com.lanbelor.susi.core.resource.cluster;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

public class SusiClusterResource extends SusiResourceImpl
{
	private static final long serialVersionUID = -3969125567125143053L;
	private String group, jgroupsCfgFile;
	private String localBindIP, initHosts, masterLockFsDir, channelName;
	/**
	 * Starts at 10, but afterInitCS replaces it with the attribute value or 60, so the getter
	 * returns 10 only before initialisation.
	 */
	private int monitorThreadSleep = 10;
	private int startPort = -1;
	private boolean connectOnInit;
	private final static List<String> altKeys = new ArrayList<String>();
	
	static
	{
		altKeys.add("group");
	}
	
	public List<String> alternativeKeyAttribute() 
	{
		return altKeys;
	}

	@Override
	public void afterInitCS() throws CodeSystemException 
	{
		// The parent's initialisation runs first, then attributes are read; missing optional ones
		// become null, true for connectOnInit and -1 for startPort.
		super.afterInitCS();
		
		group = getAttrValNotNull("group");
		jgroupsCfgFile = getAttrValNotNull("jgroupsCfgFile");		
		
		initHosts = getAttrVal("initHosts", null);
		
		masterLockFsDir = getAttrVal("masterLockFsDir", null);
		
		channelName = getAttrVal("channelName", null);		
		localBindIP = getAttrVal("localBindIP", null);
		connectOnInit = getAttrValBool("connectOnInit", true);
		
		monitorThreadSleep = getAttrValInt("monitorThreadSleep", 60);
		startPort = getAttrValInt("startPort", -1);
	}

	public String getClusterGroup() { return group; }
	public String getJGroupsCfgFile() { return jgroupsCfgFile; }
	
	public int getMonitorThreadSleep() { return monitorThreadSleep; }
	public String getLocalBindIP() { return localBindIP; }
	
	public String getInitHosts() { return initHosts; }
	public int getStartPort() { return startPort; }
	public String getMasterLockFsDir() { return masterLockFsDir; }
	public String getChannelName() { return channelName; }
	public boolean isConnectOnInit() { return connectOnInit; }
}
