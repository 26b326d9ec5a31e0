/*
 * A repository resource that, once code system initialisation finishes, stores its "uniqueID"
 * attribute and the "WSE" endpoint from the filter for the accessors below. Static lists name the
 * alternative index attributes ("uniqueID", "key") and key attribute ("uniqueID").
 */
package com.lanbelor.susi.core.resource.community;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

public class XdsRespositoryCfgImpl extends SusiResourceImpl implements XdsRepositoryResource {

	private static final long serialVersionUID = 1L;
	private String uniqueID;
	/**
	 * Transient, so it is not serialised; after deserialisation it stays null until afterInitCS
	 * runs again.
	 */
	private transient WSE endpoint;
	
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		this.uniqueID = this.getAttrValNotNull("uniqueID");

		this.endpoint = this.filter.wsEndoint("WSE");

	}
	
	
	private static final List<String> defaultIndexKeys = new ArrayList<>();
	private static List<String> altKeys;
	static{
		defaultIndexKeys.add("uniqueID");
		defaultIndexKeys.add("key");
		
		altKeys = new ArrayList<>();
		altKeys.add("uniqueID"); 
	}
	
	/**
	 * Returns the shared static list itself, so a caller that modifies it changes the result for
	 * every instance.
	 */
	public List<String> alternativeIndexAttributes() {
		return defaultIndexKeys;
	}
	
	public List<String> alternativeKeyAttribute() {
		return altKeys;
	}


	@Override
	public String uniqueID() {
		return this.uniqueID;
	}


	/**
	 * Null until afterInitCS has run.
	 */
	public WSE wse() {
		return this.endpoint;
	}
}
