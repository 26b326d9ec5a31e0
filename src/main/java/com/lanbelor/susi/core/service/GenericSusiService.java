/*
 * Gives a service that can be created through its public no-argument constructor when no start or
 * stop work is needed, leaving all lifecycle handling to SusiServiceImpl. Subclasses add behaviour
 * only by overriding the two protected hooks.
 */
package com.lanbelor.susi.core.service;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.translog.log.msg.STL;

/**
 * Service whose start and stop hooks do nothing. A concrete service can override the following methods:<br/>
 * <ul>
 *   <li>serviceStart</li>
 *   <li>serviceStop</li>
 * </ul>
 */
public class GenericSusiService extends SusiServiceImpl
{
  /**
   * Fixed serialization version: changing it makes previously serialized instances unreadable.
   */
  private static final long serialVersionUID = 1L;

  public GenericSusiService()
  {
    super();
  }

  /**
   * Hook for code to start the service. Does nothing by default.
   * 
   * @param sl to log interesting facts for the event "start system"
   * @throws Throwable if an exception occurs
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  @Override
  protected void serviceStart(STL sl) throws Throwable 
  {
    //do nothing
  }

  /**
   * Hook for code to stop the service. Does nothing by default.
   * 
   * @param sl to log interesting facts for the event "stop system"
   * @throws Throwable if an exception occurs
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  @Override
  protected void serviceStop(STL sl) throws Throwable 
  {
    //do nothing
  }
  
}
