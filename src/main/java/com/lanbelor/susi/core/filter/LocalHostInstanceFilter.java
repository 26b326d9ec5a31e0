/*
 * Instance filter that passes when the local host name matches the regular expression in the
 * required "host" attribute, logging the result at debug level either way.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLHost;

public class LocalHostInstanceFilter extends SusiBaseInstanceFilter {

  private static final long serialVersionUID = 1L;

  @Override
  public final boolean filter(SusiTransactionData transaction, SusiFilterObject obj, STL l) throws CodeSystemException {
    try {
      String filter =  getAttrValNotNull("host");
      // String.matches needs the whole name to match. For example, pattern "web" rejects "web01",
      // while "web.*" accepts it.
      if (STLHost.localHostName().matches(filter)){
        l.debug("LocalHostInstanceFilter - host '"+STLHost.localHostName()+"' is matching '"+filter+"'");
        return true;
      }
      l.debug("LocalHostInstanceFilter - host '"+STLHost.localHostName()+"' is NOT matching '"+filter+"'");
      return false;
    } catch (Exception e) {
      // Any failure, such as an invalid pattern, is rethrown wrapped as CodeSystemException.
      throw new CodeSystemException(e);
    }
  }

}
