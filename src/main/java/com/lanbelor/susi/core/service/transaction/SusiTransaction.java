/*
 * Contract of a configured transaction: it names its handler stack, returns the handlers placed on
 * each step, creates the SusiTransactionInstance that runs one execution, decides after errors
 * whether to go on, and builds the action name used for logging.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.stack.HandlerStackRegistry;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStackBase;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;

public interface SusiTransaction extends SusiObject {

    SusiHandlerStackBase handlerStack();

    /**
     * SusiTransactionImpl's version always returns CONTINUE; its package-private
     * handleExceptionsBase asks a configured errorHandlingClass callback first.
     */
    HandlerTerminationCondition handleExceptions(SusiTransactionInstance trans, boolean partialErrors) throws SException;

    HandlerStackRegistry.HandlerStack handlerStackName() throws CodeSystemException;

    ArrayList<SusiObject> handlerForStep(SusiHandlerStep susiHandlerStep) throws CodeSystemException;

    SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction rootTransaction,
            STL stl) throws SException;

    /**
     * In SusiTransactionImpl, addSpecific (the default) joins action and key, so action login and
     * key T1 give login.T1; overwrite gives T1, doNotChange gives login.
     */
    String actionForLog(STL stl);

}
