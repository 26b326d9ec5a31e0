/*
 * Three execution steps at positions 0–2, with error termination left at the base default.
 */
package com.lanbelor.susi.core.service.handler.stack;

public class SimpleExecuteHandlerStack extends SusiHandlerStackBase
{

	public static final SusiHandlerStep	PRE_EXEC	= new SusiHandlerStep(0, "PRE_EXEC", "PreExecute");
	public static final SusiHandlerStep	EXECUTE		= new SusiHandlerStep(1, "EXECUTE", "Execute");
	public static final SusiHandlerStep	POST_EXEC	= new SusiHandlerStep(2, "POST_EXEC", "PostExecute");

	public SimpleExecuteHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.Execution);
		addStep(PRE_EXEC);
		addStep(EXECUTE);
		addStep(POST_EXEC);

	}

	/**
	 * The inclusive comparison puts EXECUTE (1) on the request side with PRE_EXEC (0), so every
	 * step lands on exactly one side and POST_EXEC (2) is the only response step.
	 */
	@Override
	public boolean isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() <= EXECUTE.getPosition();
	}

	@Override
	public boolean isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() > EXECUTE.getPosition();
	}
}
