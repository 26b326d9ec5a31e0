/*
 * Endpoint configuration that reuses the host and port handling of TCPEImpl but defaults its type
 * to UDP.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.UDPE;

public class UDPEImpl extends TCPEImpl implements UDPE {
	private static final long	serialVersionUID	= 1293844927005766195L;

	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		// Setting UDP first makes the TCPEImpl null check skip its TCP default.
		if (getAttrVal("type") == null) {
			setAttribute("type", "UDP");
		}
		super.afterInitCS();
	}
}
