/*
 * Runs one transaction's handler stack step by step and collects hard and partial exceptions for
 * later handling. execute walks the steps from the one after the last reached step up to an
 * optional pause step. For each step, executeStep loads its handlers and passes groups to
 * filterAndExecHandlerGroup and single handlers to filterAndExecHandler, which calls execHandler
 * and then any post handler. Each call returns a HandlerTerminationCondition whose numeric value
 * is compared with fixed thresholds to decide whether later handlers, steps and additional
 * callbacks still run. actHandlerStep, executedCallBacks and the two exception lists persist
 * across execute calls, so a paused instance resumes where it stopped. After a full run, the
 * transaction gets the first chance to handle the collected exceptions and the service gets the
 * second.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.SusiHandlerGroupImpl;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStackBase;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLHost;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Brief Instance of a SUSI transaction execution - the runtime part of a transaction<BR>
 * Executes the steps of the handler stack with their handlers and {@link SusiHandlerExecutionCallBack}s<BR>
 * and collects the exceptions that occur during execution<BR>
 *
 */
public class SusiTransactionInstanceImpl implements SusiTransactionInstance {
    /**
     * Transaction data shared with every handler; the constructor publishes this instance, the
     * service and the transaction in its cache, and data().location is rewritten as execution
     * moves between steps and handlers.
     */
    private final SusiTransactionData data;
    private final SusiTransaction transaction;
    private final STL stl;
    private final SusiService service;

    /**
     * Hard errors in insertion order; both add methods skip an exception the list already contains
     * by equals, but they still log it again.
     */
    private final ArrayList<SException> exceptions = new ArrayList<SException>();
    /**
     * Partial errors, kept apart from hard errors so they can be handled separately; handling them
     * does not require the list to be empty afterwards.
     */
    private final ArrayList<SException> partialExceptions = new ArrayList<SException>();

    /**
     * Created on the first transaction-singleton handler; maps a handler key to its loaded
     * execution class, so each key loads at most once per transaction instance.
     */
    private HashMap<String, SusiHandlerExecutionCallBack> transactionSingleTons = null;

    /**
     * Last step the execute loop reached, including steps it skipped; a later execute call resumes
     * at its position plus one, and executeAdditionalCallBacks and the phase checks read it.
     */
    private SusiHandlerStep actHandlerStep;
    /**
     * Non-null only while execHandler runs a handler; resolveHierarchical and isInstanceOf fall
     * back to it when no handler is passed.
     */
    private SusiHandler actHandlerExecuted = null;

    /**
     * Built lazily with one inner list per stack step, indexed by step position; stays null until
     * the first addAdditionalCallBack call.
     */
    private ArrayList<ArrayList<SusiHandlerExecutionCallBack>> additionalCallBacksForStep = null;
    /**
     * Every execution class that passed its own filter and was started, plus every additional
     * callback started; it is used to skip callbacks already run, for the no-handler check and for
     * the lookup methods.
     */
    private final ArrayList<SusiHandlerExecutionCallBack> executedCallBacks = new ArrayList<SusiHandlerExecutionCallBack>();

    private boolean exceptionsHandled = false;
    private boolean partialExceptionsHandled = false;
    /**
     * When false, a run that ends with no exceptions and no executed callback records
     * NoHandlerFoundForExecution.
     */
    private boolean ingoreNoHandlerFound = false;

    /**
     * The arguments are checked in order, and the first null one throws
     * UnableToInitTransactionInstanze before the remaining fields are set.
     */
    public SusiTransactionInstanceImpl(SusiTransactionData data, SusiTransaction transaction, STL stl,
            SusiService service) throws SException {
        if (data == null)
            throw new SException(SExceptionInfo.UnableToInitTransactionInstanze, "received NULL data",
                    this.getClass().getName());

        this.data = data;

        if (transaction == null)
            throw new SException(SExceptionInfo.UnableToInitTransactionInstanze, "received NULL transaction",
                    this.getClass().getName());

        this.transaction = transaction;

        if (stl == null)
            throw new SException(SExceptionInfo.UnableToInitTransactionInstanze, "received NULL stl",
                    this.getClass().getName());
        this.stl = stl;

        if (service == null)
            throw new SException(SExceptionInfo.UnableToInitTransactionInstanze, "received NULL service",
                    this.getClass().getName());
        
        // Read from the transaction's configuration, with false passed as the default for this
        // attribute.
        this.ingoreNoHandlerFound = transaction.getAttrValBool("ingoreNoHandlerFound", false);
        
        this.service = service;
        
        // These cache entries let handlers that hold only the data reach this instance, its
        // service and its transaction by fixed keys.
        data().storeCachedObject("SusiTransactionInstance", this);
        data().storeCachedObject("SusiService", service());
        data().storeCachedObject("SusiTransaction", transaction());
    }

    @Override
    public SusiTransaction transaction() {
        return transaction;
    }

    /**
     * Brief the STL of the transaction<BR>
     * All StartPart and StopPart() commands should be executed carefully, so that the call stack-level is the same at the end
     * 
     * @return the transaction STL
     */
    @Override
    public STL stl() {
        return stl;
    }

    @Override
    public SusiService service() {
        return service;
    }

    @Override
    public String getKey() {
        return transaction.getKey();
    }

    @Override
    public SusiTransactionData data() {
        return data;
    }

    /**
     * location-chain - host/service/transaction.
     * 
     * @return host/service/transaction
     */
    @Override
    public final String location() {
        // Builds the error-location prefix from the local host name and the two keys; for example
        // host h1, service svc and transaction tx give "h1/svc/tx".
        return STLHost.localHostName() + "/" + service.getKey() + "/" + transaction.getKey();
    }

    /**
     * Set by transaction if error handling was done for exceptions
     * 
     * @return true if exceptions handling was done - requires exceptions to be empty to indicate success
     */
    @Override
    public final boolean exceptionsHandled() {
        return exceptionsHandled;
    }

    /**
     * Set by transaction if error handling was done for exceptions<BR>
     * partial errors do not require to set exceptions handled
     * 
     * @return true if partialExceptions handling was done - do not require to be empty - exceptions not handled
     *         - not influencing transaction success
     */
    @Override
    public final boolean partialExceptionsHandled() {
        return partialExceptionsHandled;
    }

    /**
     * Execute handler stack from last point of exec.<BR>
     * Call all handler execution classes from stack one by one<BR>
     * and handle the collected exceptions afterwards
     * 
     * @throws SException
     */
    @Override
    public final void execute() throws SException {
        // A full run with no pause step; because errorIfExceptionsNotHandled is true, any
        // collected exceptions that neither the transaction nor the service report as handled make
        // this call throw ErrorHandlingDidNotHappen.
        execute(null, true);
    }

    /**
     * Runs steps until stopBeforeStep, which is not run itself, or to the end when it is null;
     * only a full run hands the collected exceptions to handleExceptions.
     */
    @Override
    public final void execute(SusiHandlerStep stopBeforeStep, boolean errorIfExceptionsNotHandled)
            throws SException {
        // set stack info for fast error location without leading /
        data().location(transaction.buildCfgHierarchyInfo());

        // Opens the STL part that the inner finally closes with stopActPart, so the call-stack
        // level is restored on a normal end, on an early return and on an exception.
        stl.startPart("ExecuteTransaction", transaction.getKey());

        try {
            if (stl.shouldLog().debug())
                stl.debug("execute transaction of class [" + this.getClass().getName() + "]" + " SUSI cfgPath '"
                        + transaction.buildCfgHierarchyInfo() + "'");

            // add data representing this for easy access of nested transaction
            data.storeCachedObject("ROOTTransactionData", data);
            // Together with the ROOTTransactionData entry above, each execute call overwrites
            // these entries with this instance's data and this instance.
            data.storeCachedObject("ROOTTransaction", this);           
                        
            final SusiHandlerStackBase handlerStack = transaction.handlerStack();

            stl.info("====>>> START transaction >>>>> '" + transaction.buildCfgHierarchyInfo() + "' >>>>> handlerStack :"
                    + handlerStack.usedStack());

            final ArrayList<SusiHandlerStep> steps = handlerStack.steps();

            HandlerTerminationCondition termCond = HandlerTerminationCondition.CONTINUE;
            HandlerTerminationCondition termCondN;
            
            // Exclusive upper bound of the loop; for example, with five steps and a stopBeforeStep
            // at position 3, a fresh run executes positions 0, 1 and 2 and pauses.
            int stop = (stopBeforeStep != null) ? stopBeforeStep.getPosition() : steps.size();
            int start = 0;

            // Resumes after the last reached step; if that step was the last one, for example
            // position 3 of four steps, the thrown exception is caught by the outer catch and
            // recorded as UnexpectedError.
            if (actHandlerStep != null) {
                if (actHandlerStep.getPosition() + 1 >= steps.size())
                    throw new SException(SExceptionInfo.HandlerStepStartBiggerHandlerListSize, location());
                else
                    start = actHandlerStep.getPosition() + 1;
            }

            // execution loop of steps - major step order is in handler Stack steps list
            for (int i = start; i < stop; i++) {
                SusiHandlerStep step = steps.get(i);
                // set stack info for fast error location
                data().location(transaction.buildCfgHierarchyInfo() + "/" + step.getName());

                // Set before the skip check, so a skipped step still counts as reached and a later
                // resume starts after it.
                actHandlerStep = step;

                // The worst condition seen so far decides, through continueStepsContains, which of
                // the later steps still run; a step it excludes is skipped and the loop carries
                // on.
                if (!termCond.continueStepsContains(step)) {
                    if (stl.shouldLog().trace())
                        stl.trace("do not execute " + step + " because of HandlerTerminationCondition " + termCond);
                    continue;
                }

                // Preset to the error condition for each step, so a step that throws yields an
                // error condition and not the result of an earlier step.
                termCondN = transaction.handlerStack().errorTerminationCondition();
                // A Throwable from executeStep is recorded as an UnexpectedError, and termCondN
                // keeps the preset error condition for this step.
                try {
                    termCondN = executeStep(step);
                } catch (Throwable e) {
                    addException(new SException(SExceptionInfo.UnexpectedError, e.getClass() + ":" + e.getMessage(),
                            location(), e));
                }

                // Guards against a handler path that yields null, which would otherwise fail on
                // getValue below.
                if (termCondN == null) {
                    addException(new SException(SExceptionInfo.NOHandlerTerminationConditionReturned, location()));
                    termCondN = handlerStack.errorTerminationCondition();
                }

                if (stl.shouldLog().trace()
                        && termCondN.getValue() > HandlerTerminationCondition.NOTHING_EXECUTED_CONTINUE.getValue())
                    stl.trace("STEP " + step + " returned HandlerTerminationCondition " + termCondN);

                // termCond only rises: after CONTINUE, a step returning a higher value and then a
                // step returning CONTINUE leave termCond at the higher value.
                if (termCondN.getValue() > termCond.getValue())
                    termCond = termCondN;

                // Once the worst condition reaches STOP_TRANSACTION, the method returns at once;
                // the finally block still handles exceptions on a full run, but the no-handler
                // check below is skipped.
                if (termCond.getValue() >= HandlerTerminationCondition.STOP_TRANSACTION.getValue()) {
                    if (stl.shouldLog().trace())
                        stl.trace("do not execute additional steps because of HandlerTerminationCondition " + termCond
                                + " of step :" + step);

                    return;
                }
            }
            // Reached only when the loop ran to its bound; an empty result, meaning no exception
            // and no started execution class or callback, becomes a hard error unless the
            // transaction disables this check.
            if(!ingoreNoHandlerFound) {
                if (exceptions.size() == 0 && executedCallBacks.size() == 0) {
                    addException(new SException(SExceptionInfo.NoHandlerFoundForExecution, location()));
                    handlerStack.errorTerminationCondition();
                }
            }
        } catch (Throwable e) {
            // Anything thrown outside the per-step catch is recorded instead of propagated, so it
            // still reaches handleExceptions in the finally block.
            addException(new SException(SExceptionInfo.UnexpectedError, e.getClass() + ":" + e.getMessage(),
                    location(), e));
        } finally {
            try {
                // set stack info for fast error location
                data().location(transaction.buildCfgHierarchyInfo());

                // With a pause step, exceptions stay unhandled until a later full execute; on a
                // full run, a throw from handleExceptions leaves execute only after the inner
                // finally has closed the STL part.
                if (stopBeforeStep == null) {
                    handleExceptions(errorIfExceptionsNotHandled);
                    stl.debug("END execute transaction '" + transaction.buildCfgHierarchyInfo() + "'");
                } else {
                    stl.debug("transaction '" + transaction.buildCfgHierarchyInfo() + "' not finally executed"
                            + " - pause at step " + actHandlerStep + ", and wait for further execution");
                }
            } finally {
                stl.stopActPart();
            }
        }
    }

    /**
     * Hard exceptions are handled before partial ones; if the hard pass throws, the partial list
     * is not handled in this call.
     */
    private void handleExceptions(boolean errorIfExceptionsNotHandled) throws SException {
        stl.debug("start handling errors for transaction '" + transaction.buildCfgHierarchyInfo() + "'"
                + " - exceptions :" + exceptions().size() + ", partial :" + partialExceptions().size()
                + ", exceptionsHandled :" + exceptionsHandled);

        handleException(errorIfExceptionsNotHandled, exceptions, false);
        handleException(errorIfExceptionsNotHandled, partialExceptions, true);

    }

    /**
     * Does nothing for an empty list and leaves the handled flag unchanged; it casts the
     * transaction to SusiTransactionImpl to call handleExceptionsBase, and the service is asked
     * only if that result is null or below ERROR_HANDLING_DONE.
     */
    private void handleException(boolean errorIfExceptionsNotHandled, List<SException> exc, boolean partialErrors)
            throws SException {
        // check for exceptions
        if (exc.size() > 0) {
            stl.debug("START to handle " + (partialErrors ? "PARTIAL" : "HARD")
                    + " ERRORS for '" + transaction.buildCfgHierarchyInfo() + "' - exceptions.size :"
                    + exc.size());

            // give first chance to transaction
            HandlerTerminationCondition termCond =
                    ((SusiTransactionImpl) transaction).handleExceptionsBase(this, partialErrors);

            stl.debug("HandlerTerminationCondition for '" + transaction.buildCfgHierarchyInfo()
                    + "' from transaction.handleExceptions is :" + termCond);

            // if the transaction did not finish error handling the service gets the chance
            if (termCond == null || termCond.getValue() < HandlerTerminationCondition.ERROR_HANDLING_DONE.getValue()) {
                termCond = service.handleExceptions(this, partialErrors);

                stl.debug("HandlerTerminationCondition for '" + transaction.buildCfgHierarchyInfo()
                        + "' from service.handleExceptions is :" + termCond);
            }

            // Only a result exactly equal to ERROR_HANDLING_DONE passes, so a transaction result
            // above it skips the service and still throws here; when errorIfExceptionsNotHandled
            // is false, the flag below is set whatever the result.
            if (errorIfExceptionsNotHandled
                    && (termCond == null || termCond.getValue() != HandlerTerminationCondition.ERROR_HANDLING_DONE
                            .getValue()))
                throw new SException(SExceptionInfo.ErrorHandlingDidNotHappen,
                        (partialErrors ? "PARTIAL ERROR" : "ERROR"), location());

            // The flag marks the list as handled, and a later addException or addPartialException
            // resets both flags, so newly added errors require handling again.
            if (partialErrors) {
                stl.debug("Error handling done for - partialExceptionsHandled for :"
                        + transaction.buildCfgHierarchyInfo());
                this.partialExceptionsHandled = true;
            } else {
                stl.debug("Error handling done for - exceptionsHandled for :" + transaction.buildCfgHierarchyInfo());
                this.exceptionsHandled = true;
            }

            stl.debug("END handling " + (partialErrors ? "PARTIAL" : "HARD") + " ERRORS for '"
                    + transaction.buildCfgHierarchyInfo() + "'");
        }
    }

    /**
     * SUSI internal - this value is set by the instance or its handlers and should not be modified from outside
     * 
     * @return the last executed step
     */
    @Override
    public final SusiHandlerStep actHandlerStep() {
        return actHandlerStep;
    }

    /**
     * SUSI internal - this value is set by the instance during execution and should not be modified from outside
     * 
     * @param exceptionsHandled - handling for exceptions is done if true
     */
    public void exceptionsHandled(boolean exceptionsHandled) {
        this.exceptionsHandled = exceptionsHandled;
    }

    /**
     * SUSI internal - this value is set by the instance during execution and should not be modified from outside
     * 
     * @param partialExceptionsHandled - handling for partialExceptions is done if true
     */
    public void partialExceptionsHandled(boolean partialExceptionsHandled) {
        this.partialExceptionsHandled = partialExceptionsHandled;
    }

    /**
     * If a handler execution class has a hard error - means errors which leads to termination of transaction<BR>
     * 
     * @param e - exception
     */
    @Override
    public final void addException(SException e) {
        // Both handled flags are cleared even for a hard error, because any earlier handling no
        // longer covers the enlarged error set.
        stl.trace("addException :" + e.getInfo());

        partialExceptionsHandled = false;
        exceptionsHandled = false;
        if (!exceptions.contains(e)) {
            exceptions.add(e);
        }
        e.log(stl);
    }

    /**
     * Synchronized on this instance and logs to the caller's STL, so a worker thread can report
     * errors without writing to the transaction's own STL.
     */
    @Override
    public final synchronized void addException(SException e, STL stlThread) {
        stlThread.trace("addException :" + e.getInfo());

        partialExceptionsHandled = false;
        exceptionsHandled = false;
        if (!exceptions.contains(e)) {
            exceptions.add(e);
        }
        e.log(stlThread);
    }

    /**
     * Wrapper for handler execution classes - if sometimes returns parts of the data, although<BR>
     * other handlers still try to provide more data after this handler was executed.<BR>
     * 
     * @param e - exception
     */
    @Override
    public final void addPartialException(SException e) {
        stl.trace("addPartialException :" + e.getInfo());

        // should not have any error callback - just log error
        e.suppressErrorCallBack(true);
        // Clearing the hard-error flag here means that allExceptionsHandled reports false after a
        // new partial error until handling runs again.
        partialExceptionsHandled = false;
        exceptionsHandled = false;
        if (!partialExceptions.contains(e)) {
            partialExceptions.add(e);
        }
        e.log(stl);
    }

    /**
     * Thread variant of addPartialException: synchronized on this instance and logs to the
     * caller's STL instead of the transaction's.
     */
    @Override
    public final synchronized void addPartialException(SException e, STL stlThread) {
        stlThread.trace("addPartialException :" + e.getInfo());

        // should not have any error callback - just log error
        e.suppressErrorCallBack(true);
        partialExceptionsHandled = false;
        exceptionsHandled = false;
        if (!partialExceptions.contains(e)) {
            partialExceptions.add(e);
        }
        e.log(stlThread);
    }

    /**
     * Add an {@link SusiHandlerExecutionCallBack} for execution after a handler stack step<BR>
     * used for callBacks handling and must-execute
     * 
     * @param callBack - the execution class
     * @param step - the step after which execution will be done
     * @throws SException - if the step lies before the actual handler step
     */
    @Override
    public final void addAdditionalCallBack(SusiHandlerExecutionCallBack callBack, SusiHandlerStep step)
            throws SException {
        if (stl.shouldLog().trace())
            stl.trace("addAdditionalCallBack :" + SUtil.classNameFromClass(callBack.getClass()) + "/"
                    + callBack
                    .getName() + " for step " + step);

        // Rejects a step positioned before the current one, whose callbacks would never run; the
        // current step itself is allowed, for example a callback for position 2 while at position
        // 2, but not for position 1.
        if (actHandlerStep != null && step.getPosition() < actHandlerStep.getPosition())
            throw new SException(SExceptionInfo.AdditionalStepPositionIsGreaterActStepPosition, location()
                    + "/" + actHandlerStep.getName());

        // The list count comes from the stack's steps at the first call, so every valid step
        // position has its own list.
        if (additionalCallBacksForStep == null) {
            additionalCallBacksForStep = new ArrayList<ArrayList<SusiHandlerExecutionCallBack>>();
            for (SusiHandlerStep s : transaction.handlerStack().steps())
                additionalCallBacksForStep.add(new ArrayList<SusiHandlerExecutionCallBack>());
        }

        ArrayList<SusiHandlerExecutionCallBack> list = additionalCallBacksForStep.get(step.getPosition());
        // The same callback by equals is registered once per step, but it may still be registered
        // for several steps; executeAdditionalCallBacks runs it only once in total.
        if (!list.contains(callBack)) {
            additionalCallBacksForStep.get(step.getPosition()).add(callBack);
            if (stl.shouldLog().trace())
                stl.trace("addAdditionalCallBack :" + SUtil.classNameFromClass(callBack.getClass()) + "/"
                        + callBack.getName() + " for step " + step + " - added");
        } else {
            if (stl.shouldLog().trace())
                stl.trace("addAdditionalCallBack :" + SUtil.classNameFromClass(callBack.getClass()) + "/"
                        + callBack.getName() + " for step " + step + " - already exists, do not add again");
        }
    }

    /**
     * The hard errors collected during execution<BR>
     *
     * @return the hard errors - empty if none occurred
     */
    @Override
    public final List<SException> exceptions() {
        return exceptions;
    }

    @Override
    public final List<SException> partialExceptionsToExternal() {
        // Calls toExternalException on each partial error using the service's settings, then
        // returns the internal list itself rather than a copy.
        for (SException e : this.partialExceptions())
            e.toExternalException(service.returnInternalExceptionInfo(),
                    service.getDefaultExternalableException(), stl);

        return partialExceptions;
        
    }
    
    @Override
    public final List<SException> partialExceptions() {
        return partialExceptions;
    }

    /**
     * Check for partial errors<BR>
     *
     * @return true if partial errors exists
     */
    @Override
    public final boolean hasPartialExceptions() {
        return partialExceptions.size() > 0;
    }

    @Override
    public final List<SException> exceptionsToExternal() {
        // Same conversion as for partial errors, applied to the hard-error list, which is returned
        // itself.
        for (SException e : this.exceptions())
            e.toExternalException(service.returnInternalExceptionInfo(),
                    service.getDefaultExternalableException(), stl);

        return exceptions;
    }

    /**
     * Check if all existing exceptions and partial exceptions of the transaction were handled<BR>
     *
     * @return true if no unhandled exceptions are available
     */
    @Override
    public final boolean allExceptionsHandled() {
        // An empty list needs no handled flag; for example, two hard errors with exceptionsHandled
        // true and no partial errors give true.
        if (hasExceptions() && !exceptionsHandled()) {
            stl.notice("having exceptions but '" + exceptions().size() + "' exceptions not handled");
            return false;
        }

        if (hasPartialExceptions() && !partialExceptionsHandled()) {
            stl.notice("having '" + partialExceptions().size()
                    + "' partial exceptions but partial exceptions not handled");
            return false;
        }

        return true;
    }

    /**
     * Check for errors<BR>
     * Error handling is not included in this check<BR>
     * 
     * @return true if hard errors exists
     */
    @Override
    public final boolean hasExceptions() {
        return exceptions.size() > 0;
    }

    /**
     * Check for errors with exact the STL-Level.value-level<BR>
     * Error handling is not included in this check<BR>
     * 
     * @return true if exceptions exists
     */
    @Override
    public final boolean hasExceptions(STLLevel level) {
        // Matches the exact level value, not that level or higher.
        for (SException e : this.exceptions) {
            if (e.getInfo().getLevel().value() == level.value())
                return true;
        }

        return false;
    }

    /**
     * Counts execution classes with isUniqueCallBackOnStackStep run in the current step; once it
     * is above zero, any further handler in that step that passes its filters is rejected.
     */
    private int uniqueHandlersExecutedOnStep = 0;

    /**
     * Execute single step with list of handlers associated to this step<BR>
     * 
     * @param step - the used step<BR>
     * @return the terminationCondition from handler execution
     */
    private HandlerTerminationCondition executeStep(SusiHandlerStep step) {
        // Reset per step, so the uniqueness rule applies within one step only.
        uniqueHandlersExecutedOnStep = 0;

        ArrayList<SusiObject> handlers;

        try {
            // A CodeSystemException here becomes UnableToGetHandlersForStep, and the step returns
            // the stack's error condition without running any callbacks.
            handlers = transaction().handlerForStep(step);
            stl.trace("found :" + handlers.size() + " handlers for STEP " + step);
        } catch (CodeSystemException e1) {
            addException(new SException(SExceptionInfo.UnableToGetHandlersForStep, location() + "/"
                    + step.getName(), e1));
            return transaction.handlerStack().errorTerminationCondition();
        }

        if (handlers.size() > 0) {
            HandlerTerminationCondition termCondition = transaction.handlerStack().errorTerminationCondition();
            try {
                stl.startPart(transaction.getKey(), step.getKey() + ":Phase");
                if (stl.shouldLog().trace())
                    stl.trace("START execution of step " + step);

                boolean stop = false;

                // Handlers run in list order and the loop ends at the first one whose condition is
                // above CONTINUE.
                for (SusiObject obj : handlers) {
                    if (stop)
                        break;

                    SusiHandler handler = (SusiHandler) obj;

                    if (handler instanceof SusiHandlerGroupImpl) {
                        termCondition = filterAndExecHandlerGroup(handler, step);
                    } else {
                        termCondition = filterAndExecHandler(handler, step);
                    }

                    // This threshold stops only the remaining handlers of this step; whether later
                    // steps run is decided by execute.
                    if (termCondition.getValue() > HandlerTerminationCondition.CONTINUE.getValue()) {
                        stop = true;

                        break;
                    }
                }

                if (stl.shouldLog().trace())
                    stl.trace("END execution step " + step);

                //// execute all called after configured step
                boolean executeAll = termCondition.getValue() <= HandlerTerminationCondition.STOP_STEP_EXECUTE_STEP_CALLBACKS
                        .getValue();
                // With a result at or below STOP_STEP_EXECUTE_STEP_CALLBACKS all additional
                // callbacks may run, otherwise only mustExecute ones; callbacks already run by
                // filterAndExecHandler are skipped, and the higher of the two conditions is
                // returned.
                HandlerTerminationCondition termCondAdd = executeAdditionalCallBacks(executeAll);

                if (termCondAdd.getValue() > termCondition.getValue())
                    return termCondAdd;

                return termCondition;
            } finally {
                stl.stopActPart();
            }
        } else {
            // there are still additional callBacks executed independent of existing handlers for step
            return executeAdditionalCallBacks(true);
        }
    }

    /**
     * Each grouped handler is added to the callstack, like a single Handler<BR>
     * Grp-Handlers can contain other grp handlers. This should look like<BR>
     * <BR>
     * HC |<BR>
     * + groupedHandler<BR>
     * + + h1<BR>
     * + + h2<BR>
     * <BR>
     * 
     */
    private HandlerTerminationCondition filterAndExecHandlerGroup(SusiHandler handler,
            SusiHandlerStep step) {
        // The result starts at the error condition, and the group's own filterData is checked
        // before any child runs; a filtered group returns NOTHING_EXECUTED_CONTINUE.
        HandlerTerminationCondition termCondition = transaction.handlerStack().errorTerminationCondition();
        SusiHandlerGroupImpl groupedHandler = (SusiHandlerGroupImpl) handler;

        List<SusiHandler> groupedHandlers = groupedHandler.handlers();

        if (stl.shouldLog().debug())
            stl.debug("START execute HandlerGroup " + groupedHandler.buildCfgHierarchyInfo()
                    + " - handlers :" + groupedHandlers.size());

        try {
            if (!groupedHandler.filterData(data, stl)) {
                if (stl.shouldLog().debug())
                    stl.debug("filterData returned false for grouped handler- do not execute handler :"
                            + handler.buildCfgHierarchyInfo());
                return HandlerTerminationCondition.NOTHING_EXECUTED_CONTINUE;
            }
        } catch (CodeSystemException e1) {
            addException(new SException(SExceptionInfo.FilterDataError, location(), e1));
            return transaction.handlerStack().errorTerminationCondition();
        }

        int executedHandlerCount = 0;
        // Children that are groups recurse through this method, so nested groups keep their own
        // min, max and filter rules.
        for (SusiHandler handlerGr : groupedHandlers) {
            if (handlerGr instanceof SusiHandlerGroupImpl) {
                termCondition = filterAndExecHandlerGroup(handlerGr, step);
            } else {
                termCondition = filterAndExecHandler(handlerGr, step);
            }

            // A child counts as executed when its value is at least CONTINUE's value.
            if (termCondition.getValue() >= HandlerTerminationCondition.CONTINUE.getValue())
                executedHandlerCount++;

            // A maxExecuted of zero or less means no limit; with a maximum of 2, the third counted
            // child records MaxExecutedHandlerCountExceeded and raises the result to at least the
            // error condition.
            if (groupedHandler.maxExecuted() > 0 && executedHandlerCount > groupedHandler.maxExecuted()) {
                addException(new SException(SExceptionInfo.MaxExecutedHandlerCountExceeded, "max count is :"
                        + groupedHandler.maxExecuted() + ", executed :" + executedHandlerCount, groupedHandler
                        .buildCfgHierarchyInfo()));
                HandlerTerminationCondition cond = transaction.handlerStack().errorTerminationCondition();

                if (termCondition.getValue() < cond.getValue())
                    termCondition = cond;
            }

            // The stop check runs after the max check, so a raised error condition ends the group
            // only when its value is above CONTINUE.
            if (termCondition.getValue() > HandlerTerminationCondition.CONTINUE.getValue()) {
                if (stl.shouldLog().debug())
                    stl.debug("STOP execute of HandlerGroup " + groupedHandler.buildCfgHierarchyInfo()
                            + " because of terminationCondition :" + termCondition + ", of handler :"
                            + handlerGr.buildCfgHierarchyInfo());

                break;
            }

            // Ends the group as soon as the count equals minExecuted; with a minimum of 1, the
            // first counted child ends it.
            if (groupedHandler.stopIfMinReached()
                    && executedHandlerCount == groupedHandler.minExecuted()) {
                if (stl.shouldLog().debug())
                    stl.debug("STOP execute of HandlerGroup " + groupedHandler.buildCfgHierarchyInfo()
                            + " because stopIfMinReached is true -  executedHandlerCount :" + executedHandlerCount
                            + ", minExecuted :" + groupedHandler.minExecuted());

                break;
            }
        }

        // Fails only when fewer children were counted than required, for example one with a
        // minimum of 2; a minimum of 0 never fails.
        if (executedHandlerCount < groupedHandler.minExecuted()) {
            addException(new SException(SExceptionInfo.MinExecutedHandlerCountUndershoot, "min count is :"
                    + groupedHandler.minExecuted() + ", executed :" + executedHandlerCount, groupedHandler
                    .buildCfgHierarchyInfo()));
            return transaction.handlerStack().errorTerminationCondition();
        }

        // Returns the last child's condition, as raised by a max violation, not the highest value
        // among all children.
        return termCondition;
    }

    /**
     * Each handler is executed through this method<BR>
     * The handler data filter is checked first, afterwards the handler and its postHandler are executed<BR>
     * 
     * @param handler - the handler<BR>
     * @param step - the actual handler stack step<BR>
     * @return the terminationCondition from handler execution
     */
    private HandlerTerminationCondition filterAndExecHandler(SusiHandler handler,
            SusiHandlerStep step) {
        // Points the error location at this handler; the execute loop resets it for the next step.
        data().location(handler.buildCfgHierarchyInfo());

        try {
            // The handler-level filter runs before the execution class is loaded, and no STL part
            // is opened for a filtered handler.
            if (!handler.filterData(data, stl)) {
                if (stl.shouldLog().debug())
                    stl.debug("filterData returned false - do not execute handler :"
                            + handler.buildCfgHierarchyInfo());
                return HandlerTerminationCondition.NOTHING_EXECUTED_CONTINUE;
            }
        } catch (CodeSystemException e1) {
            addException(new SException(SExceptionInfo.FilterDataError, location(), e1));
            return transaction.handlerStack().errorTerminationCondition();
        }

        HandlerTerminationCondition termCond = null;

        // This part is closed in the inner finally after the post handler, so a post handler is
        // logged inside its main handler's part.
        stl.startPart(transaction.getKey() + ":" + step.getKey(), handler.getKey());
        try {

            termCond = execHandler(handler, step);
            if (stl.shouldLog().trace())
                stl.trace(handler.buildCfgHierarchyInfo() + " returned HandlerTerminationCondition " + termCond);

            if (termCond == null) {
                addException(new SException(SExceptionInfo.NOHandlerTerminationConditionReturned,
                        "from :" + handler.buildCfgHierarchyInfo(), location()));

                termCond = transaction.handlerStack().errorTerminationCondition();
            }
        } finally {
            // The post handler runs in the finally block whatever condition the main handler
            // returned, including error conditions.
            try {
                // if handler contains postHandler
                if (handler.postHandler() != null) {
                    // For a post group, the group's own filterData is not called, each child goes
                    // through filterAndExecHandler even if it is a group, and a child's condition
                    // only feeds the count; termCond changes only on a max or min violation.
                    if (handler.postHandler() instanceof SusiHandlerGroupImpl) {
                        SusiHandlerGroupImpl groupedHandler = (SusiHandlerGroupImpl) handler.postHandler();

                        List<SusiHandler> groupedHandlers = groupedHandler.handlers();

                        if (stl.shouldLog().debug())
                            stl.debug("START execute POST HandlerGroup " + groupedHandler.buildCfgHierarchyInfo()
                                    + " - handlers :" + groupedHandlers.size());

                        int executedHandlerCount = 0;
                        for (SusiHandler handlerGr : groupedHandlers) {
                            HandlerTerminationCondition termCondition = filterAndExecHandler(handlerGr, step);

                            if (termCondition.getValue() >= HandlerTerminationCondition.CONTINUE.getValue())
                                executedHandlerCount++;

                            if (groupedHandler.maxExecuted() > 0
                                    && executedHandlerCount > groupedHandler.maxExecuted()) {
                                addException(new SException(SExceptionInfo.MaxExecutedHandlerCountExceeded,
                                        "max count is :" + groupedHandler.maxExecuted() + ", executed :"
                                                + executedHandlerCount, groupedHandler.buildCfgHierarchyInfo()));
                                termCond = transaction.handlerStack().errorTerminationCondition();
                                break;
                            }

                            if (groupedHandler.stopIfMinReached()
                                    && executedHandlerCount == groupedHandler.minExecuted()) {
                                if (stl.shouldLog().debug())
                                    stl.debug("STOP execute of HandlerGroup " + groupedHandler.buildCfgHierarchyInfo()
                                            + " because stopIfMinReached is true -  executedHandlerCount :"
                                            + executedHandlerCount + ", minExecuted :" + groupedHandler.minExecuted());

                                break;
                            }
                        }

                        if (executedHandlerCount < groupedHandler.minExecuted()) {
                            addException(new SException(SExceptionInfo.MinExecutedHandlerCountUndershoot,
                                    "min count is :" + groupedHandler.minExecuted() + ", executed :"
                                            + executedHandlerCount, groupedHandler.buildCfgHierarchyInfo()));

                            termCond = transaction.handlerStack().errorTerminationCondition();
                        }
                    } else {
                        // A single post handler recurses through this method, so its own filter
                        // and post handler apply, and the higher condition of the two wins.
                        HandlerTerminationCondition termCondPost = filterAndExecHandler(handler.postHandler(),
                                step);

                        if (termCondPost.getValue() > termCond.getValue())
                            termCond = termCondPost;
                    }
                }
            } finally {
                stl.stopActPart();
            }
        }

        // When this handler stops further handlers, the step's additional callbacks run here right
        // away; executeStep's later pass then skips them as already executed.
        if (termCond.getValue() > HandlerTerminationCondition.CONTINUE.getValue()) {
            if (stl.shouldLog().trace())
                stl.trace("stop execution of further handlers for step '" + step
                        + "' because of HandlerTerminationCondition " + termCond
                        + " of handler :" + handler.buildCfgHierarchyInfo());

            //// execute all called after configured step
            boolean execAll = termCond.getValue() <= HandlerTerminationCondition.STOP_STEP_EXECUTE_STEP_CALLBACKS
                    .getValue();
            executeAdditionalCallBacks(execAll);
        }

        return termCond;
    }

    /**
     * Chooses the execution class: a singleton from the handler, a per-transaction singleton, or a
     * newly loaded instance on each call; a load failure becomes UnableToLoadHandlerExecutionClass
     * and returns the error condition.
     */
    private HandlerTerminationCondition execHandler(SusiHandler handler, SusiHandlerStep step) {
        actHandlerExecuted = handler;

        if (stl.shouldLog().trace())
            stl.trace("START execution of handler '" + handler.buildCfgHierarchyInfo() + " for step " + step);

        try {
            SusiHandlerExecutionCallBack execClass;

            try {
                if (handler.isSingleton()) {
                    execClass = handler.getSingletonExecutionClass();
                } else if (handler.isTransactionSingleton()) {
                    execClass = getTransactionSingleton(handler);
                } else {
                    execClass = handler.loadExecutionClass();
                }
            } catch (Throwable e) {
                addException(new SException(SExceptionInfo.UnableToLoadHandlerExecutionClass,
                        handler.executionClass() + ", " + e.getMessage(), location()
                        + "/" + step.getName(), e));

                return transaction.handlerStack().errorTerminationCondition();
            }

            try {
                // The execution class's own filter is checked third, after the group and handler
                // filters; a filtered class is neither counted as unique nor recorded as executed.
                if (!execClass.filterData(data, stl)) {
                    if (stl.shouldLog().debug())
                        stl.debug("filterData returned false - do not execute callBack :"
                                + SBaseUtil.classNameFromClass(execClass.getClass()));
                    return HandlerTerminationCondition.NOTHING_EXECUTED_CONTINUE;
                }
            } catch (CodeSystemException e1) {
                addException(new SException(SExceptionInfo.FilterDataError, location(), e1));
                return transaction.handlerStack().errorTerminationCondition();
            }

            // check if only one handler instance is allowed on a handler interface for each stack step
            if (uniqueHandlersExecutedOnStep > 0) {
                addException(new SException(SExceptionInfo.UniqueHandlerOnHandlerStackStepViolation,
                        "for step :" + step + " and handler :" + handler.buildCfgHierarchyInfo(), location()));
                return transaction.handlerStack().errorTerminationCondition(); // no major error
                                                                                // handlers - is config error
            }
            if (execClass.isUniqueCallBackOnStackStep())
                uniqueHandlersExecutedOnStep++;

            // Recorded before it runs, so a class that throws still counts as executed for the
            // no-handler check and for the lookup methods.
            if (!executedCallBacks.contains(execClass))
                executedCallBacks.add(execClass);

            HandlerTerminationCondition terminationCondition;

            try {
                if (stl.shouldLog().debug())
                    stl.debug("execute handler of class [" + execClass.getClass().getName()
                            + "] with name '" + handler.getKey() + "' for step '"
                            + step + "'");

                // preExecute runs before execute, and both receive this instance; an exception
                // from either is handled by the catch blocks below.
                execClass.preExecute(this);
                terminationCondition = execClass.execute(this);
            } catch (SException e) {
                // Without ignoreHandlerError, the SException becomes a hard error and stops with
                // the error condition; with it, the exception is kept as a partial error and
                // CONTINUE lets later handlers run.
                if (!handler.getAttrValBool("ignoreHandlerError", false)) {
                    addException(e);
                    return transaction.handlerStack().errorTerminationCondition();
                } else {
                    stl.warn("ignoreHandlerError is TRUE for handler :" + handler.buildCfgHierarchyInfo());
                }
                addPartialException(e);

                terminationCondition = HandlerTerminationCondition.CONTINUE;
            } catch (Throwable e) {
                // Other Throwables follow the same ignoreHandlerError rule after being wrapped as
                // UnexpectedError.
                if (!handler.getAttrValBool("ignoreHandlerError", false)) {
                    addException(new SException(SExceptionInfo.UnexpectedError, e.getClass() + ":" + e.getMessage(),
                            location(), e));
                    return transaction.handlerStack().errorTerminationCondition();
                } else {
                    stl.warn("ignoreHandlerError is TRUE for handler :" + handler.buildCfgHierarchyInfo());
                }
                addPartialException(new SException(SExceptionInfo.UnexpectedError, e.getClass() + ":" + e.getMessage(),
                        location(), e));

                terminationCondition = HandlerTerminationCondition.CONTINUE;
            }

            if (stl.shouldLog().trace())
                stl.trace("END execution of handler '" + handler.buildCfgHierarchyInfo() + " for step " + step);

            return terminationCondition;
        } finally {
            // Cleared on every exit path, including early returns, so actHandlerExecuted never
            // points at a finished handler.
            actHandlerExecuted = null;
        }
    }

    /**
     * Uses the same selection as execHandler, but throws instead of recording the error, and uses
     * the transaction path rather than location as the error location.
     */
    public SusiHandlerExecutionCallBack loadHandlerClass(SusiHandler handler) throws SException {
        try {
            SusiHandlerExecutionCallBack execClass;
            if (handler.isSingleton()) {
                execClass = handler.getSingletonExecutionClass();
            } else if (handler.isTransactionSingleton()) {
                execClass = getTransactionSingleton(handler);
            } else {
                execClass = handler.loadExecutionClass();
            }

            return execClass;
        } catch (Throwable e) {
            throw new SException(SExceptionInfo.UnableToLoadHandlerExecutionClass,
                    handler.executionClass() + ", " + e.getMessage(), transaction()
                            .buildCfgHierarchyInfo(), e);
        }
    }

    /**
     * Runs the callbacks registered for actHandlerStep's position and returns
     * NOTHING_EXECUTED_CONTINUE when none are registered, otherwise the highest value among
     * CONTINUE and the callback results.
     */
    private HandlerTerminationCondition executeAdditionalCallBacks(boolean execAllHandler) {

        HandlerTerminationCondition ccReturn = HandlerTerminationCondition.NOTHING_EXECUTED_CONTINUE;

        if (additionalCallBacksForStep != null) {

            ArrayList<SusiHandlerExecutionCallBack> addSteps = additionalCallBacksForStep.get(actHandlerStep
                    .getPosition());

            if (stl.shouldLog().trace())
                stl.trace("found :" + addSteps.size() + " additional callBacks for STEP " + actHandlerStep);

            if (addSteps.size() > 0) {

                // With at least one registered callback, CONTINUE is the floor of the result even
                // if every callback is skipped.
                ccReturn = HandlerTerminationCondition.CONTINUE;

                stl.startPart(transaction.getKey(), actHandlerStep.getKey() + ":CallBacks");

                try {
                    if (stl.shouldLog().debug())
                        stl.debug("START execution of additionalCallBacks for step " + actHandlerStep);

                    // Once a callback returns above STOP_STEP_EXECUTE_STEP_CALLBACKS or throws an
                    // SException, only mustExecute callbacks run after it; for [a, b(mustExecute),
                    // c], a throwing lets b run and skips c.
                    boolean actExecAllHandler = execAllHandler;

                    for (SusiHandlerExecutionCallBack cStep : addSteps) {

                        if (!actExecAllHandler && !cStep.isMustExecute()) {
                            if (stl.shouldLog().debug()) {
                                stl.debug("do NOT execution additionalCallBack '"
                                        + SUtil.classNameFromClass(cStep.getClass()) + "/"
                                        + cStep.getName() + "' for step " + actHandlerStep
                                        + ", because is NO mustExecute callBack and previous errors happened");
                            }
                            continue;
                        }

                        // A callback already started, as a handler execution class or on an
                        // earlier pass for this step, is not run again.
                        if (executedCallBacks.contains(cStep)) {
                            stl.notice("do NOT execution additionalCallBack '"
                                    + SUtil.classNameFromClass(cStep.getClass()) + "/"
                                    + cStep.getName() + "' for step " + actHandlerStep
                                    + ", because this callBack was already executed");
                            continue;
                        }

                        // Each callback gets its own STL part nested in the step's callback part,
                        // and the inner finally closes it even when the callback throws.
                        stl.startPart(transaction.getKey(), actHandlerStep.getKey() + ".callBack."
                                + cStep.getName()); 
                        try {
                            if (stl.shouldLog().debug())
                                stl.debug("START execution of additionalCallBack '"
                                        + SUtil.classNameFromClass(cStep.getClass())
                                        + "/" + cStep.getName() + "' for step " + actHandlerStep);
                            if (!executedCallBacks.contains(cStep))
                                executedCallBacks.add(cStep);

                            cStep.preExecute(this);
                            HandlerTerminationCondition cc = cStep.execute(this);

                            if (cc.getValue() > ccReturn.getValue())
                                ccReturn = cc;
                            
                            if (stl.shouldLog().debug())
                                stl.debug("END execution of additionalCallBack '"
                                        + SUtil.classNameFromClass(cStep.getClass())
                                        + "/" + cStep.getName() + "' for step " + actHandlerStep);

                            if (cc.getValue() > HandlerTerminationCondition.STOP_STEP_EXECUTE_STEP_CALLBACKS.getValue())
                                actExecAllHandler = false;

                        } catch (SException e) {
                            // Only SExceptions are caught here; other Throwables leave this method
                            // and are recorded by the catch in execute's step loop.
                            actExecAllHandler = false;
                            addException(e);
                        } finally {
                            stl.stopActPart();
                        }
                    }

                    if (stl.shouldLog().debug())
                        stl.debug("END execution of additionalCallBacks for step " + actHandlerStep);

                } finally {
                    stl.stopActPart();
                }
            }
        }

        return ccReturn;
    }

    @Override
    public final boolean isHandlerExecuted(String name, boolean checkClass) {
        // With checkClass true, name is compared with the fully qualified class name of each
        // executed callback; with false, it is compared with the key of the callback's handler.
        if (checkClass) {
            for (SusiHandlerExecutionCallBack<?> cb : executedCallBacks) {
                if (cb.getClass().getName().equals(name))
                    return true;
            }
        } else {
            for (SusiHandlerExecutionCallBack<?> cb : executedCallBacks) {
                // handler has no name but key
                if (cb.handler().getKey().equals(name))
                    return true;
            }
        }

        return false;
    }

    @Override
    public final SusiHandlerExecutionCallBack<?> executedHandler(Class<?> c) {
        // Returns the first executed callback, in execution order, that is an instance of c, or
        // null if none is.
        for (SusiHandlerExecutionCallBack<?> cb : executedCallBacks) {
            if (c.isInstance(cb))
                return cb;
        }
        return null;
    }

    @Override
    public final SusiHandlerExecutionCallBack<?> addidtionalCallBack(SusiHandlerStep step, Class<?> c) {
        // Returns null when no callback was ever registered; otherwise it returns the first match
        // in registration order for that step.
        if (additionalCallBacksForStep == null)
            return null;
        ArrayList<SusiHandlerExecutionCallBack> list = additionalCallBacksForStep.get(step.getPosition());
        for (SusiHandlerExecutionCallBack<?> cb : list) {
            if (c.isInstance(cb))
                return cb;
        }
        return null;
    }

    @Override
    public final List<SusiHandlerExecutionCallBack> executedCallBacks() {
        // Returns the live internal list, so callers see later additions.
        return executedCallBacks;
    }

    /**
     * Entries are keyed by handler key, so handlers that share a key share one execution class; a
     * load failure is not stored, and the next call tries again.
     */
    private SusiHandlerExecutionCallBack getTransactionSingleton(SusiHandler handler)
            throws CodeSystemException {
        if (transactionSingleTons == null) {
            transactionSingleTons = new HashMap<String, SusiHandlerExecutionCallBack>();
        }
        SusiHandlerExecutionCallBack c = transactionSingleTons.get(handler.getKey());
        if (c == null) {
            c = handler.loadExecutionClass();
            transactionSingleTons.put(handler.getKey(), c);
        }

        return c;
    }
    
    @Override
    public final boolean isRequestPhase() {
        // Decided by the stack for actHandlerStep, which stays null until an execute call reaches
        // a step.
        return transaction().handlerStack().isRequestStep(actHandlerStep);
    }

    @Override
    public final boolean isResponsePhase() {
        return transaction().handlerStack().isResponseStep(actHandlerStep);
    }

    @Override
    public CodeObject resolveHierarchical(final SusiHandler handler, final String nullErrorText,
            final String... keys) throws SException {

        // Keys are tried in order and the first non-null result wins; for keys "a" and "b", a null
        // for "a" and a hit for "b" return b's object.
        for (String key : keys) {
            CodeObject obj = resolveHierarchical(handler, key);
            if (obj != null)
                return obj;
        }

        // Throws only when the caller passed an error text; with a null text, a key that is not
        // found gives null.
        if (nullErrorText != null)
            throw new SException(SExceptionInfo.HierarchicalConfigEntryIsNull, nullErrorText + " - searched for '"
                    + SUtil.array2Str(keys) + "'", "handler :" + 
                    (handler != null ? handler.buildCfgHierarchyInfo() : actHandlerExecuted.buildCfgHierarchyInfo())
                    + ", transaction :" + transaction().buildCfgHierarchyInfo() 
                    + ", service :" + service().buildCfgHierarchyInfo());

        return null;
    }

    public CodeObject resolveHierarchical(final SusiHandler handler, final String key) throws SException {
        
        
        // An explicit handler takes precedence; otherwise the handler that is executing is used,
        // and with neither, the lookup fails at once.
        final SusiHandler usedHandler = (handler != null) ? handler : actHandlerExecuted;
        
        if (usedHandler == null)
            throw new SException(SExceptionInfo.UnableToAccessConfigEntry, "passed handler and actHandlerExecuted are null",
                    "TransactionInstanceImpl.resolveHierarchical:" + transaction().buildCfgHierarchyInfo());

        // The cache key concatenates the service, transaction and handler paths and the key
        // without separators, so each handler context caches its own result.
        final String cacheKey = service().buildCfgHierarchyInfo() 
                + transaction().buildCfgHierarchyInfo()
                + usedHandler.buildCfgHierarchyInfo()
                + key;
        
        Object cob;
        
        try {
            // resolve handler, transaction and service in this order - a missing entry is cached as "NULL"
            cob = transaction().susiCfgObj().getCachedObject(cacheKey, new SusiCacheObjectHandler() {
                @Override
                public Object getObject4Chache(String cachedKey) throws CodeSystemException {
                    Object obj = usedHandler.resolveHierarchical(key);

                    if (obj == null)
                        obj = transaction().resolveHierarchical(key);

                    if (obj == null)
                        obj = service().resolveHierarchical(key);

                    if (obj == null)
                        obj = "NULL";

                    return obj;
                }
            });
        } catch (Exception e) {
            throw new SException(SExceptionInfo.UnableToAccessConfigEntry, e.getMessage(), 
                    "TransactionInstanceImpl.resolveHierarchical:" + transaction().buildCfgHierarchyInfo(), e);
        }
        
        // Turns the marker string back into null; any other cached object is cast to CodeObject,
        // so a resolved value of another type fails here with a ClassCastException.
        if(cob.equals("NULL"))
        	return null;
        
        return (CodeObject) cob;
    }

    @Override
    public SusiHandler actHandlerExecuted() {
        return actHandlerExecuted;
    }

    @Override
    public SusiTransactionInstance isInstanceOf(Class<?> c) throws SException {
        // Returns this for chaining when it is an instance of c; otherwise the error names the
        // handler that is executing, so this check is meant for calls made while a handler runs.
        if (!c.isInstance(this))
            throw new SException(SExceptionInfo.WrongTransactionClassInstance, "expected '" + c.getName()
                    + "' but is '" + this.getClass().getName() + "'", actHandlerExecuted().buildCfgHierarchyInfo());

        return this;
    }

}
