/*
 * Guards subclass setup with a boolean flag stored in susiCfg under getKey() plus
 * "SingletonService". Start runs initSingleton only while the flag is false, stop runs
 * destroySingleton only while it is true, and isInitialized reads the same flag.
 */
package com.lanbelor.susi.core.service;

import com.lanbelor.translog.log.msg.STL;

public abstract class SingletonService extends SusiBaseServiceImpl
{
  private static final long serialVersionUID = 1L;


  @Override
  protected void serviceStart(STL stl) throws Throwable
  {
    if (!susiCfg().getAttrValBool(getKey()+"SingletonService", false))
      initSingleton(stl);
    // Reached only if initSingleton did not throw, so a failed init leaves the flag unset.
    susiCfg().setAttribute(getKey()+"SingletonService", "true");
  }

  protected abstract void initSingleton(STL stl) throws Throwable;

  protected abstract void destroySingleton(STL stl) throws Throwable;


  @Override
  protected void serviceStop(STL stl) throws Throwable
  {
    if (susiCfg().getAttrValBool(getKey()+"SingletonService", false))
      destroySingleton(stl);
    susiCfg().setAttribute(getKey()+"SingletonService", "false");
  }

  public boolean isInitialized()
  {
    return susiCfg().getAttrValBool(getKey()+"SingletonService", false);
  }
}
