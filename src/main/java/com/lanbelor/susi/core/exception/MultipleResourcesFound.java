/*
 * Code-system exception that carries only a message string, passed unchanged to
 * CodeSystemException.
 */
package com.lanbelor.susi.core.exception;

import com.lanbelor.codesystem.exception.CodeSystemException;

public class MultipleResourcesFound  extends CodeSystemException{

  private static final long serialVersionUID = 6773521950298910490L;

  public MultipleResourcesFound(String t) {
    super(t);
  } 
}
