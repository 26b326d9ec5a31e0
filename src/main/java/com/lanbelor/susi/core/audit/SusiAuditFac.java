/*
 * Holds one shared static ClassForName instance, built with an empty string and true.
 */
package com.lanbelor.susi.core.audit;

import com.lanbelor.generalpurpose.utils.reflection.ClassForName;

public class SusiAuditFac {
  
  public final static ClassForName<Object> auditFac = new ClassForName<>("",true);
  
}
