package com.lanbelor.susi.core.service.handler;

/**
 * 
 * 
 * This handler is like a normal SusiHandler; configured as a child of
 * a handler, it is used as that handler's post handler.
 *
 */
public class PostHandlerImpl extends SusiHandlerImpl {

	private static final long	serialVersionUID	= 1L;

	public PostHandlerImpl() {
	}

}
