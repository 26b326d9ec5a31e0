/*
 * Iterator filter that accepts SusiService objects whose named attribute equals the given value,
 * or fully matches it as a regex when useRegex is set. Subclasses reuse match with their own type
 * check.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.susi.core.service.SusiService;

public class ServiceIteratorFilterAttribute  extends COBIteratorFilter{

  private String attr=null;
  private String value = null;
  private boolean useRegex = false;
  private boolean onlyActive = true;
  
  public ServiceIteratorFilterAttribute(String attr, String value,boolean useRegex,boolean onlyActive) {
    this.attr = attr;
    this.value = value;
    this.useRegex = useRegex;  
    this.onlyActive = onlyActive;
  }

  @Override
  public boolean matches(CodeObject c) {
    if (!(c instanceof SusiService))return false;
    return match(c);
  }
  
  protected boolean match(CodeObject c){
    
    if(onlyActive){
      String v = c.getAttrVal("active");
      // A missing active attribute counts as active. Only an explicit value other than "true",
      // compared ignoring case, excludes the object.
      if (v != null && !v.equalsIgnoreCase("true"))return false;
    }
    
    
    // A null attr skips the value test, leaving only the active check; a set attr that the object
    // lacks rejects it.
    if (attr==null)return true;
    String v = c.getAttrVal(attr);
    if (v==null)return false;
    if (useRegex)return v.matches(this.value);
    return v.equals(this.value);
    
  }

  @Override
  public String toString() {
    return getClass().getSimpleName()+"?onlyActive="+onlyActive+", attr=" + attr + ", useRegex=" + useRegex + ", value=" + value ;
  }
  
  
}
