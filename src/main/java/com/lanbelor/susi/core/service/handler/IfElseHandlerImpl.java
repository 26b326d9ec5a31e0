/*
 * Handler whose execution class defaults to IfElseHandler when the configuration names none.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.service.handler.callback.IfElseHandler;

public class IfElseHandlerImpl extends SusiHandlerImpl {

	private static final long	serialVersionUID	= 1L;

	public IfElseHandlerImpl() {
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		// we just add the IfElseHandler execution class if not given
		if (getAttrVal("executionClass")==null) {
			setAttribute("executionClass", IfElseHandler.class.getName());
		}
		// The default must be set before this call, because the parent reads executionClass as a
		// required attribute.
		super.afterInitCS();
	}
}
