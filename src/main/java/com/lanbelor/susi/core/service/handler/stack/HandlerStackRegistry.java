/*
 * Maps each HandlerStack constant to one shared stack instance, built once in a static
 * initializer. Lookups by constant or by the constant's name return that same instance, and
 * addStack replaces the entry for a constant.
 */
package com.lanbelor.susi.core.service.handler.stack;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.HashMap;

public class HandlerStackRegistry
{
	public enum HandlerStack
	{
		SoapReceiving, HttpReceiving, Hl7Receiving, Sending, PrePost, Execution,HttpReceivingError
	};

	/**
	 * Keyed by the constant's name(), so both lookup overloads resolve to the same entry.
	 */
	private static final HashMap<String, SusiHandlerStackBase> handlerStacks = new HashMap<String, SusiHandlerStackBase>();

	/**
	 * Every enum constant gets an entry here, so a lookup by constant returns non-null unless
	 * addStack later stored null for it.
	 */
	static
	{
		handlerStacks.put(HandlerStack.SoapReceiving.name(), new SoapReceivingHandlerStack());
		handlerStacks.put(HandlerStack.Hl7Receiving.name(), new HL7ReceivingHandlerStack());
		handlerStacks.put(HandlerStack.HttpReceiving.name(), new ReceivingSimpleHandlerStack());
		handlerStacks.put(HandlerStack.Sending.name(), new SendingHandlerStack());
		handlerStacks.put(HandlerStack.PrePost.name(), new PrePostHandlerStack());
		handlerStacks.put(HandlerStack.Execution.name(), new SimpleExecuteHandlerStack());
		handlerStacks.put(HandlerStack.HttpReceivingError.name(), new ReceivingErrorHandlerStack());
	}

	/**
	 * Replaces any earlier instance for that constant, and later lookups return the new stack.
	 */
	public static void addStack(HandlerStack stackname, SusiHandlerStackBase stack)
	{
		handlerStacks.put(stackname.name(), stack);
	}

	public static SusiHandlerStackBase handlerStack(String stackName) throws CodeSystemException
	{
		// valueOf is case-sensitive and throws IllegalArgumentException for a name matching no
		// constant, so the null check below only catches a constant mapped to null.
		SusiHandlerStackBase stack = handlerStack(HandlerStack.valueOf(stackName));
		if (stack == null) { throw new CodeSystemException("Unknown handlerStack :" + stackName); }
		return stack;
	}

	public static SusiHandlerStackBase handlerStack(HandlerStack stack)
	{
		return handlerStacks.get(stack.name());
	}
}
