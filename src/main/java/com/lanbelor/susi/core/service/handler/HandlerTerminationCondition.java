/*
 * Fixed set of handler-stack outcomes, each a name and an int code, plus conditions that stop the
 * transaction but still let a chosen list of SusiHandlerStep positions run. Callers compare
 * outcomes by the shared instances or by getValue, and ask continueStepsContains whether a step
 * may still execute under an outcome.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.susi.core.service.handler.stack.SoapReceivingHandlerStack;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;

public final class HandlerTerminationCondition {

	public static final HandlerTerminationCondition	NOTHING_EXECUTED_CONTINUE							= new HandlerTerminationCondition("NOTHING_EXECUTED_CONTINUE", -1);
	public static final HandlerTerminationCondition	CONTINUE											= new HandlerTerminationCondition("CONTINUE", 0);
	public static final HandlerTerminationCondition	STOP_STEP_EXECUTE_STEP_CALLBACKS					= new HandlerTerminationCondition("STOP_STEP_EXECUTE_STEP_CALLBACKS", 1);
	public static final HandlerTerminationCondition	STOP_STEP											= new HandlerTerminationCondition("STOP_STEP", 2);
	/**
	 * Must stay above the two constants below: static fields initialise in textual order, and the
	 * public constructor reads this constant's value, so declared later it would still be null and
	 * throw.
	 */
	private static final HandlerTerminationCondition	STOP_TRANSACTION_EXCUTE_SPECIFIC_STEPS				= new HandlerTerminationCondition("STOP_TRANSACTION_EXCUTE_SPECIFIC_STEPS", 3);

	public static final HandlerTerminationCondition	STOP_TRANSACTION_EXCUTE_FINALIZE					= new HandlerTerminationCondition(SoapReceivingHandlerStack.FINALIZE);
	/**
	 * Both step-list conditions get the name STOP_ALL_EXCUTE_SPECIFIC_STEPS and value 3, so
	 * toString gives "[STOP_ALL_EXCUTE_SPECIFIC_STEPS:3]" and only their continueSteps differ.
	 */
	public static final HandlerTerminationCondition	STOP_TRANSACTION_EXCUTE_ERROR_FINALIZE				= new HandlerTerminationCondition(SoapReceivingHandlerStack.ERROR, SoapReceivingHandlerStack.FINALIZE);
	public static final HandlerTerminationCondition	STOP_TRANSACTION									= new HandlerTerminationCondition("STOP_TRANSACTION", 4);
	public static final HandlerTerminationCondition	ERROR_HANDLING_DONE									= new HandlerTerminationCondition("STOP_ERROR_HANDLING", 5);

	private String									name												= null;
	private int										value												= -1;
	private SusiHandlerStep[]						continueSteps										= null;

	private HandlerTerminationCondition(String name, int value) {
		this.name=name;
		this.value=value;
		this.continueSteps=null;
	}

	public HandlerTerminationCondition(SusiHandlerStep... continueSteps) {
		super();
		this.name="STOP_ALL_EXCUTE_SPECIFIC_STEPS";
		this.value=STOP_TRANSACTION_EXCUTE_SPECIFIC_STEPS.value;
		this.continueSteps=continueSteps;
	}

	public boolean continueStepsContains(SusiHandlerStep step) {
		// A null list, as in every named constant, lets every step continue; a call with no steps
		// gives an empty array, which lets none through.
		if (continueSteps==null) return true;
		for (SusiHandlerStep s : continueSteps) {
			if (s.getPosition()==step.getPosition()) return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "["+name+":"+value+"]";
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

}
