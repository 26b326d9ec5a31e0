/*
 * Contract of one running execution of a SusiTransaction: it carries the transaction, log context,
 * service and shared data, and runs the handler steps through execute. Exceptions are kept in two
 * groups, full and partial, each with its own handled flag and external list. Executed callbacks
 * are recorded, so callers can ask which step is current, whether a handler ran, and find a
 * callback by type.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.List;

public interface SusiTransactionInstance {

    String getKey();

    /**
     * Returns the configured transaction whose per-step handler lists and error decision drive
     * this run.
     */
    SusiTransaction transaction();

    STL stl();

    SusiService service();

    String location();

    SusiTransactionData data();

    /**
     * exceptions and partialExceptions are separate groups; hasExceptions, exceptionsHandled and
     * the partial counterparts each look at one group only, while allExceptionsHandled covers
     * both.
     */
    List<SException> exceptions();

    List<SException> exceptionsToExternal();

    boolean exceptionsHandled();

    void execute() throws SException;

    /**
     * Runs the steps after the last one entered, up to but not including stopBeforeStep;
     * errorIfExceptionsNotHandled throws when the errors were not handled at the end.
     */
    void execute(SusiHandlerStep stopBeforeStep, boolean errorIfExceptionsNotHandled) throws SException;

    SusiHandlerStep actHandlerStep();

    /**
     * Registers an extra callback against the given step; addidtionalCallBack looks one up again
     * by step and type.
     */
    void addAdditionalCallBack(SusiHandlerExecutionCallBack callBack, SusiHandlerStep act) throws SException;

    void addException(SException exception);

    void addException(SException exception, STL stl);

    boolean hasExceptions();

    /**
     * This overload narrows the check by an STLLevel.
     */
    boolean hasExceptions(STLLevel level);

    boolean isRequestPhase();

    boolean isResponsePhase();

    /**
     * With checkClass set, name is the class name of the executed callback, else the key of its handler.
     */
    boolean isHandlerExecuted(String name, boolean checkClass);

    /**
     * Looks up an executed callback by class, where isHandlerExecuted only answers yes or no.
     */
    SusiHandlerExecutionCallBack<?> executedHandler(Class<?> type);

    boolean hasPartialExceptions();

    List<SException> partialExceptions();

    List<SException> partialExceptionsToExternal();

    boolean partialExceptionsHandled();

    void addPartialException(SException exception);

    void addPartialException(SException exception, STL stl);

    boolean allExceptionsHandled();

    List<SusiHandlerExecutionCallBack> executedCallBacks();

    SusiHandlerExecutionCallBack<?> addidtionalCallBack(SusiHandlerStep step, Class<?> type);

    CodeObject resolveHierarchical(SusiHandler susiHandler, String nullErrorText, String... keys) throws SException;

    SusiHandler actHandlerExecuted();

    SusiTransactionInstance isInstanceOf(Class<?> type) throws SException;

}
