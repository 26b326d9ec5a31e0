/*
 * Collects the EndpointCfg children configured under this object into a key map when afterInitCS
 * runs, and exposes that map through getEndpoints.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CobCfgIteratorSimple;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.config.interfaces.EndpointsCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.Map;

public class EndpointsImpl extends SusiResourceImpl implements EndpointsCfg<EndpointCfg> {

	private static final long																						serialVersionUID	= 1293834927005766195L;
	/**
	 * Static description of how to iterate the EndpointCfg children, shared by all instances.
	 */
	@GwtIncompatible
	private static final CobCfgIteratorSimple<EndpointCfg>	COB_CFG_ENDPOINTS	= new CobCfgIteratorSimple(new COBIteratorFilterClass(
																																																						EndpointCfg.class),
		EndpointsImpl.class, EndpointCfg.class,
		false, "Endpoints");
	private Map<String, EndpointCfg>																endpoints;

	@GwtIncompatible
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Rebuilt on every afterInitCS, replacing the previous map.
		endpoints = ((IteratorCOB) COB_CFG_ENDPOINTS.value(this)).getKeyMap(true);
	}

	/**
	 * Returns null before afterInitCS has run; otherwise returns the stored map itself.
	 */
	public Map<String, EndpointCfg> getEndpoints() {
		return endpoints;
	}
}
