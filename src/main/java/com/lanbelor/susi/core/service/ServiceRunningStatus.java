/*
 * Enumerates eight lifecycle states of a service, including failed start and stop.
 */
package com.lanbelor.susi.core.service;

public enum ServiceRunningStatus
{
  NOT_ACTIVE, STARTING, STARTED, STARTUP_FAILED, STOPPING, STOPPED, STOPPING_FAILED, UNKOWN;
}
