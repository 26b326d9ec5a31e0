/*
 * Checked exception that only wraps a cause, passed to Exception's constructor.
 */
package com.lanbelor.susi.core.exception;

public class SusiStartStopError  extends Exception{

  private static final long serialVersionUID = 6773521950298910490L;

  public SusiStartStopError(Throwable t) {
    super(t);
  } 
}
