/*
 * Provides the shared runtime behaviour of a service: its running state, its location, a recursive
 * 'is alive' check and a status report over the service tree. afterInitCS must run first, because
 * it creates the attribute map, sets the "state" attribute to UNKOWN, builds the location and
 * picks up at most one StatusCheckTransaction child. alive walks this service and its child
 * services once per STL, using a Set stored in the STL property "ServiceAliveCheck" to skip
 * services already visited. Each service stores the results of its last check in statusChecks.
 * statusReport later reads those lists and renders them, together with each service's state, as a
 * nested XML or JSON tree, so it only shows results after alive has run.
 */
package com.lanbelor.susi.core.service;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBAttribute;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.exception.info.SExceptionInfoInit;
import com.lanbelor.generalpurpose.utils.SUtil;
import org.json.JSONObject;
import com.lanbelor.susi.core.SusiObjectImpl;
import com.lanbelor.susi.core.service.transaction.StatusCheckTransaction;
import com.lanbelor.susi.core.service.transaction.StatusCheckTransactionInstanceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLHost;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base implementation for an service.
 * This class implements the {@link SusiBaseService} and therefore providing the needed interface and logic.
 *
 */

public abstract class SusiBaseServiceImpl extends SusiObjectImpl implements SusiBaseService
{
    // ==========================================================================
    // static constants
    // ==========================================================================

    /**
     * the status tag
     */
    public final static String TAG_STATE = "state";

    private static final long serialVersionUID = -6948462487240206003L;

    /**
     * the service status reponse
     */
    public enum StatusAliveRsp {
    	/**
    	 *  a success response
    	 */
    	SUCCESS,
        
    	/**
    	 * an error response
    	 */
    	ERROR,
       
    	/**
    	 * the status check was already performed
    	 */
    	NOT_REPEATED;
    }
  
    /**
     * the status alive response format
     */
    public enum StatusAliveFormat {
    	/**
    	 * xml format
    	 */
    	XML,
       
    	/**
    	 * JSON format
    	 */
    	JSON;
    }

    // ==========================================================================
    // static initialize
    // ==========================================================================

    static
    {
        // Runs once when the class is initialized, before any instance method builds an SException
        // from SExceptionInfo values.
        SExceptionInfoInit.init();
    }

    // ==========================================================================
    // instance members
    // ==========================================================================

    /**
     * the location of this service
     */
    protected String location;
    
    /**
     * indicate, if the {@link #afterStartingMainService(STL)} has already been called
     */
    private boolean afterStartingMainServiceCalled = false;
    
    /**
     * indicate, if the {@link #afterStoppingMainService(STL)} has already been called
     */
    private boolean afterStoppingMainServiceCalled = false;
    
    /**
    * the result list with the messages from the last status check ({@link #alive(STL, SusiService)})
    */
    @GwtIncompatible("Class 'StatusCheckRsp' contains GWT-Incompatible code")
    private List<StatusCheckRsp> statusChecks = null;

    /**
     * explicit setting, if internal exception info should be returned - will be initialised within {@link #afterInitCS()}
     */
    private Boolean returnInternalException = null;
    
    /**
     * statuc check transaction reference - will be initialised within {@link #afterInitCS()}
     */
    @GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
    private SusiTransaction statusCheckTransaction = null;

    // ==========================================================================
    // protected <> methods
    // ==========================================================================

    /**
     * Start the service related code like for example an internal timer, a web service, ...
     * @param stl Transaction log
     * @throws Throwable Any exception during startup
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    protected abstract void serviceStart(STL stl) throws Throwable;

    /**
     * Stop the service related code like for example an internal timer, a web service, ...
     * @param stl Transaction log
     * @throws Throwable Any exception during shutdown
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    protected abstract void serviceStop(STL stl) throws Throwable;

    /**
     * Will be called, if a call to {@link #serviceStart(STL)} has thrown an exception. This
     * could be used to cleanly release any resources allocated near the exception's is thrown.
     * <p>
     * The default implementation is empty.
     * @param stl Transaction log
     * @param e The caught exception
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    protected void serviceStartFailed(STL stl, Throwable e)
    {
    }

    /**
     * Will be called, if a call to {@link #serviceStop(STL)} has thrown an exception.
     * <p>
     * The default implementation is empty.
     * @param stl Transaction log
     * @param e The caught exception
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    protected void serviceStopFailed(STL stl, Throwable e)
    {
    }

	/**
	 * Hook for undeploying the service.
	 * <p>
	 * The default implementation is empty.
	 * @param stl Transaction log
	 */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	protected void undeploy(STL stl)
	{
	}

    /**
     * the currently internal state of the service
     *  
     * @return the current internal state of the service
     */
	@Override
    @GwtIncompatible("Contains GWT-Incompatible code")
    public ServiceRunningStatus status()
    {
        // Reads the same attribute key as TAG_STATE; afterInitCS sets it to UNKOWN, so it is null
        // only before initialisation.
        String state = getAttrVal("state");
        if (state == null)
        {
            return ServiceRunningStatus.UNKOWN;
        }
        else
        {
            // The stored text must exactly match a ServiceRunningStatus constant name, or
            // Enum.valueOf throws IllegalArgumentException.
            return ServiceRunningStatus.valueOf(state);
        }
    }

	/**
	 * indicator, if the service is started
	 * <p>
	 * Note: This has nothing to do with db entries!
	 *
	 * @return flag, indicating, if the service is started
	 */
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code")
	public boolean started()
	{
		// True only for STARTED; UNKOWN, a missing state and every other value give false.
		return status()==ServiceRunningStatus.STARTED;
	}

	// ==========================================================================
	// public <> methods
	// ==========================================================================

	/**
	 * this is an unique location description (used for the stl)
	 *
	 * @return the service location
	 */
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code")
	public String location()
	{
		// Null until afterInitCS has computed the location.
		return location;
	}
    
    @Override
    @GwtIncompatible("Contains GWT-Incompatible code")
	public boolean isMainService() 
	{
		// A missing mainService attribute counts as false.
		return getAttrValBool(COBAttribute.mainService.name(),false);
	}

	@Override
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	public void afterStartingMainService(STL l) throws Throwable 
	{
		// The flag is set only here and never reset, so a subclass that overrides this must call
		// super to keep isAfterStartingMainServiceCalled accurate.
		afterStartingMainServiceCalled = true;
	}
	
	@Override
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	public void afterStoppingMainService(STL l) throws Throwable
	{
		// As with the start flag, overriding without calling super leaves
		// isAfterStoppingMainServiceCalled false.
		afterStoppingMainServiceCalled = true;
	}

	/**
	 * @return flag, indicating, if the {@link #afterStartingMainService(STL)} has been already called successfully
	 */
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code")
	public boolean isAfterStartingMainServiceCalled()
	{
		return this.afterStartingMainServiceCalled;
	}
	
	/**
	 * @return flag, indicating, if the {@link #afterStoppingMainService(STL)} has been already called successfully
	 */
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code")
	public boolean isAfterStoppingMainServiceCalled()
	{
		return this.afterStoppingMainServiceCalled;
	}
	
	/**
	 * performs a 'is alive' check on this service and - in case of a ok result -
	 * will invoke this method on all (!) sub-services
	 * <p>
	 * Note: each service performs this method only once! More than one invocation will perform no action at all and just return {@link StatusAliveRsp#NOT_REPEATED}
	 * <p>
	 * the status check must return one of success, fail or not repeated (status was already checked) 
	 * <p>
	 * will store a status check result in {@link SusiBaseServiceImpl#statusChecks}
	 * 
	 * @param stl transaction log
	 * @param rqService calling service
	 * @return the status alive check response
	 * @throws SException in case that the service is not properly initialized
	 */
	@Override
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	public StatusAliveRsp alive(STL stl, SusiService rqService) throws SException
    {
        // status check already done => do not repeat this!
        if (serviceAliveDone(stl))
        {
            // Membership is per STL, so a new STL gets a fresh check. Within one STL, a service
            // reachable twice in the tree is checked only once, and its earlier statusChecks are
            // left untouched.
            return StatusAliveRsp.NOT_REPEATED;
        }

        // Drops the results of the previous run, so getChecks reflects only this run from here on.
        statusChecks = null;

        StatusAliveRsp rsp = StatusAliveRsp.SUCCESS;

        // adding myself to "checked" services
        Set<Object> checkedServices = (Set<Object>) stl.getProp("ServiceAliveCheck");
        if (checkedServices == null)
        {
            checkedServices = new HashSet<Object>();
            stl.addProp("ServiceAliveCheck", checkedServices);
        }
        // Registered before the active and started tests, so even inactive or unstarted services
        // count as checked and return NOT_REPEATED on a second visit.
        checkedServices.add(this);

        // =2=> not an active service => not of interest for status alive check
        if (!active())
        {
            // An inactive service counts as successful with only an INFO entry, and its children
            // are not visited.
            addCheck(new StatusCheckRsp(this, true, STLLevel.INFO, "not active"));
            
			stl.debug("service is not alive [" + buildCfgHierarchyInfo() + "]");
            
            return StatusAliveRsp.SUCCESS;
        }

        // =3=> not started => nothing to do!
        if (!started())
        {
            //service hasn't been started => no valid status information can be fetched from the service
            addCheck(new StatusCheckRsp(this, true, STLLevel.ERROR, null, new SException(
                    SExceptionInfo.ServiceNotStarted, location())));
            // A service that is not started fails immediately, without checking its own
            // transaction or any child.
            stl.error(new SException(SExceptionInfo.ServiceNotStarted, location()));
            return StatusAliveRsp.ERROR;
        }

        // 4 => get the children services
        IteratorCOB<SusiBaseService> childServices = null;
        
        try
        {
        	// A failure to read the child list is recorded as an error check and ends the run with
        	// ERROR for this service.
        	childServices = filter().serviceBaseList();
        }
        catch (CodeSystemException e)
        {
            addCheck(new StatusCheckRsp(this, true, STLLevel.ERROR, null, new SException(SExceptionInfo.UnableToAccessConfigEntry, e.getMessage(),
                    this.buildCfgHierarchyInfo(),e)));
            stl.error(e);
            return StatusAliveRsp.ERROR;
        }

        // 5 => perform all tasks specifically for this service
        // (e.g. a workflow transaction, device status check, ...)
        if (statusCheckTransaction != null)
        {
        	StatusCheckTransactionInstanceImpl trans = null;
        	try
        	{
	    		// Runs the service's own check transaction, found in afterInitCS. A Throwable
	    		// marks this service ERROR, but the child services are still checked.
	    		trans = new StatusCheckTransactionInstanceImpl(statusCheckTransaction, stl, rqService);
	    		trans.execute();
        	}
            catch (Throwable t)
            {
            	addCheck(new StatusCheckRsp(this, false, STLLevel.ERROR, null, new SException(SExceptionInfo.ExecutionOfStatusCheckTransactionFaile, t.getMessage(), buildCfgHierarchyInfo(),t)));
                stl.error(t);
                rsp = StatusAliveRsp.ERROR;
            }
        	// trans is null only if the constructor threw. Once it exists, its checks are merged
        	// even when execute failed.
        	if (trans != null)
        	{
        		// The list may still be null here, because no addCheck has happened in this run
        		// when the transaction succeeded.
        		if (statusChecks == null)
        		{
        			statusChecks = new ArrayList<StatusCheckRsp>();
        		}
        		statusChecks.addAll(trans.getChecks());
        	}
        }

        // The guard avoids the cost of calculateCount when debug logging is off.
        if (stl.shouldLog().debug())
        {
            stl.debug("by now service is fine [" + buildCfgHierarchyInfo() + "] => continue checking '"
                    + childServices.calculateCount() + "' child services");
        }

        // 6 => perform the same for all my sub-services
        for (SusiBaseService service : childServices)
        {
            try
            {
                // Recursion into the child. A child returning NOT_REPEATED counts as alive; only
                // ERROR changes the result. For example, children SUCCESS, ERROR and NOT_REPEATED
                // give ERROR overall, and every child is still visited.
                StatusAliveRsp subServiceRsp = service.alive(stl, rqService);
                if (subServiceRsp.equals(StatusAliveRsp.ERROR))
                {
                    rsp = subServiceRsp;
                    stl.warn("Child Service :" + service.buildCfgHierarchyInfo() + " - is NOT alive");

                }
                else
                {
                    stl.debug("Child Service :" + service.buildCfgHierarchyInfo() + " - is alive with response :" + subServiceRsp);
                }
            }
            catch (Throwable t)
            {
                // An exception from a child is recorded in this service's check list, not the
                // child's.
                addCheck(new StatusCheckRsp(this, true, STLLevel.ERROR, null, new SException(SExceptionInfo.ChildServiceStatusCheckFailed, t.getMessage(), buildCfgHierarchyInfo(),t)));
                stl.error(t);
                rsp = StatusAliveRsp.ERROR;
            }
        }

        stl.debug("SusiBaseService :" + this.buildCfgHierarchyInfo() + " - is alive");
        return rsp;
    }
	
	@GwtIncompatible("Class 'StatusCheckRsp' contains GWT-Incompatible code")
	public void addCheck(StatusCheckRsp check)
	{
		// Created lazily, so getChecks returns null for a service with no recorded check.
		if (statusChecks == null)
		{
			statusChecks = new ArrayList<StatusCheckRsp>();
		}
		statusChecks.add(check);
	}
	
	/**
	 * this will retrieve all status checks for this service (non-recursive)
	 * @return all check result list
	 */
	@GwtIncompatible("Class 'StatusCheckRsp' contains GWT-Incompatible code")
	public List<StatusCheckRsp> getChecks()
	{
		// Returns the field itself, which may be null; the list is replaced at the start of each
		// alive run.
		return statusChecks;
	}
	
	/**
	 * will report the alive status of the services
	 * 
	 * @param stl the transaction log
	 * @param format the report format
	 * @return report instance
	 * @throws Throwable any exception indicating failure
	 */
	
	@Override
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	public Object statusReport(STL stl, StatusAliveFormat format) throws Throwable 
	{
		// Any format other than XML produces JSON; a null format throws NullPointerException here.
		if (format.equals(StatusAliveFormat.XML))
		{
	        //Create an instance of a DocumentBuilderFactory 
	        DocumentBuilderFactory objBuilderFactory = DocumentBuilderFactory.newInstance(); 
	        //Set some settings for the DocumentBuilderFactory
	        objBuilderFactory.setNamespaceAware(true);
	        objBuilderFactory.setValidating(true);
	        //Create the DOM DocumentBuilder 
	        DocumentBuilder builder = objBuilderFactory.newDocumentBuilder(); 
	        //Create the DOMImplementation
	        DOMImplementation impl = builder.getDOMImplementation();
	       
        	// The root element StatusReport lives in the same namespace as the Service and Check
        	// elements built below.
        	Document doc = impl.createDocument("urn:tiani-spirit.com/status","StatusReport",null);
    		Element status = doc.getDocumentElement();
    		// The creation time is the default Date.toString text of the current time.
    		status.setAttribute("creationTime","" + new java.util.Date());
    		status.setAttribute("hostName", SUtil.localHost().getHostName());
    		status.setAttribute("hostAddress", SUtil.localHost().getHostAddress());
    		
    		// Appends one nested Service element per service in the subtree. The root status is
    		// FAILED if any check anywhere in the tree failed.
    		boolean success = statusReport(status,stl,format);
    		status.setAttribute("status", success ? "SUCCESS" : "FAILED");
    		
	        // Returns the root Element rather than the Document; callers reach the Document
	        // through getOwnerDocument.
	        return status;
		}
		else
		{
	 		JSONObject status = new JSONObject();
    		status.put("creationTime","" + new java.util.Date());
    		status.put("hostName", SUtil.localHost().getHostName());
    		status.put("hostAddress", SUtil.localHost().getHostAddress());
    		// The holder is inserted before the recursion and filled only afterwards; until then
    		// its text is "notSet".
    		StatusString statusStr = new StatusString();
    		status.put("status",statusStr);
    		
    		boolean success = statusReport(status,stl,format);
    		// The outer class may call the holder's private setter because it is a nested class.
    		statusStr.value(success ? "SUCCESS" : "FAILED");
    		return status;
		}
	}
	
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    private boolean statusReport(JSONObject parent, STL stl, StatusAliveFormat format) throws Exception
    {
		JSONObject service = new JSONObject();
    	// Each service's object is keyed by its hierarchy info inside its parent's object, so the
    	// JSON nesting mirrors the service tree.
    	parent.put(buildCfgHierarchyInfo(),service);
    	// The state is the enum name, for example STARTED or UNKOWN.
    	service.put(TAG_STATE, "" + status());
    	
	    // As in the top-level call, the holder is filled in only after all checks and children
	    // have been evaluated.
	    StatusString status = new StatusString();
		service.put("status", status);
		
		// These are the results stored by the last alive run; a service that was never checked
		// renders no Check entries.
		List<StatusCheckRsp> checks = getChecks();
		boolean success = true;
		if (checks != null)
		{
			for (StatusCheckRsp check : checks)
			{
				JSONObject checkE = new JSONObject();
				// Each check is appended under the "Check" key of this service's object.
				service.append("Check",checkE);
				if (!check.isSuccess())
				{
					// One failed check marks this service failed, and through the return value all
					// its ancestors too.
					success = false;
				}
				checkE.put("status", check.isSuccess() ? "SUCCESS" : "FAILED");
				if (check.level() != null)
				{
					checkE.put("severity", check.level().name());
				}
				if (check.msg() != null)
				{
					checkE.put("message", check.msg());
				}
			}
		}
		
		IteratorCOB<SusiBaseService> childServices = null;
		try
		{
        	// The child list is read again here. An error check added on failure is recorded after
        	// this service's checks have been rendered, so it only appears in a later report.
        	childServices = filter().serviceBaseList();
        }
        catch (CodeSystemException e)
        {
            addCheck(new StatusCheckRsp(this, true, STLLevel.ERROR, null, new SException(SExceptionInfo.UnableToAccessConfigEntry,location())));
            stl.error(e);
            success = false;
        }
		if (childServices != null)
		{
			for (SusiBaseService s : childServices)
			{
				// Every child must be a SusiBaseServiceImpl, because the private recursion is
				// called on it; any other implementation causes a ClassCastException.
				SusiBaseServiceImpl childService = (SusiBaseServiceImpl)s;
				if (!childService.statusReport(service,stl,format))
				{
					success = false;
				}
			}
		}
		// Example: all own checks succeed but one child returns false, so this service is written
		// as FAILED and false is returned.
		status.value(success ? "SUCCESS" : "FAILED");
	    return success;	
    }
    
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    private boolean statusReport(Element parent, STL stl, StatusAliveFormat format)
    {
		// One Service element per service, appended inside the parent's element so the XML nesting
		// follows the service tree.
		Element service = parent.getOwnerDocument().createElementNS("urn:tiani-spirit.com/status","Service");
		parent.appendChild(service);
		service.setAttribute("key", buildCfgHierarchyInfo());
		// The state text is the enum name from status().
		service.setAttribute(TAG_STATE, "" + status());
		
		List<StatusCheckRsp> checks = getChecks();
		boolean success = true;
		if (checks != null)
		{
			for (StatusCheckRsp check : checks)
			{
				// Each Check element is created in the same document and namespace as its parent.
				Element checkE = parent.getOwnerDocument().createElementNS("urn:tiani-spirit.com/status", "Check");
				service.appendChild(checkE);
				if (!check.isSuccess())
				{
					// One failed check is enough to report this service, and all its ancestors, as
					// FAILED.
					success = false;
				}
				checkE.setAttribute("status", check.isSuccess() ? "SUCCESS" : "FAILED");
				if (check.level() != null)
				{
					checkE.setAttribute("severity", check.level().name());
				}
				if (check.msg() != null)
				{
					checkE.setAttribute("message", check.msg());
				}
			}
		}
		
		IteratorCOB<SusiBaseService> childServices = null;
		try
		{
        	// As in the JSON variant, an error check added on failure only shows up in a later
        	// report.
        	childServices = filter().serviceBaseList();
        }
        catch (CodeSystemException e)
        {
            addCheck(new StatusCheckRsp(this, true, STLLevel.ERROR, null, new SException(SExceptionInfo.UnableToAccessConfigEntry,location())));
            stl.error(e);
            success = false;
        }
		if (childServices != null)
		{
			for (SusiBaseService s : childServices)
			{
				// Same cast requirement as in the JSON variant: a child that is not a
				// SusiBaseServiceImpl causes a ClassCastException.
				SusiBaseServiceImpl childService = (SusiBaseServiceImpl)s;
				if (!childService.statusReport(service,stl,format))
				{
					success = false;
				}
			}
		}
		
		// Set last, after the own checks and all children have been evaluated.
		service.setAttribute("status",success ? "SUCCESS" : "FAILED");
    	return success;	
    }

    /**
     * indicates, if an {@link SException} should provide access to the
     * internal exception info
     *
     * @return flag, indicating, if the extension should be triggered
     *
     */
    @Override
    @GwtIncompatible("Class 'SusiCfg' contains GWT-Incompatible code")
    public boolean returnInternalExceptionInfo()
    {
        // an explicit setting wins, otherwise provide the info in a non-production environment
        if (returnInternalException != null)
        {
            // The "returnInternalException" attribute, read in afterInitCS, overrides the
            // production check.
            return returnInternalException;
        }

        // Without an explicit setting, internal info is returned only outside production.
        return !susiCfg().isProduction();
    }

    /**
	 * The function always returns <code>null</code>.
	 * @return <code>null</code>
     */
    @Override
    @GwtIncompatible("Class 'SExceptionInfoBase' contains GWT-Incompatible code")
	public SExceptionInfoBase getDefaultExternalableException()
	{
		return null;
	}

    // ==========================================================================
    // callbacks
    // ==========================================================================
    
    /**
     * needs to be called by every overwritten {@link #afterInitCS()}
     */
    @Override
    @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
    public void afterInitCS() throws CodeSystemException
    {
    	// The attribute map may still be null at this point; it is created so that the put of
    	// "state" below cannot fail.
    	if (getAttributes() == null)
    	{
    		setAttributes(new HashMap<String, String>());
    	}
        
    	// Parsed only when the attribute is present; Boolean.parseBoolean treats any text other
    	// than "true" (any case) as false.
    	String returnInternalExceptionAttr = getAttrVal("returnInternalException",null);
    	if (returnInternalExceptionAttr != null)
    	{
    		returnInternalException = Boolean.parseBoolean(returnInternalExceptionAttr);
    	}
    	
        // The state is reset to UNKOWN on every initialisation, so started() is false until
        // another writer sets STARTED.
        getAttributes().put("state", ServiceRunningStatus.UNKOWN.name());
        // For example, host name "h1" and hierarchy info "X" give the location "h1/X".
        this.location = STLHost.localHostName() + "/" + buildCfgHierarchyInfo();

        // get any status check transactions within this object
        Iterator<StatusCheckTransaction> itCheck = new IteratorCOBImpl<>(getChilds(),new COBIteratorFilter[]{new COBIteratorFilterClass(StatusCheckTransaction.class)});
        // The code treats null from next() as "no more matches". The first call yields the
        // transaction or null; a non-null second result means two exist, and initialisation fails.
        statusCheckTransaction = itCheck.next();
        if (itCheck.next() != null)
        {
        	throw new CodeSystemException("only one status check transaction supported in one service instance");
        }

        // Runs after this class's fields are set; subclasses overriding afterInitCS must call this
        // method.
        super.afterInitCS();
    }
    
    // ==========================================================================
    // private <> methods
    // ==========================================================================

 	/**
     * check, if the {@link SusiService#alive(STL, SusiService)} has already been called
     * for this service - in that case, we do not have to do it again!
     * 
     * @param stl transaction log with the call properties
     * @return flag, indicating, if the status check was already performed
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    protected boolean serviceAliveDone(STL stl)
    {
        // Same STL property that alive fills. Lookup uses the services' equals and hashCode.
        Set<SusiBaseService> alreadyChecked = (Set<SusiBaseService>)stl.getProp("ServiceAliveCheck");
        if (alreadyChecked!=null && alreadyChecked.contains(this))
        {
            return true;
        }

        return false;
    }
    
    // ==========================================================================
    // helper classes
    // ==========================================================================
    
    /**
     * simple mutable holder for a String value, rendered via {@link #toString()}
     *
     */
    public static class StatusString
    {
    	/**
    	 * holder value
    	 */
    	private String value = "notSet";
    	
    	/**
    	 * @param value new holder value
    	 */
    	private void value(String value)
    	{
    		// Replaces the initial "notSet" text.
    		this.value = value;
    	}
    	
    	/**
    	 * @return the current value
    	 */
    	@Override
    	public String toString()
    	{
    		// The report text is whatever value was last set, or "notSet".
    		return value;
    	}
    }
}
