/*
 * Iterator filter that applies the inherited attribute and active-flag test to SusiResource
 * objects instead of SusiService objects, rejecting every other type.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.susi.core.resource.SusiResource;

public class ResourceIteratorFilterAttribute  extends ServiceIteratorFilterAttribute{

  public ResourceIteratorFilterAttribute(String attr, String value,boolean useRegex,boolean onlyActive) {
    super(attr, value,useRegex,onlyActive);
  }

  @Override
  public boolean matches(CodeObject c) {
    if (!(c instanceof SusiResource))return false;
    return match(c);
  } 
  
}
