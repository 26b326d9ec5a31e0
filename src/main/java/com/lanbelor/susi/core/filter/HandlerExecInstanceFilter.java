/*
 * Instance filter that passes only when the root transaction, cached under "ROOTTransaction",
 * reports as executed every handler named by this object's children. Each child may name a
 * handlerKey, an executionClass, or both. Each name is checked with isHandlerExecuted, passing
 * false for keys and true for class names, and the first name not yet executed makes the filter
 * return false. Children that name neither are skipped.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class HandlerExecInstanceFilter  extends SusiBaseInstanceFilter {
 
  private static final long serialVersionUID = -1668350332989469069L;

  @Override
  public boolean filter(SusiTransactionData data, SusiFilterObject obj, STL l) throws CodeSystemException {
    SusiTransactionInstance trans = (SusiTransactionInstance) data.getCachedObject("ROOTTransaction");
    // Without a cached root transaction there is nothing to check against, so the filter throws
    // instead of returning false.
    if (trans==null){
      throw new CodeSystemException("TransactionInstance stored on TransactionData - unable to use HandlerExecInstanceFilter");
    }
    IteratorCOBImpl<CodeObject> cobs = (IteratorCOBImpl<CodeObject>) iteratorChilds();
    for (CodeObject cob : cobs){
      String handlerKey = cob.getAttrVal("handlerKey",null);
      if (handlerKey!=null){
        if (!trans.isHandlerExecuted(handlerKey,false)){
          if (l.shouldLog().trace())l.trace("HandlerExecInstanceFilter/"+getKey()+" handlerKey :"+handlerKey+", - is not executed - return false");
          return false;
        }else{
          if (l.shouldLog().trace())l.trace("HandlerExecInstanceFilter/"+getKey()+" handlerKey :"+handlerKey+", - is matching");
        }
      }
      // Checked independently of handlerKey, so a child that names both must have both executed.
      String executionClass = cob.getAttrVal("executionClass",null);
      if (executionClass!=null){
        if (!trans.isHandlerExecuted(executionClass,true)){
          if (l.shouldLog().trace())l.trace("HandlerExecInstanceFilter/"+getKey()+"  executionClass :"+executionClass+", - is not executed - return false");
          return false;
        }else{
          if (l.shouldLog().trace())l.trace("HandlerExecInstanceFilter/"+getKey()+" executionClass :"+executionClass+", - is matching");
        }
      }
      
    }
    // Also reached when there are no children, so an empty configuration passes.
    if (l.shouldLog().trace())l.trace("HandlerExecInstanceFilter/"+getKey()+" return TRUE");
    return true;
  }

}
