/*
 * Accepts when a JVM system property, named by the "prop" attribute, fully matches the regular
 * expression in the "value" attribute.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public class SysPropInstanceFilter extends SusiBaseInstanceFilter
{

  private static final long serialVersionUID = 1L;

  @Override
  public final boolean filter(SusiTransactionData data, SusiFilterObject obj, STL msg)  throws CodeSystemException
  {
    try  {
      String prop = getAttrValNotNull("prop");
      String filter = getAttrValNotNull("value");
      // Appending "" turns an unset property into the text "null", so a pattern such as "null" or
      // ".*" matches a missing property.
      String val = System.getProperty(prop)+""; // anyhow not null
      // String.matches needs the whole value to match. Filter "dev" fails on "development", while
      // "dev.*" succeeds.
      if(val.matches(filter)) {
        msg.debug("SysPropInstanceFilter - prop '"+prop+"', value '"+val+"', is matching '"+filter+"'");
        return true;
      }
      else {
        msg.debug("SysPropInstanceFilter - prop '"+prop+"', value '"+val+"', is NOT matching '"+filter+"'");
      }
    }
    catch(Exception e)
    {
      // Any failure, including a malformed pattern or an error from the attribute lookup, is
      // rethrown wrapped in CodeSystemException.
      throw new CodeSystemException(e);
    }
    return false;
  }
}
