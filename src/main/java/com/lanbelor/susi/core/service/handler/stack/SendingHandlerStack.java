/*
 * Four sending steps at positions 0–3, with error termination left at the base default.
 */
package com.lanbelor.susi.core.service.handler.stack;

public class SendingHandlerStack extends SusiHandlerStackBase
{
	public static final SusiHandlerStep	BEFORE_SND	= new SusiHandlerStep(0, "BEFORE_SND", "BeforeSending");
	public static final SusiHandlerStep	SND			= new SusiHandlerStep(1, "SND", "InSending");
	public static final SusiHandlerStep	AFTER_SND	= new SusiHandlerStep(2, "AFTER_SND", "AfterSending");
	public static final SusiHandlerStep	ERROR_SND	= new SusiHandlerStep(3, "ERROR_SND", "InHandleError");

	public SendingHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.Sending);
		addStep(BEFORE_SND);
		addStep(SND);
		addStep(AFTER_SND);
		addStep(ERROR_SND);
	}

	/**
	 * Only BEFORE_SND (0) precedes SND (1), so it alone is a request step. SND itself is on
	 * neither side, and AFTER_SND (2) and ERROR_SND (3) are response steps.
	 */
	@Override
	public boolean isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() < SND.getPosition();
	}

	@Override
	public boolean isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() > SND.getPosition();
	}
}
