/*
 * Base for error callbacks whose bound object is a SusiTransaction; transaction() returns it
 * through a cast of object().
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public abstract class SusiErrorExecutionCallBack<A extends SusiTransactionInstance> extends SusiExecutionCallBack<A>{

	
	public SusiTransaction transaction(){
		return (SusiTransaction)object();
	}
}
