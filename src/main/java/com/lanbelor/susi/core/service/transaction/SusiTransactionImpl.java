package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.SusiObjectImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.callback.SusiErrorExecutionCallBack;
import com.lanbelor.susi.core.service.handler.stack.HandlerStackRegistry;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStackBase;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;

/**
 * The SusiTransactionImpl represents a business transaction. <br>
 * <br>
 * It assigns all {@link SusiHandler}'s linked to it to the steps of its handler stack.<br>
 * The {@link SusiTransaction} provides parameters in form of {@link SusiTransactionData}, which is a conversation object between all {@link SusiHandler} being executed during the
 * {@link SusiTransactionInstance#execute()} method.<br>
 * {@link SusiTransactionData} is generic, means it does not depend from any business data models.
 * <p>
 * Errors may be handled by overriding {@link SusiTransactionImpl#handleExceptions(SusiTransactionInstance, boolean)} or by configuring an error handling class.<br>
 * 
 * @see SusiTransactionData
 * 
 */
public class SusiTransactionImpl extends SusiObjectImpl implements SusiTransaction {

    private static final long serialVersionUID = 1471702769306008040L;

    /**
     * Transient; it is rebuilt from the handlerStack attribute in afterInitCS after
     * deserialization is reinitialised.
     */
    protected transient SusiHandlerStackBase handlerStack;

    public enum LogActionImpl {
        addSpecific, overwrite, doNotChange
    };

    /**
     * There is one list per handler stack step, indexed by step position, filled in
     * initHandlerStack.
     */
    protected ArrayList<ArrayList<SusiObject>> objectsForStep = new ArrayList<ArrayList<SusiObject>>();
    protected HandlerStackRegistry.HandlerStack handlerStackName;
    private LogActionImpl logActionImpl;

    protected transient SusiErrorExecutionCallBack errorCallBack;

    /**
     * Order matters: the per-step lists must exist before handlers are assigned to them.
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        initHandlerStack(HandlerStackRegistry.handlerStack(getAttrValNotNull("handlerStack")));
        assigneHandlersToStep(filter.objectList());

        errorCallBack = loadExecutionClass(getAttrVal("errorHandlingClass", null));
        // valueOf throws IllegalArgumentException for a value that is not one of the enum
        // constants; the default is addSpecific.
        logActionImpl = LogActionImpl.valueOf(getAttrVal("logActionImpl", "addSpecific"));
    }

    protected void initHandlerStack(SusiHandlerStackBase handlerStack) {
        this.handlerStack = handlerStack;

        // One empty list is added per step, so handlerForStep can index by position. A second call
        // (afterInitCS after deserialization) starts again from no lists.
        objectsForStep.clear();
        for (SusiHandlerStep step : handlerStack.steps()) {
            objectsForStep.add(new ArrayList<SusiObject>());
        }
    }

    /**
     * Only SusiHandler and SusiTransaction children are placed. Those with
     * executeOnTransaction=false are skipped.
     */
    protected void assigneHandlersToStep(IteratorCOB<SusiObject> it) throws CodeSystemException {

        int lastPos = -1;
        for (SusiObject co : it) {

            if (!(co instanceof SusiHandler) && !(co instanceof SusiTransaction))
                continue;

            if (!co.getAttrValBool("executeOnTransaction", true)) {
                continue;
            }

            String handlerStackStep = co.getAttrValNotNull("handlerStackStep");

            // "ACT" places the handler into the same step as the previous one
            int pos = -1;
            // If the first placed handler uses ACT, lastPos is still -1 and the exception below is
            // thrown.
            if (handlerStackStep.equals("ACT")) {
                pos = lastPos;
            } else {
                // An unknown step key is expected to yield -1.
                pos = handlerStack.posForKey(handlerStackStep);
            }

            if (pos == -1) {
                throw new CodeSystemException("You are using an unsupported handlerStackStep '" + handlerStackStep
                        + "' for the used handlerStack :" + getAttrValNotNull("handlerStack") + ", handler:\n" + co);
            }

            lastPos = pos;

            // Within a step, handlers keep their iteration order.
            objectsForStep.get(pos).add(co);
        }
    }

    /**
     * A null class name means no callback. Otherwise the class needs an accessible no-arg
     * constructor and must implement SusiErrorExecutionCallBack, or a ClassCastException escapes.
     */
    private SusiErrorExecutionCallBack loadExecutionClass(String execClass) throws CodeSystemException {

        if (execClass == null)
            return null;

        try {
            Class<?> callBackClass = Class.forName(execClass);
            try {
                SusiErrorExecutionCallBack callBack = (SusiErrorExecutionCallBack) callBackClass.newInstance();
                // The callback is bound to this transaction before classLoaded runs.
                callBack.object(this);
                callBack.classLoaded();
                return callBack;
            } catch (InstantiationException e) {
                throw new CodeSystemException("Unable to instantiate executionClass :" + execClass, e);
            } catch (IllegalAccessException e) {
                throw new CodeSystemException("Unable to access executionClass :" + execClass, e);
            }

        } catch (ClassNotFoundException e) {
            throw new CodeSystemException("Unable to laod executionClass :" + execClass, e);
        }

    }

    @Override
    public ArrayList<SusiObject> handlerForStep(SusiHandlerStep step) throws CodeSystemException {

        // The lists are never null, so the check below does not fire. A position outside the range
        // throws IndexOutOfBoundsException instead.
        ArrayList<SusiObject> handlers = objectsForStep.get(step.getPosition());

        if (handlers == null)
            throw new CodeSystemException("Unsupported handlerStackStep :" + step.getKey() + " for handlerStack :"
                    + getAttrValNotNull("handlerStack"));

        return handlers;
    }

    @Override
    public HandlerStackRegistry.HandlerStack handlerStackName() throws CodeSystemException {

        // Resolved lazily and cached. valueOf throws for a name that is not a HandlerStack
        // constant.
        if (handlerStackName == null)
            handlerStackName = HandlerStackRegistry.HandlerStack.valueOf(getAttrValNotNull("handlerStack"));

        return handlerStackName;
    }

    @Override
    public SusiHandlerStackBase handlerStack() {
        return handlerStack;
    }

    @Override
    public SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction rootTransaction,
            STL stl) throws SException {

        // The new instance receives rootTransaction rather than this.
        return new SusiTransactionInstanceImpl(data, rootTransaction, stl, service);

    }

    /**
     * May be used to nofify a {@link SusiTransaction} that Exceptions occured during transaction.<br>
     * In that case this method is called and the {@link SusiTransaction} may decide if the {@link SusiTransaction} may proceed or terminate.<br>
     * 
     * @param transactionInstance
     * @param partialErrors
     *            if true, a partial errors occured.
     * @return The implementation need to return the terminate status if the transaction can proceed or must end.
     */
    /* package private */HandlerTerminationCondition handleExceptionsBase(SusiTransactionInstance transactionInstance, boolean partialErrors)
            throws SException {
        // A configured errorHandlingClass takes precedence, and handleExceptions is then not
        // consulted at all.
        if (errorCallBack != null) {
            return errorCallBack.execute(transactionInstance);
        }

        return handleExceptions(transactionInstance, partialErrors);

    }

    /**
     * May be used to nofify a {@link SusiTransaction} that Exceptions occured during transaction.<br>
     * In that case this method is called and the {@link SusiTransaction} may decide if the {@link SusiTransaction} may proceed or terminate.<br>
     * 
     * @param transactionInstance
     * @param partialErrors
     *            if true, a partial errors occured.
     * @return The implementation need to return the terminate status if the transaction can proceed or must end.
     */
    @Override
    public HandlerTerminationCondition handleExceptions(SusiTransactionInstance transactionInstance, boolean partialErrors) throws SException {

        // By default execution continues regardless of errors.
        return HandlerTerminationCondition.CONTINUE;

    }

    @Override
    public String actionForLog(STL stl) {

        // For example, with action "login" and key "tx1": addSpecific gives "login.tx1", overwrite
        // gives "tx1", and doNotChange gives "login".
        if (logActionImpl == LogActionImpl.addSpecific)
            return stl.getAction().value() + "." + getKey();

        if (logActionImpl == LogActionImpl.overwrite)
            return getKey();

        return (String) stl.getAction().value();
    }
}
