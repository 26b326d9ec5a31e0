/*
 * Configuration object for a document repository. afterInitCS reads the required uniqueID
 * attribute and resolves three WSE endpoints from child configuration objects, named
 * submitDocuments, retrieveDocuments and removeDocuments. It does this through static COBCfg
 * descriptors, and the getters then return the stored values. Static key lists tell the
 * configuration framework which attributes index and identify the object.
 */
package com.lanbelor.susi.core.resource.community;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexed;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"IfCanBeSwitch", "GwtInconsistentSerializableClass"})
public class XdsRepositoryCfgImpl extends SusiResourceImpl implements XdsRepositoryResource {
  private static final long serialVersionUID = 1L;

  private String uniqueID;
  // The endpoint fields are transient, so a deserialised instance holds null endpoints until
  // afterInitCS runs again.
  private transient WSE submitWSE;
  private transient WSE retrieveWSE;
  private transient WSE removeWSE;

  @SuppressWarnings("GwtIncompatibleAnnotation")
  @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
  @Override public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();
    uniqueID = getAttrValNotNull("uniqueID");
    // These static descriptors are initialised when the class loads, so they are ready here even
    // though they are declared further down.
    submitWSE = (WSE) submitDocumentsCfg.value(this);
    retrieveWSE = (WSE) retrieveDocumentsCfg.value(this);
    removeWSE = (WSE) removeDocumentsCfg.value(this);
  }

  // Each descriptor picks a child by indexed name and resolves it as a WSE. The sixth argument is
  // true for submit and retrieve but false for remove.
  private static final COBCfg<WSE> submitDocumentsCfg = new COBCfg<WSE>(new COBIteratorFilterIndexed("submitDocuments"), XdsRepositoryCfgImpl.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, WSE.class  , null, true, "XDS Repository Endpoint for submit documents");
  private static final COBCfg<WSE> retrieveDocumentsCfg = new COBCfg<WSE>(new COBIteratorFilterIndexed("retrieveDocuments"), XdsRepositoryCfgImpl.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, WSE.class  , null, true, "XDS Repository Endpoint for retrieve documents");
  private static final COBCfg<WSE> removeDocumentsCfg = new COBCfg<WSE>(new COBIteratorFilterIndexed("removeDocuments"), XdsRepositoryCfgImpl.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, WSE.class  , null, false, "XDS Repository Endpoint for deleting documents");


  // The same static lists are returned to every caller without copying, so a change made through
  // one instance's return value affects all instances. Index keys are "uniqueID" and "key", while
  // the alternative key is "uniqueID" alone.
  private static final List<String>  defaultIndexKeys = new ArrayList<String>();
  private static List<String>  altKeys;
  static {
    defaultIndexKeys.add("uniqueID");
    defaultIndexKeys.add("key");
    altKeys = new ArrayList<String>();
    altKeys.add("uniqueID");
  }
  public List<String> alternativeIndexAttributes() {
    return defaultIndexKeys;
  }
  public List<String> alternativeKeyAttribute() {
    return altKeys;
  }

  @Override
  public String getUniqueID() {
    // This is null until afterInitCS has run.
    return uniqueID;
  }

  public WSE getSubmitDocumentEndpoint() {
    return submitWSE;
  }

  public WSE getRetrieveDocumentEndpoint() {
    return retrieveWSE;
  }

  public WSE getRemoveDocumentEndpoint() {
    return removeWSE;
  }
}
