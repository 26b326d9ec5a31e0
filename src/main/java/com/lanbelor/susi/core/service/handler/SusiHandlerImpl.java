/*
 * Base handler configured from attributes: afterInitCS reads the execution class and singleton
 * flags, optionally creates the callback eagerly, picks the post handler, then calls the parent's
 * init. Callbacks are built by reflection in loadExecutionClass, and getSingletonExecutionClass
 * keeps one instance per handler.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorClassType;
import com.lanbelor.susi.core.SusiObjectImpl;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

import java.util.Iterator;

public class SusiHandlerImpl extends SusiObjectImpl implements SusiHandler {

	private static final long	serialVersionUID	= 1L;
	private String	handlerStackStep;
	private String	executionClass;
	private Boolean	isSingleton;
	private Boolean	isTransactionSingleton;
	/**
	 * Transient, so after deserialization it is null and the singleton callback is rebuilt on the
	 * next request.
	 */
	private transient SusiHandlerExecutionCallBack execCallBack;
	private SusiHandler postHandler	=null;
	
	public SusiHandlerImpl() {
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		executionClass=getAttrValNotNull("executionClass");
		isSingleton=getAttrValBool("singleton", true);
		isTransactionSingleton=getAttrValBool("transactionSingleton", true);
		
		// Preloading makes a bad executionClass fail at configuration time instead of at first
		// use.
		if (isSingleton==true	&& getAttrValBool("preLoadSingleton", false)) {
			// we preload the class
			getSingletonExecutionClass();
		}
		
		Iterator<SusiHandler> it=new IteratorClassType(PostHandlerImpl.class, this.getChilds());
		// The code treats a null from next() as no further matching child, so a second non-null
		// result means two PostHandlerImpl children and is rejected.
		postHandler=it.next();
		if (it.next()!=null) {
			throw new CodeSystemException("only one PostHandler is allowed in one handler :"+this.buildCfgHierarchyInfo());
		}
		
		if (postHandler==null) {
			// Without a PostHandlerImpl child, the post handler is looked up through getCI
			// instead.
			postHandler=(SusiHandler)getCI("PostHandler");
		}
		super.afterInitCS();
	}

	@Override
	public final String handlerStackStep() throws CodeSystemException {
		if (handlerStackStep==null) {
			handlerStackStep=getAttrValNotNull("handlerStackStep");
		}
		return handlerStackStep;
	}

	@Override
	public final String executionClass() {
		return executionClass;
	}

	@Override
	public final SusiHandlerExecutionCallBack getSingletonExecutionClass() throws CodeSystemException {
		if (execCallBack==null) {
			execCallBack=loadExecutionClass();
		}
		return execCallBack;
	}

	@Override
	public final SusiHandlerExecutionCallBack loadExecutionClass() throws CodeSystemException {
		return loadExecutionClass(executionClass);
	}
	
	public final SusiHandlerExecutionCallBack loadExecutionClass(String executionClass) throws CodeSystemException {
		Class<?> claz;
		try {
			claz = Class.forName(executionClass);
			try {
				// Needs an accessible no-argument constructor; a class not implementing
				// SusiHandlerExecutionCallBack fails with an uncaught ClassCastException. The
				// callback is bound to this handler before classLoaded runs.
				SusiHandlerExecutionCallBack execClass=(SusiHandlerExecutionCallBack)claz.newInstance();
				execClass.object(this);
				execClass.classLoaded();
				return execClass;
			} catch (InstantiationException e) {
				throw new CodeSystemException("Unable to call the constrcutor of executionClass :"+executionClass+" -> "+e.getMessage(), e);
			} catch (IllegalAccessException e) {
				throw new CodeSystemException("Unable to access executionClass :"+executionClass+" -> "+e.getMessage(), e);
			}
		} catch (ClassNotFoundException e) {
			throw new CodeSystemException("Unable to laod executionClass :"+executionClass+" -> "+e.getMessage(), e);
		}
	}
	
	@Override
	public final boolean isSingleton() {
		// Unboxes the Boolean set in afterInitCS; called before that, it throws
		// NullPointerException.
		return isSingleton;
	}

	@Override
	public final boolean isTransactionSingleton() {
		return isTransactionSingleton;
	}

	@Override
	public SusiHandler postHandler() {
		return postHandler;
	}

}
