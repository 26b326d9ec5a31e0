/*
 * Endpoint configuration for a host and port, typed TCP unless the element already names another
 * type.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.TCPE;

public class TCPEImpl extends EndpointImpl implements TCPE {
	private static final long	serialVersionUID	= 1293834927005766195L;

	private String host	=	null;
	private int port	=	-1;
	
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		// The type attribute is set before calling the superclass because EndpointImpl reads it
		// there; setting it afterwards would leave the type as "unknown".
		if (this.getAttrVal("type") == null)
			this.setAttribute("type", "TCP");
		super.afterInitCS();
		port	=	getAttrValIntNotNull("port");
		host	=	getAttrValNotNull("host");
	}

	public String host() {
		return host;
	}

	public int port() {
		return port;
	}
	
	@Override
	public String toString(){
		return  buildCfgHierarchyInfo() + "(" + host + ":" + port + ")";
	}
}
