/*
 * Holds one community's configuration, read once in afterInitCS into fields that the accessors
 * then return as they are. The accessors cover IDs, country, language, domains, the web-service
 * endpoints, the active XDS repositories and XDS-I sources, the properties and the applications.
 * CommunitiesCfgImpl reads communityID, domains, repositories, xdsisources and properties to build
 * its index, and later sets the local flag through the package-private setter. Nothing here
 * recomputes state, so every accessor returns null or false until afterInitCS has run.
 */
package com.lanbelor.susi.core.resource.community;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.xds.XdsISourceResource;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityCfgImpl extends SusiResourceImpl implements Community{

	private static final long serialVersionUID = 1L;


	/**
	 * Both filters keep only resources of the matching type whose "active" attribute is true or
	 * absent.
	 */
	public static final COBIteratorFilter COB_FILTER_XDS_REP = new COBIteratorFilter(){
		public boolean matches(CodeObject c) {
			return (c instanceof XdsRepositoryResource) && (c.getAttrValBool("active",true));
		}
	};
	
	public static final COBIteratorFilter COB_FILTER_XDSI_SRC = new COBIteratorFilter(){
		public boolean matches(CodeObject c) {
			return (c instanceof XdsISourceResource) && (c.getAttrValBool("active",true));
		}
	};

	
  
	/**
	 * All of these are filled only by afterInitCS; before that every accessor returns its initial
	 * value.
	 */
	private String homeCommunityID=null;
	private String elgaCommunityID=null;
	private String country=null;
	private String language=null;
	private Domains domains=null;
	private WSE xdsRegWse;
	private WSE xcaRspWse;
	private WSE xcaRspBridgeWse;
	private WSE pixWse;
	private WSE pdqWse;
	private WSE xcpdRsp;
	private WSE xcdrRsp;
	private WSE xcaIRspWse;
	private WSE xcaRspWseQuery;
	private WSE xcaRspWseRetrieve;
	
	private boolean localCommunity=false;
	
	private List<XdsRepositoryResource> xdsRepos;
	private List<XdsISourceResource> xdsISources;

	private Map<String,Object> properties=null;

	private CodeItem applications=null;
	
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	@Override
	public void afterInitCS() throws CodeSystemException{
		super.afterInitCS();

		this.homeCommunityID=getAttrVal("communityID");
		this.elgaCommunityID=getAttrVal("elgaCommunityID");
		this.country=getAttrVal("country");
		this.language=getAttrVal("language");
		// CommunitiesCfgImpl checks domains() for null before it indexes domains.
		this.domains=(Domains)filter().findObject(new COBIteratorFilterClass(Domains.class), false,true);
		this.xdsRegWse=(WSE)filter().resource("xdsRegistry", false);
		this.xcaRspWse=(WSE)filter().resource("xcaRsp", false);
		this.xcaRspWseQuery=(WSE)filter().resource("xcaRspQuery", false);
		this.xcaRspWseRetrieve=(WSE)filter().resource("xcaRspRetrieve", false);
		this.xcaIRspWse=(WSE)filter().resource("xcaIRsp", false);
		this.pixWse=(WSE)filter().resource("pixManager", false);
		this.pdqWse=(WSE)filter().resource("pdqSupplier", false);
		this.xcpdRsp=(WSE)filter().resource("xcpdRsp", false);
		this.xcdrRsp=(WSE)filter().resource("xcdrRsp", false);
		this.xcaRspBridgeWse=(WSE)filter().resource("xcaRspBridge", false);
		
		// Only active repositories and sources are kept, so the lookups and the indexing built on
		// them never see inactive ones.
		this.xdsRepos=new IteratorCOBImpl<XdsRepositoryResource>(getChilds(), new COBIteratorFilter[]{COB_FILTER_XDS_REP}) {}.getList();
		this.xdsISources=new IteratorCOBImpl<XdsISourceResource>(getChilds(), new COBIteratorFilter[]{COB_FILTER_XDSI_SRC}) {}.getList();

		CodeItem propsItem=getCI("Properties");
		if(propsItem != null){
			// With no "Properties" item the map is empty rather than null, so property() and the
			// indexing loop in CommunitiesCfgImpl need no null check.
			this.properties=new IteratorCOBImpl(propsItem.getChilds()).getKeyMap(false);
		}
		else{
			this.properties=new HashMap<String,Object>();
		}

		applications=getCI("Applications");
		if(applications == null){
			// The empty default means hasApplication never dereferences a null applications item.
			applications=new CI();
		}
	}

	/**
	 * These static lists are shared by every instance and returned directly, not copied.
	 */
	private static final List<String> defaultIndexKeys=new ArrayList<String>();
	private static List<String> altKeys;
	static{
		defaultIndexKeys.add("communityID");		
		defaultIndexKeys.add("key");		
		
		altKeys=new ArrayList<String>();
		altKeys.add("communityID");
	}
	public List<String> alternativeIndexAttributes() {
		return defaultIndexKeys;
	}
	public List<String> alternativeKeyAttribute(){
		return altKeys;
	}

	@Override
	public List<XdsRepositoryResource> repositories() {
		return this.xdsRepos;
	}

	
	@Override
	public List<XdsISourceResource> xdsisources() {
		return xdsISources;
	}


	/**
	 * With exactly one repository it is returned whatever ID is asked for. With several, the first
	 * match on getUniqueID is returned, or null, and repUniqueID must then be non-null or equals
	 * throws. xdsisource follows the same rule.
	 */
	public XdsRepositoryResource repository(String repUniqueID) {
		XdsRepositoryResource ret=null;
		if(xdsRepos != null && xdsRepos.size()>0 ){
			if(xdsRepos.size() == 1){
				ret=xdsRepos.get(0);
			}
			else{
				ret=xdsRepos.stream().filter(x -> (repUniqueID.equals(x.getUniqueID()))).findAny().orElse(null);
			}
		}
		return ret;
	}
	
	public XdsISourceResource xdsisource(String uniqueID) {
		XdsISourceResource ret=null;
		if(xdsISources != null && xdsISources.size()>0 ){
			if(xdsISources.size() == 1){
				ret=xdsISources.get(0);
			}
			else{
				ret=xdsISources.stream().filter(x -> (uniqueID.equals(x.uniqueID()))).findAny().orElse(null);
			}
		}
		return ret;
	}
	

	@Override
	public String communityID() {
		return this.homeCommunityID;
	}
	public String getElgaCommunityID() {
		return this.elgaCommunityID;
	}
	
	
	@Override
	public Domains domains() {
		return this.domains;
	}
	
	public WSE xcaRspWSE(){
		return xcaRspWse;
	}
	
	public WSE xcaIRspWSE(){
		return xcaIRspWse;
	}
	
	public WSE xdsRegistryWSE(){
		return xdsRegWse;
	}

	public String display() {
		return getDisplay();
	}

	@Override
	public String toString() {
		return communityID()+" ["+display()+"]";
	}
	
	public boolean localCommunity() {
		return this.localCommunity;
	}

	/**
	 * Package-private, and called from CommunitiesCfgImpl once it has validated which community is
	 * local.
	 */
	void localCommunity(boolean localCommunity) {
		this.localCommunity=localCommunity;
	}

	@Override
	public Map<String, Object> properties() {
		return this.properties;
	}

	@Override
	public Object property(String key) {
		return this.properties.get(key);
	}

	/**
	 * A CodeObject yields its getValue(). Any other non-null value is cast to String, so a value
	 * of another type throws ClassCastException.
	 */
	public String propertyValue(String key) {
		Object value = property(key);
		if(value == null){
			return null;
		}

		if(value instanceof CodeObject){
			return ((CodeObject)value).getValue();
		}
		else{
			return (String)value;
		}
	}

	public WSE xcaRspBridgeWSE(){
		return this.xcaRspBridgeWse;
	}
	
	public boolean hasApplication(String application) throws Exception{
		return this.applications.ciActive(application);
	}
	
	public WSE pixManagerWSE(){
		return pixWse;
	}
	
	public WSE pdqSupplierWSE(){
		return pdqWse;
	}

	public String country() {
		return country;
	}
	public String language() {
		return language;
	}

	public WSE xcpdRspWSE() {
		return xcpdRsp;
	}

	// Re-Use of config XCDR for XCA??OnDemand for transactions like CREATE/UPDATE/DELETE/PROVIDE/XCDR_REGISTER
	public WSE xcdrRspWSE() {
		return xcdrRsp;
	}

	/**
	 * Example: "RetrieveDocumentSet" returns the retrieve endpoint when one is configured.
	 * "ImagingRetrieve" without a retrieve endpoint returns the imaging endpoint if set. Provide,
	 * Update, Delete and XCDR actions, and "Register" when xcdrRsp is set, return xcdrRsp; all
	 * other actions, such as a query, return xcaRsp. forAction must be non-null.
	 */
	public WSE xcaRspWSE(String forAction){
		WSE ret=null;

		if(forAction.contains("Retrieve") && xcaRspRetrieveWSE() != null){
			ret=xcaRspRetrieveWSE();
		}
		else if(forAction.contains("Imaging") && xcaIRspWSE() != null){
			ret=xcaIRspWSE();
		}
		else if(
					forAction.contains("CrossGatewayDocumentProvide")
					||
					forAction.contains("Update")
					||
					forAction.contains("Delete")
					||
					forAction.contains("XCDR")
					||
					forAction.contains("Provide")
					||
					(
						forAction.contains("Register")
						&&
						xcdrRspWSE() != null 
					)
		        ){
			ret=xcdrRspWSE();
		}
		else{
			ret=this.xcaRspWse; 
		}
					
		return ret;
	}
	
	public WSE xcaRspQueryWSE(){
		return xcaRspWseQuery;
	}

	public WSE xcaRspRetrieveWSE(){
		return xcaRspWseRetrieve;
	}
}
