/*
 * Collects the connect properties among this element's children into a map, built in afterInitCS,
 * and answers whether a given property is active.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.WSEConnectProperty;
import com.lanbelor.config.interfaces.WSEConnectPropertyList;

import java.util.HashMap;
import java.util.Map;

public class WSEConnectPropertyListImpl extends CI implements WSEConnectPropertyList {
	private static final long serialVersionUID = -1947232716441500270L;

	private Map<String, WSEConnectProperty> map = new HashMap<String, WSEConnectProperty>();
		
	@SuppressWarnings("unchecked")
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();		
		this.map = new  IteratorCOBImpl(this.getChilds(),
				new COBIteratorFilter[]{new COBIteratorFilterClass(WSEConnectProperty.class)}).getKeyMap(true); 
	}		

	public Map<String, WSEConnectProperty> connectProperties() {	
		return map;
	}
	
	/**
	 * A key with no entry counts as active, so only a property present in the map whose active()
	 * is false yields false; before afterInitCS the map is empty and every key is active.
	 */
	public boolean propActive(String propKey) {
		WSEConnectProperty prop = this.map.get(propKey);
		if (prop != null) {
			return prop.active();
		}
		return true;
	}
}
