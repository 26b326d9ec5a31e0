/*
 * Common base for execution callbacks: holds the configuration object it is bound to and a flag
 * recording that classLoaded ran. preExecute throws ExecutionCallBackClassLoadedNotCalled unless
 * classLoaded ran first, so subclasses overriding classLoaded must call super.classLoaded(), as
 * each override here does.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public abstract class SusiExecutionCallBack<A extends SusiTransactionInstance> {
	
	private SusiObject object;
	private String handlerClassName;	
	private boolean classLoadedCalled = false;
	
	public abstract HandlerTerminationCondition execute(A trans)throws SException;
	
	
	public void preExecute(A trans) throws SException {
		if (!classLoadedCalled){
			String location = this.getClass().getName();
			
			// The location includes the configuration path only when an object is bound.
			if (object() != null){
				location += " - " + object().buildCfgHierarchyInfo();
			}
			
			throw new SException(SExceptionInfo.ExecutionCallBackClassLoadedNotCalled, location);
		}
	}
	
	public void classLoaded() throws CodeSystemException{
		classLoadedCalled = true;
	}
	
	public String getName(){
		// The class-derived name is computed once and cached.
		if (handlerClassName == null){
			handlerClassName =SUtil.classNameFromClass(this.getClass());
		}
		return handlerClassName;
	}

	public final boolean classLoadedCalled(){
		return classLoadedCalled;
	}
	
	public final SusiObject object() {
		return object;
	}
		
	public final void object(SusiObject o) {
		object = o;
	}

	/**
	 * Default accepts all data; subclasses may override to filter.
	 */
	public boolean filterData(SusiTransactionData data, STL l) throws CodeSystemException{
		return true;
	};

	
}
