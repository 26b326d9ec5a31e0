/*
 * Raises a configured SException, or only logs it when the configured throwLevel keeps it from
 * propagating. classLoaded builds the exception info once from the level, display, code and
 * externalReturnable attributes; execute creates a fresh exception per call carrying the optional
 * text attribute.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLShouldLog;

public class SusiThrowExceptionHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {
	
	private SExceptionInfoBase eInfo = null;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		
		super.classLoaded();
		// level defaults to ERROR and externalReturnable to YES; display and code are read with
		// getAttrValNotNull.
		eInfo = new SExceptionInfo(STLLevel.valueOf(handler().getAttrVal("level", STLLevel.ERROR.name())),
									handler().getAttrValNotNull("display"), 
									handler().getAttrValNotNull("code"),
									SExceptionInfo.ExternalReturnable.valueOf(handler().getAttrVal("externalReturnable",SExceptionInfo.ExternalReturnable.YES.name())));
	}

	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans)throws SException {
		SException e = new SException(eInfo, handler().getAttrVal("text",null),handler().buildCfgHierarchyInfo());
		
		String throwLevel = handler().getAttrVal("throwLevel");
		
		trans.stl().notice("processing exception :" + e.toString());
		
		// With no throwLevel the exception is always thrown. With one, its error callback is
		// suppressed, and it is thrown only when an STLShouldLog built from throwLevel accepts the
		// exception's level; otherwise it is logged at its own level and processing continues.
		if (throwLevel != null){
			
			trans.stl().notice("throwLevel is :" + throwLevel + ", exceptionLevel is :" + eInfo.getLevel());	
			e.suppressErrorCallBack(true);
			
			STLException<SException> ee = new STLException<SException>(e);
						
			if (new STLShouldLog(STLLevel.valueOf(throwLevel)).shouldLog(e.getInfo().getLevel())){
				throw e;
			}else{
				trans.stl().log(e.getInfo().getLevel(),ee);		
				return HandlerTerminationCondition.CONTINUE;
			}
		}else{
			throw e;
		}
	}

}
