/*
 * Declares two callbacks, reloaded and unloaded, each taking an STL argument.
 */
package com.lanbelor.susi.core.service;

import com.lanbelor.translog.log.msg.STL;

public interface SUSIServiceWatcher
{
  void reloaded(STL stl);

  void unloaded(STL stl);
}
