/*
 * Groups the active SusiHandler children of one configuration node under a single handler-stack
 * step, and carries execution limits read from attributes. afterInitCS validates the children and
 * aligns their step; the accessors only expose the stored settings.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterActive;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;

import java.util.List;

public class SusiHandlerGroupImpl extends SusiHandlerImpl implements SusiHandler {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Gruppe von Handler welche innerhalb dieser Gruppe entweder ausgeführt werden oder nicht.
	 * 
	 */
	private List<SusiHandler>	handlers							= null;
	private int					minExecuted							= 1;
	private int					maxExecuted							= -1;
	
	private boolean				stopIfMinReached					= false;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		// A group runs no callback itself; this placeholder overwrites any configured value so the
		// parent's required executionClass check passes.
		setAttribute("executionClass", "NO_EXEC_CLASS_USED");
		super.afterInitCS();

		minExecuted=this.getAttrValInt("minExecuted", 1);
		maxExecuted=this.getAttrValInt("maxExecuted", -1);
		stopIfMinReached=this.getAttrValBool("stopIfMinReached", false);
		// Keeps only children that implement SusiHandler and pass the active filter; an empty
		// result is a configuration error.
		handlers=new IteratorCOBImpl(getChilds(), new COBIteratorFilter[] { new COBIteratorFilterClass(SusiHandler.class), new COBIteratorFilterActive() }).getList();
		if (handlers.size()==0) {
			throw new CodeSystemException("NO active SusiHandler configured for grouped handler :"+buildCfgHierarchyInfo());
		}
		for (SusiHandler h : handlers) {
			String hss=h.getAttrVal("handlerStackStep", null);
			if (hss==null) {
				// A child without a step inherits the group's: with group "X", an unset child
				// becomes "X", while a child set to "Y" fails. SusiHandlerImpl caches the step on
				// its first handlerStackStep call, so this only takes effect if the child was not
				// asked yet.
				h.setAttribute("handlerStackStep", this.handlerStackStep());
			} else {
				if (!hss.equals(this.handlerStackStep())) {
					throw new CodeSystemException("Only one handlerStackStep can be used in one HandlerGroup :"+buildCfgHierarchyInfo()+", you used '"+hss+"' and '"+this.handlerStackStep()+"'");
				}
			}
		}
	}
	
	public List<SusiHandler> handlers() {
		return handlers;
	}
	
	public int minExecuted() {
		return minExecuted;
	}
	
	public int maxExecuted() {
		return maxExecuted;
	}
	
	public boolean stopIfMinReached() {
		return stopIfMinReached;
	}
}
