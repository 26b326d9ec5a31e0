/*
 * Five receiving steps from RQ (0) to FINALIZE (4), with ERROR placed between response handling
 * and finalization. Errors end through a condition built from ERROR and FINALIZE instead of the
 * base default.
 */
package com.lanbelor.susi.core.service.handler.stack;

import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

public class ReceivingErrorHandlerStack extends SusiHandlerStackBase
{
	public static final SusiHandlerStep RQ = new SusiHandlerStep(0, "RQ", "InHandleRequest");
	public static final SusiHandlerStep DISPATCH = new SusiHandlerStep(1, "DISPATCH", "Dispatch");
	public static final SusiHandlerStep RSP = new SusiHandlerStep(2, "RSP", "InHandleResponse");
	public static final SusiHandlerStep ERROR = new SusiHandlerStep(3, "ERROR", "InHandleError");
	public static final SusiHandlerStep FINALIZE = new SusiHandlerStep(4, "FINALIZE", "InHandleFinalize");

	public ReceivingErrorHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.HttpReceivingError);
		addStep(RQ);
		addStep(DISPATCH);
		addStep(RSP);
		addStep(ERROR);
		addStep(FINALIZE);

	}

	/**
	 * Strict comparison leaves DISPATCH (1) on neither side, so ERROR (3) and FINALIZE (4) count
	 * as response steps.
	 */
	@Override
	public boolean isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() < DISPATCH.getPosition();
	}

	@Override
	public boolean isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() > DISPATCH.getPosition();
	}

	/**
	 * A static instance shared by all instances of this class; it is returned by the override
	 * below in place of the base field.
	 */
	private static final HandlerTerminationCondition errorTerminationCondition = new HandlerTerminationCondition(
			ERROR, FINALIZE);

	@Override
	public HandlerTerminationCondition errorTerminationCondition()
	{
		return errorTerminationCondition;
	}

}
