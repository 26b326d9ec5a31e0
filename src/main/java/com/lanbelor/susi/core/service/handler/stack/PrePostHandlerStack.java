/*
 * Two-step stack in which PRE (0) is the request side and POST (1) the response side. Steps are
 * matched by position, not identity, so any step at position 0 counts as PRE.
 */
package com.lanbelor.susi.core.service.handler.stack;

public class PrePostHandlerStack extends SusiHandlerStackBase
{
	public static final SusiHandlerStep PRE = new SusiHandlerStep(0, "PRE", "PreProcessing");
	public static final SusiHandlerStep POST = new SusiHandlerStep(1, "POST", "PostProcessing");

	public PrePostHandlerStack()
	{
		super(HandlerStackRegistry.HandlerStack.PrePost);
		addStep(PRE);
		addStep(POST);
	}

	@Override
	public boolean isRequestStep(SusiHandlerStep step)
	{
		return step.getPosition() == PRE.getPosition();
	}

	@Override
	public boolean isResponseStep(SusiHandlerStep step)
	{
		return step.getPosition() == POST.getPosition();
	}

}
