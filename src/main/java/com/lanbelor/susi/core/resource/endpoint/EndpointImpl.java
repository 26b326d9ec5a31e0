/*
 * Base for network endpoint configurations. afterInitCS reads connect and read timeouts, a type
 * label and a secure flag from the element's attributes; subclasses set any attribute this depends
 * on before calling it and read their own after. SSL settings are not stored here but looked up
 * through filter() on each call, by type or by name, and cfgKey reuses the hierarchy description
 * from buildCfgHierarchyInfo.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public abstract class EndpointImpl extends SusiResourceImpl implements EndpointCfg {

	private static final long	serialVersionUID	= 1293834927005766195L;
	
	private String type	= null;
	private int connectTimeOut;
	private int readTimeOut	=	0;
	private boolean isSecure = false; 
	
	public int connecTimeout() {
		return connectTimeOut;
	}
	
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Missing timeouts fall back to 10000 and 30000, and a missing type to "unknown"; a
		// subclass that needs a specific type must set the attribute before this runs.
		connectTimeOut	=	getAttrValInt("connectTimeOut", 10000);
		readTimeOut		=	getAttrValInt("readTimeOut", 30000);
		type			=	getAttrVal("type", "unknown");
		isSecure		=	getAttrValBool("isSecure", false);
	}
	
	public String type() {
		return type;
	}
	
	@GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")	
	public SSLConfig sslConfig(SSLConfigType type) throws CodeSystemException {
		return 	filter().resolveSSLConfig(type);
	}
	
	@GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")		
	public SSLConfig sslConfig(String name) throws CodeSystemException {
		return 	filter().resolveSSLConfig(name);
	}
	
	public String cfgKey() {
		return buildCfgHierarchyInfo();
	}

	public int readTimeout() {		
		return readTimeOut;
	}

	public boolean isSecure() {		
		return isSecure;
	}
}
