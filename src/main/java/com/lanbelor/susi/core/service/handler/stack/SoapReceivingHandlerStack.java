/*
 * Defines the ten-step SOAP receiving pipeline from INIT (0) to FINALIZE (9), registered in
 * position order by the constructor. DISPATCH (4) and every step before it are request steps, and
 * the five after it are response steps, so each step falls on exactly one side. Errors end through
 * a condition built from ERROR and FINALIZE rather than the base STOP_TRANSACTION.
 */
package com.lanbelor.susi.core.service.handler.stack;

import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

public class SoapReceivingHandlerStack extends SusiHandlerStackBase
{

	public static final SusiHandlerStep INIT = new SusiHandlerStep(0, "INIT", "InitRequest");
	public static final SusiHandlerStep BEFORE_RQ = new SusiHandlerStep(1, "BEFORE_RQ", "BeforeHandleRequest");
	public static final SusiHandlerStep RQ = new SusiHandlerStep(2, "RQ", "InHandleRequest");
	public static final SusiHandlerStep AFTER_RQ = new SusiHandlerStep(3, "AFTER_RQ", "AfterHandleRequest");
	public static final SusiHandlerStep DISPATCH = new SusiHandlerStep(4, "DISPATCH", "Dispatch");
	public static final SusiHandlerStep BEFORE_RSP = new SusiHandlerStep(5, "BEFORE_RSP", "BeforeHandleResponse");
	public static final SusiHandlerStep RSP = new SusiHandlerStep(6, "RSP", "InHandleResponse");
	public static final SusiHandlerStep AFTER_RSP = new SusiHandlerStep(7, "AFTER_RSP", "AfterHandleResponse");
	public static final SusiHandlerStep ERROR = new SusiHandlerStep(8, "ERROR", "InHandleError");
	public static final SusiHandlerStep FINALIZE = new SusiHandlerStep(9, "FINALIZE", "InHandleFinalize");

	/**
	 * The addStep calls must follow position order; swapping two of them makes the base throw
	 * during construction, which inside the registry's static initializer fails class
	 * initialization.
	 */
	public SoapReceivingHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.SoapReceiving);
		addStep(INIT);
		addStep(BEFORE_RQ);
		addStep(RQ);
		addStep(AFTER_RQ);
		addStep(DISPATCH);
		addStep(BEFORE_RSP);
		addStep(RSP);
		addStep(AFTER_RSP);
		addStep(ERROR);
		addStep(FINALIZE);
	}

	/**
	 * Static and shared by all instances, including HL7ReceivingHandlerStack, which inherits this
	 * override.
	 */
	private static final HandlerTerminationCondition errorTerminationCondition = new HandlerTerminationCondition(
			ERROR, FINALIZE);

	@Override
	public HandlerTerminationCondition errorTerminationCondition()
	{
		return errorTerminationCondition;
	}

	/**
	 * Inclusive, so DISPATCH (4) is a request step, unlike in the HTTP receiving stacks.
	 * BEFORE_RSP (5) is the first response step, and ERROR (8) is also on the response side.
	 */
	@Override
	public boolean isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() <= DISPATCH.getPosition();
	}

	@Override
	public boolean isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() > DISPATCH.getPosition();
	}
}
