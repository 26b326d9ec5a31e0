/*
 * Base for handler callbacks: the bound object is read as a SusiHandler, a mustExecute flag is
 * kept, and callbacks are not unique per stack step unless a subclass overrides that.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public abstract class SusiHandlerExecutionCallBack<A extends SusiTransactionInstance> extends SusiExecutionCallBack<A>{
	
	private boolean mustExecute = false;
	
	public SusiHandlerExecutionCallBack(){
	}

	
	public boolean isMustExecute() {
		return mustExecute;
	}

	public void setMustExecute(boolean mustExecute) {
		this.mustExecute = mustExecute;
	}

	public SusiHandler handler(){
		return (SusiHandler)object();
	}

	public boolean isUniqueCallBackOnStackStep(){
		return false;
	}
}
