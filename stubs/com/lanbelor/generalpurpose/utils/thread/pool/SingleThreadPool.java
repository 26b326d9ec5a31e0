/* Replacement (stand-in written for this project) of the maker's general-purpose library: a pool of
 * one thread that runs its tasks in order. */
package com.lanbelor.generalpurpose.utils.thread.pool;

public class SingleThreadPool extends FixedThreadPool {

	/** @param maxWaiting	tasks that may wait; 0 or less is no limit, a task beyond it is rejected */
	public SingleThreadPool(String name, int priority, int maxWaiting) {
		super(name, priority, 1, maxWaiting, false);
	}
}
