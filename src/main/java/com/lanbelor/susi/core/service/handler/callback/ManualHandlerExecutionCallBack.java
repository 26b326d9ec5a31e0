/*
 * Base for callbacks created directly in code: the constructor marks the instance as loaded at
 * once, so preExecute's loaded check passes without a separate classLoaded call.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public abstract class ManualHandlerExecutionCallBack <A extends SusiTransactionInstance> extends SusiHandlerExecutionCallBack<A> {
	
	
	public ManualHandlerExecutionCallBack() {
		try {
			super.classLoaded();
		} catch (CodeSystemException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public SusiHandler handler() {
		return (SusiHandler) object();
	}
	
	
	@Override
	public boolean isUniqueCallBackOnStackStep() {
		return false;
	}
	
	
	
}
