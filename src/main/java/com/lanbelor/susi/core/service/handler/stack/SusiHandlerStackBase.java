/*
 * Holds an ordered list of handler steps in which each step's position equals its list index, plus
 * a map from step key to position, so steps can be fetched by position or by key. Subclasses add
 * their steps in order from the constructor and decide which positions belong to the request or
 * response side. The error termination condition defaults to STOP_TRANSACTION unless a subclass
 * overrides it.
 */
package com.lanbelor.susi.core.service.handler.stack;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SusiHandlerStackBase
{
	/**
	 * The registry constant passed by the subclass constructor, fixed once set.
	 */
	private HandlerStackRegistry.HandlerStack		usedStack		= null;
	private ArrayList<SusiHandlerStep>				steps			= new ArrayList<SusiHandlerStep>();
	/**
	 * Maps step key to position; a repeated key overwrites the earlier entry, while the list keeps
	 * both steps.
	 */
	private HashMap<String, Integer>				stepNameMap	= new HashMap<String, Integer>();

	/**
	 * Returned by errorTerminationCondition() unless a subclass overrides that method.
	 */
	protected HandlerTerminationCondition			errorTerminationCondition	= HandlerTerminationCondition.STOP_TRANSACTION;

	public HandlerTerminationCondition errorTerminationCondition()
	{
		return errorTerminationCondition;
	}

	public SusiHandlerStackBase(HandlerStackRegistry.HandlerStack usedStack)
	{
		this.usedStack = usedStack;
	}

	// steps must be added in order, so that each step's position equals its index in the list
	public void addStep(SusiHandlerStep step)
	{
		// With steps 0..n-1 present, only a step at position n is accepted; for example, adding a
		// position-2 step to an empty stack throws.
		if (steps.size() != step.getPosition()) { throw new RuntimeException(
				"HandlerSteps needs to be added correctly in the order of the position of the step on the stack"); }
		steps.add(step);
		stepNameMap.put(step.getKey(), step.getPosition());
	}

	/**
	 * Returns the field itself, so changes made through it skip addStep's order check.
	 */
	public ArrayList<SusiHandlerStep> steps()
	{
		return steps;
	}

	public SusiHandlerStep stepForName(String name) throws SException
	{
		// Unlike posForKey, an unknown key throws SException here instead of returning -1.
		Integer position = stepNameMap.get(name);
		if (position == null) { throw new SException(SExceptionInfo.UnexpectedError,
				"the handler stack :" + name + ", is unknwon in handlerStack :" + SUtil.classNameFromClass(this.getClass())); }
		return steps.get(position);
	}

	public int stepSize()
	{
		return steps.size();
	}

	/**
	 * Returns -1 for an unknown key, so callers must check the result before indexing into
	 * steps().
	 */
	public int posForKey(String handlerKey)
	{
		Integer pos = stepNameMap.get(handlerKey);
		if (pos == null) { return -1; }
		return pos;
	}

	public HandlerStackRegistry.HandlerStack usedStack()
	{
		return usedStack;
	}

	public abstract boolean isRequestStep(SusiHandlerStep step);

	public abstract boolean isResponseStep(SusiHandlerStep step);

}
