/*
 * Core service whose start and stop do nothing; it only fills default type, device and actor
 * attributes before the base initialization runs.
 */
package com.lanbelor.susi.core.service;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.translog.log.msg.STL;

public class SusiCoreService extends SusiServiceImpl
{
  private static final long serialVersionUID = 1;

  @Override
  public void afterInitCS() throws CodeSystemException
  {
    if (getAttributes().get("type") == null)
      getAttributes().put("type", "Backend");
    if (getAttributes().get("device") == null)
      getAttributes().put("device", "SUSI");
    if (getAttributes().get("actor") == null)
      getAttributes().put("actor", "CoreService");

    // Defaults are set first and only where get returns null, so values already present are kept.
    super.afterInitCS();
  }

  @Override
  protected void serviceStart(STL stl) throws Throwable
  {
  }

  @Override
  protected void serviceStop(STL stl) throws Throwable
  {
  }
}
