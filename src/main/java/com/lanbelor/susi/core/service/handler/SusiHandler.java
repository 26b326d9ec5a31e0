/*
 * Contract for a configured handler: the handler-stack step it belongs to, the callback class that
 * runs it, whether that callback is shared per handler or per transaction, and an optional post
 * handler.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

public interface SusiHandler extends SusiObject {

	public String handlerStackStep() throws CodeSystemException;
	public String executionClass();
	public boolean isSingleton();
	public boolean isTransactionSingleton();
	public SusiHandlerExecutionCallBack getSingletonExecutionClass() throws CodeSystemException;
	public SusiHandlerExecutionCallBack loadExecutionClass() throws CodeSystemException;
	public SusiHandler postHandler();

}
