/*
 * Holds a claim description read from the code-system configuration: afterInitCS copies the
 * namespace, name and value attributes into fields, and the getters return those fields, which
 * stay null until afterInitCS has run. COB_FILTER_CLAIMTYPE lets a code-object iteration keep only
 * ClaimType instances.
 */
package com.lanbelor.susi.core.assertion;

import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;

public class ClaimType extends CI {

	private static final long serialVersionUID = -5574032134403293295L;
	private String namespace = null;
	private String name = null;
	private String value = null;
	
	public ClaimType() {
		super();
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Each of the three attributes is read only from this object's own configuration
		// (COB_ONLY), with the same flag and "" as the last argument.
		this.namespace = new AttrCfgStr("namespace", ClaimType.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);		
		this.name = new AttrCfgStr("name", ClaimType.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
		this.value = new AttrCfgStr("value", ClaimType.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
	}

	public String getNamespace(){
		return this.namespace;
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public String getValue(){
		return this.value;
	}
	
	/************************************************** COBIterator Filter **************************************************/
	public static final COBIteratorFilter COB_FILTER_CLAIMTYPE = new COBIteratorFilter() {
		public boolean matches(CodeObject c) {
			return (c instanceof ClaimType);
		}
	};
}
