package com.lanbelor.susi.core;

/**
 * Listener that is notified when a deployment is removed.
 */
public interface DeploymentListener
{
	/**
	 * Takes no arguments, so the listener must already hold whatever it needs.
	 */
	void undeploy();
}
