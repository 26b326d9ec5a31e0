/* Replacement (stand-in written for this project) of the maker's general-purpose library: one task
 * of a MultiRunnableContainer; it keeps either its response or its error. */
package com.lanbelor.generalpurpose.utils.thread;

public abstract class BaseMultiRunnable<A, B> implements Runnable {

	private final String thName;
	private final A rq;
	private B rsp;
	private Throwable error;

	public BaseMultiRunnable(String thName, A rq) {
		this.thName = thName;
		this.rq = rq;
	}

	/** the work of this task, computing the response from the request */
	protected abstract B execute(A rq) throws Throwable;

	@Override
	public void run() {
		try {
			rsp = execute(rq);
		} catch (Throwable e) {
			error = e;
		}
	}

	public Throwable getError() {
		return error;
	}

	public B getRsp() {
		return rsp;
	}

	public String getThName() {
		return thName;
	}
}
