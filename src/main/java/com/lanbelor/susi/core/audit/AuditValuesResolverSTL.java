/*
 * Resolves keys containing "STL_" by looking up the text after its first occurrence in the wrapped
 * STL; keys without that marker give null.
 */
package com.lanbelor.susi.core.audit;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.translog.log.msg.STL;

public class AuditValuesResolverSTL implements KeyValuesResolver{

  private STL stl;
  
  public AuditValuesResolverSTL(STL stl) {
    super();
    this.stl = stl;
  }

  @Override
  public String resolveKey(String key) {
    int index =key.indexOf("STL_");
    if (index==-1)return null;
    return stl.stringValueForKey(key.substring(index+4));
  } 
}
