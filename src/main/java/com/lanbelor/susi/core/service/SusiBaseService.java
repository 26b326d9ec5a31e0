package com.lanbelor.susi.core.service;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.translog.log.msg.STL;

/**
 * This interface contains methods to handle the SusiService states.
 */
public interface SusiBaseService extends SusiObject
{
  /**
   * @return service's current status, {@link ServiceRunningStatus}
   */
  @GwtIncompatible("Class 'ServiceRunningStatus' contains GWT-Incompatible code")
  public ServiceRunningStatus status();
  
  /**
   * @return true if the service is started, otherwise false
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public boolean started();

  /**
   * @return location where the service resides in the CodeSystemTree
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public String location();
  
  /**
   * @return true if the service is the main service, false otherwise
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public boolean isMainService();

  /**
   * @return true if internal exception information is returned to the caller
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public boolean returnInternalExceptionInfo();
  
  /**
   * @return the description of the default external exception
   */
  @GwtIncompatible("The GWT-Compiler has no access to the sources of the Class 'SExceptionInfoBase'")
  public SExceptionInfoBase getDefaultExternalableException();

  /**
   * Determines the availability of a service.
   * 
   * @param sl to log interesting facts
   * @param callingService the service asking for the status
   * @return a status report of this susi system
   * @throws SException if the status report can not be built
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  public SusiBaseServiceImpl.StatusAliveRsp alive(STL sl, SusiService callingService) throws SException; 

  /**
   * Called after the main service has been started.
   * 
   * @param sl to log interesting facts for the event "start system"
   * @throws Throwable if an exception occurs
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  public void afterStartingMainService(STL sl) throws Throwable;
  
  /**
   * @return true if afterStartingMainService has been called
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public boolean isAfterStartingMainServiceCalled();
  
  /**
   * Called after the main service has been stopped.
   * 
   * @param sl to log interesting facts for the event "stop system"
   * @throws Throwable if an exception occurs
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  public void afterStoppingMainService(STL sl) throws Throwable;

  /**
   * @return true if afterStoppingMainService has been called
   */
  @GwtIncompatible("Implementing class contains GWT-Incompatible code")
  public boolean isAfterStoppingMainServiceCalled();
  
  /**
   * Puts together the status report of the service.
   * 
   * @param sl is the STL where this report is logged to
   * @param ver selects the format of the report, see {@link SusiBaseServiceImpl.StatusAliveFormat}
   * @return the status of the service in the requested format
   * @throws Throwable if the requested format is not supported
   */
  @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
  public Object statusReport(STL sl, SusiBaseServiceImpl.StatusAliveFormat ver) throws Throwable;
}
