/*
 * Carries the connection settings of a directory service: after initialization, afterInitCS reads
 * type, URL, principal, credentials, base DN and referral from this object's configuration into
 * fields. The getters only return those stored fields, so they are null before afterInitCS and do
 * not re-read configuration afterwards. COB_FILTER_DIRECTORY lets a code-object iteration keep
 * only Directory instances.
 */
package com.lanbelor.susi.core.directory;

import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;

public class Directory extends CI {

	private static final long serialVersionUID = -5574032134403293295L;
	private String type = null;	
	private String url = null;
	private String principal = null;
	private String credentials = null;
	private String baseDN = null;
	private String referral = null;
	
	public Directory() {
		super();
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		this.type = new AttrCfgStr("type", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
		this.url = new AttrCfgStr("url", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
		this.principal = new AttrCfgStr("principal", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
		this.credentials = new AttrCfgStr("credentials", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "").value(this);
		// baseDN and referral differ from the four reads above only in the fifth argument, false
		// instead of true; all six read from this object alone (COB_ONLY) with "" as the last
		// argument.
		this.baseDN = new AttrCfgStr("baseDN", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "").value(this);
		this.referral = new AttrCfgStr("referral", Directory.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "").value(this);
	}

	/*** public API *******************************************************************************************************************/
	public String getDirectoryType() {
		return this.type;
	}

	public String getURL() {
		return this.url;
	}	
	
	public String getPrincipal() {
		return this.principal;
	}	
	
	/**
	 * Returns the credentials string exactly as read in afterInitCS, with no transformation.
	 */
	public String getCredentials() {
		return this.credentials;
	}	
	
	public String getBaseDN() {
		return this.baseDN;
	}
	
	public String getReferral() {
		return this.referral;
	}
	
	/************************************************** COBIterator Filter **************************************************/
	public static final COBIteratorFilter COB_FILTER_DIRECTORY = new COBIteratorFilter() {
		public boolean matches(CodeObject c) {
			return (c instanceof Directory);
		}
	};
}
