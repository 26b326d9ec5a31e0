/*
 * Configures one XDS-I source: afterInitCS reads its required uniqueID, its optional AET and its
 * endpoint, and the accessors return those values. CommunitiesCfgImpl indexes a community under
 * this source's uniqueID and its AET when present.
 */
package com.lanbelor.susi.core.resource.community;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsISourceResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

public class XdsISourceCfgImpl extends SusiResourceImpl implements XdsISourceResource {
	private static final long serialVersionUID = -6850733534571530376L;
	private String uniqueID;
	private String aet;
	/**
	 * transient, so Java serialisation drops it and wse() returns null on a deserialised copy
	 * unless afterInitCS runs again.
	 */
	private transient WSE endpoint;
	
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		this.uniqueID = getAttrValNotNull("uniqueID");
		this.aet = getAttrVal("aet");
		this.endpoint = this.filter.wsEndoint("WSE");
	}

	/**
	 * Only "key" is listed for indexing, and the alternative key list stays empty.
	 */
	private static final List<String> defaultIndexKeys=new ArrayList<String>();
	private static List<String> altKeys; 
	static{
		defaultIndexKeys.add("key");
		
		altKeys=new ArrayList<String>();
	}
	public List<String> alternativeIndexAttributes() {
		return defaultIndexKeys;
	}
	public List<String> alternativeKeyAttribute(){
		return altKeys;
	}
	
	@Override
	public String uniqueID() {
		return this.uniqueID;
	}

	@Override
	public String aet() {
		return this.aet;
	}

	public WSE wse() {
		return this.endpoint;
	}
}
