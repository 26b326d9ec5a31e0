/*
 * Declares a lookup contract over a code system: SusiObject entries, handlers, transactions,
 * resources, services, endpoints, domains and generic CodeObject instances, plus SSL configuration
 * lookup. Listings come back as an IteratorCOB typed to the element kind, and single lookups
 * return the element itself. Every method declares CodeSystemException, so each call must handle
 * that checked exception. Members marked GwtIncompatible are dropped when the GWT compiler
 * translates client code, so only the unannotated members can be called there.
 */
package com.lanbelor.susi.core.filter;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.TCPE;
import com.lanbelor.config.interfaces.UDPE;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.endpoint.EndpointImpl;
import com.lanbelor.susi.core.resource.endpoint.EndpointsImpl;
import com.lanbelor.susi.core.service.SusiBaseService;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.util.List;

/**
 * The BASIC filter methods of the 'SusiCOBFilter' <br>
 * ... quasi a standard set
 * 
 */
public interface SusiCOBFilter {

	/**
	 * Two no-argument SusiObject listings; neither carries GwtIncompatible, so both stay callable
	 * from GWT-translated code.
	 */
	public IteratorCOB<SusiObject>		susiObjList()															throws CodeSystemException;

  public IteratorCOB<SusiObject>    objectList()                                                    throws CodeSystemException;
  
  /**
   * Handler, transaction and resource listings each come as a no-argument form plus a
   * four-argument form taking a what string, a for string, a recursion flag and a sorting flag.
   */
  @GwtIncompatible(value = "Class 'SusiHandler' contains GWT-Incompatible code")
	public IteratorCOB<SusiHandler>		handlerList()															throws CodeSystemException;
	
  /**
   * Only strWhat is declared final; final on an interface parameter is not part of the signature,
   * so implementations need not repeat it and callers are unaffected.
   */
  @GwtIncompatible(value = "Class 'SusiHandler' contains GWT-Incompatible code")
	public IteratorCOB<SusiHandler>  	handlerList( final String strWhat, String oFor, boolean bRecursive, boolean bSorted ) throws CodeSystemException;

  @GwtIncompatible(value = "Class 'SusiTransaction' contains GWT-Incompatible code")
	public IteratorCOB<SusiTransaction>	transactionList()														throws CodeSystemException;

  @GwtIncompatible(value = "Class 'SusiTransaction' contains GWT-Incompatible code")
	public IteratorCOB<SusiTransaction> transactionList( final String strWhat, String oFor, boolean bRecursive, boolean bSorted ) throws CodeSystemException;
	
  /**
   * An SSLConfig can be obtained either from a URL string or from an SSLConfigType value.
   */
  @GwtIncompatible(value = "Class 'SSLConfig' contains GWT-Incompatible code")
  public SSLConfig resolveSSLConfig( String sURL )                                                      throws CodeSystemException;
  
  @GwtIncompatible(value = "Class 'SSLConfig' contains GWT-Incompatible code")
  public SSLConfig resolveSSLConfig( SSLConfigType type )                                               throws CodeSystemException;
  
	/**
	 * The two-argument overload adds a boolean flag that the one-argument form lacks; which flag
	 * value the one-argument form implies is left to the implementation.
	 */
	public SusiResource					resource( String strName, boolean bCreate )								throws CodeSystemException;
	public SusiResource					resource( String strName )													throws CodeSystemException;

	/**
	 * Both communities overloads are excluded from GWT builds; one takes a name and the other
	 * takes none.
	 */
	@GwtIncompatible(value = "???")
	public Communities					communities(String name)													throws CodeSystemException;
	@GwtIncompatible(value = "???")
	public Communities					communities()																throws CodeSystemException;

	/**
	 * Boolean existence test for a resource name; like the other resource members it stays
	 * available in GWT builds.
	 */
	public boolean						resourceExists( String strName )											throws CodeSystemException;
	
	public IteratorCOB<SusiResource>	resourceList()																throws CodeSystemException;
	public IteratorCOB<SusiResource>	resourceList( final String strWhat, String oFor, boolean bRecursive, boolean bSorted ) throws CodeSystemException;

  /**
   * service and serviceBase each pair a name-plus-flag overload with a name-only one, returning
   * SusiService and SusiBaseService respectively; serviceExists is the matching boolean test.
   */
  @GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public SusiService 					service( String strName, boolean bCreate )									throws CodeSystemException;
  @GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public SusiService 					service( String strName )													throws CodeSystemException;
  @GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public boolean						serviceExists( String strName )												throws CodeSystemException;
  @GwtIncompatible(value = "Class 'SusiBaseService' contains GWT-Incompatible code")
	public SusiBaseService				serviceBase( String strName, boolean bCreate )								throws CodeSystemException;
  @GwtIncompatible(value = "Class 'SusiBaseService' contains GWT-Incompatible code")
	public SusiBaseService				serviceBase( String strName )												throws CodeSystemException;
	
	@GwtIncompatible(value = "Class 'SusiBaseService' contains GWT-Incompatible code")
	public IteratorCOB<SusiBaseService>	serviceBaseList()															throws CodeSystemException;

	/**
	 * serviceList can filter by an STLType, STLActor or STLDevice value with a recursion flag, or
	 * by the same four-argument string form used for handlers and transactions; Java picks the
	 * overload from the argument's static type.
	 */
	@GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public IteratorCOB<SusiService>		serviceList()																throws CodeSystemException;
	@GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public IteratorCOB<SusiService>		serviceList( STLType what, boolean bRecursive )								throws CodeSystemException;
	@GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public IteratorCOB<SusiService>		serviceList( STLActor what, boolean bRecursive )							throws CodeSystemException;
	@GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public IteratorCOB<SusiService>		serviceList( STLDevice what, boolean bRecursive )							throws CodeSystemException;
	@GwtIncompatible(value = "Class 'SusiService' contains GWT-Incompatible code")
	public IteratorCOB<SusiService>    	serviceList( final String strWhat, String oFor, boolean bRecursive, boolean bSorted ) throws CodeSystemException;

	/**
	 * Two URL-based WSE lookups share the same parameter list under different names, so an
	 * implementation must supply both.
	 */
	@GwtIncompatible(value = "Class 'SusiCachedObject' contains GWT-Incompatible code")
	public WSE							wsEndoint4Url( String sEndpointURL )										throws CodeSystemException;

	@GwtIncompatible(value = "???")
	public WSE 							wsEndoint( String strName )													throws CodeSystemException;

	@GwtIncompatible(value = "Class 'SusiCachedObject' contains GWT-Incompatible code")
	public WSE							wseEndpoint4Url( String sEndpointURL )										throws CodeSystemException;

	/**
	 * TCPE, UDPE, EndpointImpl and EndpointsImpl lookups all take a single name string.
	 */
	@GwtIncompatible(value = "???")
	public TCPE							tcpEndpoint( String strName )												throws CodeSystemException;
	
	@GwtIncompatible(value = "???")
	public UDPE							udpEndpoint( String strName )												throws CodeSystemException;
		
	@GwtIncompatible(value = "???")
	public EndpointImpl 				endpoint( String strName )													throws CodeSystemException;
	
	@GwtIncompatible(value = "???")
	public EndpointsImpl 				endpoints( String strName )													throws CodeSystemException;
	
    /**
     * Domain lookups carry no GwtIncompatible marker, so they remain usable in GWT-translated
     * code.
     */
    public Domains                      domainsNN( String strName )                                                 throws CodeSystemException;
    public Domains                      domains( String strName, boolean bRecursive )                               throws CodeSystemException;
    public Domain                       domain( String strName )                                                    throws CodeSystemException;
    
    /**
     * Three resolveHierarchical shapes exist, each paired with an NN form: a single path, varargs
     * parts and a filter. A call with one string such as ("a") binds to the String overload,
     * because Java tries fixed-arity methods before varargs. ("a","b") binds to varargs, and ()
     * passes an empty array. A bare null argument does not compile, because String and String[]
     * are both applicable and neither is more specific.
     */
    public CodeObject                   resolveHierarchical( String strPath )                                       throws CodeSystemException;
    public CodeObject                   resolveHierarchical( String...strPartsHierarchical )                        throws CodeSystemException;
    public CodeObject                   resolveHierarchicalNN( String strPath )                                     throws CodeSystemException;
    /**
     * Only the varargs NN overload is GWT-incompatible; the String and filter NN forms stay in GWT
     * builds.
     */
    @GwtIncompatible(value = "???")
    public CodeObject                   resolveHierarchicalNN( String...strPartsHierarchical )                      throws CodeSystemException;
    public CodeObject                   resolveHierarchical( COBIteratorFilter filter )                             throws CodeSystemException;
    public CodeObject                   resolveHierarchicalNN( COBIteratorFilter filter )                           throws CodeSystemException;
    
    /**
     * resolveDomains takes free text and returns Domains, while resolveHierarchicalByElemName
     * resolves from a single name.
     */
    public Domains                      resolveDomains( String strText )                                            throws CodeSystemException;
    public CodeObject                   resolveHierarchicalByElemName( String strName )                             throws CodeSystemException;
    /**
     * Object search by text takes a case-sensitivity flag; the filter-based form adds recursion
     * and sorting flags and returns one CodeObject, while findObjects returns a List.
     */
    public CodeObject                   findObject( String strTxt, boolean bCaseSensitive )                         throws CodeSystemException;
    public CodeObject 		            findObject( COBIteratorFilter filter, boolean bRecursive, boolean bSorted )	throws CodeSystemException;
	public List<CodeObject> 			findObjects( COBIteratorFilter filter )	                					throws CodeSystemException;
    
    /**
     * clazz is Class<?>, so the result is typed only as CodeObject and callers must cast it to the
     * requested class themselves.
     */
    public CodeObject                   singleChildObject( Class<?> clazz, boolean bRecursive )                     throws CodeSystemException;

}
