/*
 * Four receiving steps at positions 0–3 with no error step, so error termination keeps the base
 * STOP_TRANSACTION default.
 */
package com.lanbelor.susi.core.service.handler.stack;

public class ReceivingSimpleHandlerStack extends SusiHandlerStackBase
{
	public static final SusiHandlerStep	RQ			= new SusiHandlerStep(0, "RQ", "InHandleRequest");
	public static final SusiHandlerStep	DISPATCH	= new SusiHandlerStep(1, "DISPATCH", "Dispatch");
	public static final SusiHandlerStep	RSP			= new SusiHandlerStep(2, "RSP", "InHandleResponse");
	public static final SusiHandlerStep	FINALIZE	= new SusiHandlerStep(3, "FINALIZE", "InHandleFinalize");

	public ReceivingSimpleHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.HttpReceiving);
		addStep(RQ);
		addStep(DISPATCH);
		addStep(RSP);
		addStep(FINALIZE);

	}

	/**
	 * Strict comparison leaves DISPATCH (1) out of both sides: RQ (0) is a request step, while RSP
	 * (2) and FINALIZE (3) are response steps.
	 */
	@Override
	public boolean	isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() < DISPATCH.getPosition();
	}

	@Override
	public boolean	isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() > DISPATCH.getPosition();
	}
}
