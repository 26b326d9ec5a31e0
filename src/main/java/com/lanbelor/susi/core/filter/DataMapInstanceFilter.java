/*
 * Instance filter that passes only when every configured value validator accepts the value of its
 * attribute. afterInitCS collects the validators from child objects. filter then looks up each
 * validator's attribute in the transaction cache, falls back to a cached map under
 * "SAMLAttributeResourceContainer", and returns false at the first rejection.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.map.UnmodifiableMap;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public class DataMapInstanceFilter  extends SusiBaseInstanceFilter {

  private static final long serialVersionUID = 1L;
  private List<ValueValidator> valuesToValidate = null;  
  
  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();
    // Child objects selected by ValueValidator.COB_FILTER_VALUE_VALIDATORS become the validator
    // list, which filter depends on, so initialisation must come first.
    IteratorCOB<ValueValidator> it = new IteratorCOBImpl<ValueValidator>(ValueValidator.COB_FILTER_VALUE_VALIDATORS, getChilds()) {
    };  
    this.valuesToValidate = it.getList() ;  
  }
  
  @SuppressWarnings("unchecked") 
  @Override
  public boolean filter(SusiTransactionData data,SusiFilterObject obj,STL l) throws CodeSystemException {
    UnmodifiableMap<String, Object> container = (UnmodifiableMap<String, Object>) data.getCachedObject("SAMLAttributeResourceContainer");
    // An empty validator list passes every transaction and logs a warning on each call.
    if (valuesToValidate.size()==0){
      l.warn("you did not configure any ValueValidator - filter '"+buildCfgHierarchyInfo()+"' will always return true");
      return true;
    }  
    Object object;
    for (ValueValidator vv: valuesToValidate){
      String key = vv.attribute();
      object = data.getCachedObject(key); 
      // The transaction cache takes precedence, and the container is used only when that lookup is
      // null. For example, a key missing from the cache but present in the container takes the
      // container's value.
      if (object==null&&container!=null){
        object = container.get(key);
      }  
      try {
        // object may still be null here when neither source holds the key, and the validator then
        // decides on null.
        if (vv.validate(object, l, false)){
          continue;
        }else{
          if(l.shouldLog().debug())l.debug(buildCfgHierarchyInfo()+" return false for "+vv.attribute()+" and value :"+object);
          return false;
        }
      } catch (SException e) {
        // A validator's SException is wrapped so that callers only ever see CodeSystemException.
        throw new CodeSystemException(e);
      }   
    }  
    if(l.shouldLog().debug())l.debug(buildCfgHierarchyInfo()+" return true - '"+valuesToValidate.size()+"' did match");
    return true;
     
  }

}
