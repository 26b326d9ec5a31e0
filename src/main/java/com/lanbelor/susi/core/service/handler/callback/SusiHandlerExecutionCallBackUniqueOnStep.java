/*
 * Base for handler callbacks that report themselves unique on a stack step; otherwise the same as
 * its parent.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public abstract class SusiHandlerExecutionCallBackUniqueOnStep<A extends SusiTransactionInstance> extends SusiHandlerExecutionCallBack<A>{
	

	@Override
	public boolean isUniqueCallBackOnStackStep(){
		return true;
	}

}
