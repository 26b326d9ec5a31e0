/*
 * Builds the registry of active communities and resolves the single local community. afterInitCS
 * first filters the children down to active Community objects. It then registers each community in
 * the self index under several keys: its communityID, its indexable domain IDs, its repository and
 * XDS-I source IDs, its XDS-I AETs and its indexable property values. It then reconciles the
 * "localCommunity" flag on a child with a "localCommunity" attribute on this container and marks
 * the winner on its CommunityCfgImpl. The lookups community, communityNN and localCommunity read
 * the index and the field that afterInitCS fills, so they only give results after it has run.
 */
package com.lanbelor.susi.core.resource.community;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.xds.XdsISourceResource;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommunitiesCfgImpl extends SusiResourceImpl implements Communities{

	private static final long serialVersionUID = 1L;

	/**
	 * A child passes only if it implements Community and its "active" attribute is true or absent,
	 * because the default is true. Inactive communities are therefore neither listed nor indexed.
	 */
	public static final COBIteratorFilter COB_FILTER_COMMUNITIES = new COBIteratorFilter(){
		public boolean matches(CodeObject c) {
			return (c instanceof Community) && c.getAttrValBool("active", true);
		}
	};
	
	/**
	 * Set only by afterInitCS, so list() returns null until initialisation has run.
	 */
	private List<Community> communities;

	/**
	 * Taken from the one child flagged localCommunity=true, and overridden by this container's own
	 * "localCommunity" attribute. It stays null when neither is set.
	 */
	private Community localCommunity=null;
	
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	@Override
	public void afterInitCS() throws CodeSystemException{
		super.afterInitCS();

		this.communities=new IteratorCOBImpl<Community>(COB_FILTER_COMMUNITIES, getChilds()) {}.getList();

		try{
			for(Community community: communities){

				// The map is created anew for every community. It therefore only stops one key
				// being indexed twice within the same community; a key shared by two communities
				// reaches selfIndex once for each of them.
				Map<String,Community> checkDuplicateIndex=new HashMap<String,Community>();

				if(community.communityID()==null){
					throw new Exception("communityID is null of community :"+community);
				}
				if(checkDuplicateIndex.get(community.communityID())==null){ 
					selfIndex(community.communityID(), (CodeObject)community);
					checkDuplicateIndex.put(community.communityID(), community);
				}

				// Example: if children A and B both carry localCommunity=true, A is stored here,
				// and B then throws because the field is already set.
				if((((CodeObject)community).getAttrValBool("localCommunity", false))){
					if(localCommunity != null){
						throw new Exception("Two communities with 'localCommunity' flag true found");
					}
					localCommunity=community;
				}

				if(community.domains()!=null){
					for(Domain domain: community.domains().list()){
						// NON_INDEX domains are never indexed. Any other domain needs a non-null
						// ID, and is still skipped when ciExists reports that ID.
						if(!domain.hasType(Domain.DomainType.NON_INDEX)){
							if(domain.domain()==null){
								throw new Exception("domainID is null of domain :"+domain);
							}
							if(checkDuplicateIndex.get(domain.domain())==null && !ciExists(domain.domain())){
								selfIndex(domain.domain(), (CodeObject)community);
								checkDuplicateIndex.put(domain.domain(), community);
							}
						}
					}
				}

				for(XdsRepositoryResource repository:community.repositories()){
					if(repository.getUniqueID()==null){
						throw new Exception("uniqueID is null of repo :"+repository);
					}
					if(checkDuplicateIndex.get(repository.getUniqueID())==null){
						selfIndex(repository.getUniqueID(), (CodeObject)community);
						checkDuplicateIndex.put(repository.getUniqueID(), community);
					}
				}
				
				for(XdsISourceResource xdsi:community.xdsisources()){
					if(xdsi.uniqueID()==null){
						throw new Exception("uniqueID is null of repo :"+xdsi);
					}
					if(checkDuplicateIndex.get(xdsi.uniqueID())==null){
						selfIndex(xdsi.uniqueID(), (CodeObject)community);
						checkDuplicateIndex.put(xdsi.uniqueID(), community);
					}
					
					// Indexing by AET as well lets community(aet) find the owning community.
					if(xdsi.aet() != null){
						if(checkDuplicateIndex.get(xdsi.aet())==null){
							selfIndex(xdsi.aet(), (CodeObject)community);
							checkDuplicateIndex.put(xdsi.aet(), community);
						}
					}
				}
 
				// Only property values that are CodeObjects with "index" not false are indexed,
				// under the object's value rather than the property key. Plain values are ignored.
				for(Iterator<String> it=community.properties().keySet().iterator();it.hasNext();){
					Object value=community.property(it.next());
					if((value instanceof CodeObject) && ((CodeObject)value).getAttrValBool("index", true)){
						if(checkDuplicateIndex.get(((CodeObject)value).getValue())==null){
							selfIndex(((CodeObject)value).getValue(), (CodeObject)community);
							checkDuplicateIndex.put(((CodeObject)value).getValue(), community);
						}						
					}
				}				
			}

		}
		catch(Exception e){
			// Every check above, including null IDs and a second local flag, reaches the caller as
			// a CodeSystemException wrapping the original.
			throw new CodeSystemException(e);
		}
		
		// an explicit localCommunity attribute must agree with a community flagged as local
		String localCommunityId=getAttrVal("localCommunity",null);
		if(localCommunityId != null){
			// The lookup goes through the self index, so the attribute may name any indexed key,
			// such as a domain or repository ID. The two communities are then compared by
			// communityID.
			Community lCom=community(localCommunityId);
			
			if(lCom==null){
				throw new CodeSystemException("localCommunity with ID '"+localCommunityId+"' NOT found");
			}

			if(
				localCommunity != null
				&&
				!localCommunity.communityID().equals(lCom.communityID())
			){
				throw new CodeSystemException("localCommunity ID reference '"+lCom.communityID()+"' does point to a different community than the localCommunity flag in :"+localCommunity.communityID());
			}

			// Example: flag on community "A" and attribute "A" agree, so this keeps A. With no
			// flagged child, the attribute alone decides.
			localCommunity=lCom; 
		}
		
		// The cast requires the local community to be a CommunityCfgImpl; setting its flag is what
		// makes its localCommunity() return true.
		if(localCommunity != null){
			// update LocalCommunity flag
			((CommunityCfgImpl)localCommunity).localCommunity(true);
		}
	}

	public List<Community> list() {
		return this.communities;
	}

	/**
	 * Accepts any key indexed in afterInitCS. It returns null for unknown keys, and for every key
	 * before that method has run.
	 */
	public Community community(String id) {
		return (Community)getSelfIndexed(id);
	}

	public Community localCommunity() {
		return this.localCommunity;
	}
	
	/**
	 * Same lookup as community(id), but a miss throws an SException carrying the id and the
	 * configuration hierarchy info instead of returning null.
	 */
	@GwtIncompatible("Contains class 'SException', of which the GWT-Compiler has no source access")
	public Community communityNN(String id) throws Exception {
		Community lC=community(id);
		if(lC==null){
			throw new SException(SExceptionInfo.UnableToLocateCommunityForID,id,buildCfgHierarchyInfo());
		}
		return lC;
	}

	/**
	 * Throws an SException with the hierarchy info when afterInitCS resolved no local community.
	 */
	@GwtIncompatible("Contains class 'SException', of which the GWT-Compiler has no source access")
	public Community localCommunityNN() throws Exception {
		Community lC=localCommunity();
		if(lC==null){
			throw new SException(SExceptionInfo.NoLocalCommunityConfigured,buildCfgHierarchyInfo());
		}
		return lC;
	}



}
