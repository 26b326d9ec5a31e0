/*
 * Writes a notice naming this handler's configuration location and its hello attribute, with a
 * fixed fallback text when absent, then lets processing continue.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public class SayHelloHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {

	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
		trans.stl().notice(handler().buildCfgHierarchyInfo() + " say : - " + handler().getAttrVal("hello", "no hello msg"));
		return HandlerTerminationCondition.CONTINUE;
	}

}
