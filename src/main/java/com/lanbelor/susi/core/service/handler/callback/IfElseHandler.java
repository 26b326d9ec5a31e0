/*
 * Chooses and runs one nested handler from an if / elseif / else chain configured as this
 * handler's children. execute walks the children in order and asks handleIfElse whether a branch's
 * filters and validators all pass. On the first passing branch, or on an else, it hands off to
 * execHandler, which runs that branch's single SusiHandlerImpl child through its singleton
 * callback. The chain must start with an if; a misplaced or unknown key aborts with a
 * FilterDataError SException.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.filter.SusiBaseInstanceFilter;
import com.lanbelor.susi.core.filter.ValueValidator;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandlerImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

import java.util.Iterator;
import java.util.List;

public class IfElseHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {

	/**
	 * Kind of branch evaluated last; execute reads it only to choose the error message when a
	 * repeated if appears.
	 */
	private static enum IFELSE { IF,ELSEIF,ELSE};
	
	
	@SuppressWarnings("unchecked")
	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {

		// Stays null until the first if is evaluated; because a true branch returns at once, any
		// non-null value met later in the loop is false.
		Boolean lastMatch = null;
		IFELSE ifelse = null;
						
		// The first passing branch wins: for if(false), elseif(true), else, the elseif's handler
		// runs and the else is never reached.
		for (CodeObject obj : handler().getChilds()){
			
			
			// IF
			
			if (obj.getKey().equalsIgnoreCase("if")){
				// An if met after a branch was already evaluated is rejected instead of starting a
				// second chain.
				if (lastMatch != null){
					if (ifelse != null && ifelse.equals(IFELSE.IF)){
						throw new SException(SExceptionInfo.FilterDataError,"IF must be the first instruction",obj.buildCfgHierarchyInfo());
					}else{
						throw new SException(SExceptionInfo.FilterDataError,"multiple IF instructions - use elseif or else",obj.buildCfgHierarchyInfo());
					}
				}else{
					lastMatch = handleIfElse(obj,trans);
					ifelse = IFELSE.IF;
					trans.stl().debug("IF (" + lastMatch + ") - '" + obj.buildCfgHierarchyInfo() + "' execHandler");
					if (lastMatch){
						return execHandler(obj,trans);
					}
				}
				
			// ELSEIF	
			
			}else if(obj.getKey().equalsIgnoreCase("elseif") || obj.getKey().equalsIgnoreCase("else if")){
										
				// A null lastMatch here means this elseif came before any if.
				if (lastMatch == null){
					throw new SException(SExceptionInfo.FilterDataError,"IF must be the first instruction - found " + obj.getKey(),obj.buildCfgHierarchyInfo());
				}else{

					lastMatch = handleIfElse(obj,trans);
					ifelse = IFELSE.ELSEIF;
					trans.stl().debug("ELSEIF (" + lastMatch + ") - '" + obj.buildCfgHierarchyInfo() + "' execHandler");
					if (lastMatch){
						return execHandler(obj,trans);
					}
					
				}
				// ELSE
			}else if(obj.getKey().equalsIgnoreCase("else")){

				if (lastMatch == null){
					throw new SException(SExceptionInfo.FilterDataError,"IF must be the first instruction - found " + obj.getKey(),obj.buildCfgHierarchyInfo());
				}else{
					// else runs its handler without calling handleIfElse, so any filters placed
					// under it are ignored.
					ifelse = IFELSE.ELSE;
					trans.stl().debug("ELSE - '" + obj.buildCfgHierarchyInfo() + "' execHandler - skipped filters");
					return execHandler(obj,trans);
				}
				
			}else{
				// The error points at the enclosing handler rather than at the unknown child.
				throw new SException(SExceptionInfo.FilterDataError,"unknown argument :" + obj.getKey() + ", use: if, ifelse, if else, else",handler().buildCfgHierarchyInfo());
			}
			
		}
		// Null results when there are no children, or every evaluated branch failed and no else
		// followed.
		return null;
	}
	
	
	
	/**
	 * Decides one branch as a logical AND: every SusiBaseInstanceFilter child runs first, then
	 * every ValueValidator child, and the first failing check returns false without running the
	 * rest. A branch with neither kind of child passes.
	 */
	@SuppressWarnings("unchecked")
	private boolean handleIfElse(CodeObject obj, SusiTransactionInstance trans) throws SException{
		
		trans.stl().trace("handle :" + obj.buildCfgHierarchyInfo());

		List<SusiBaseInstanceFilter> instanceFilter = new IteratorCOBImpl<SusiBaseInstanceFilter>(obj.getChilds(),new COBIteratorFilter[]{new COBIteratorFilterClass(SusiBaseInstanceFilter.class)}).getList();
		for (SusiBaseInstanceFilter f : instanceFilter){
			
			try {
				if (f.filter(trans.data(), null, trans.stl())){
					trans.stl().trace("handleIfElse " + f.buildCfgHierarchyInfo() + " :TRUE");
				}else{
					trans.stl().trace("handleIfElse " + f.buildCfgHierarchyInfo() + " :FALSE");
					return false;
				}
			} catch (CodeSystemException e) {
				throw new SException(SExceptionInfo.FilterDataError,e.getMessage(),f.buildCfgHierarchyInfo(),e);
			}
		}

		List<ValueValidator> vv = new IteratorCOBImpl<ValueValidator>(obj.getChilds(),new COBIteratorFilter[]{new COBIteratorFilterClass(ValueValidator.class)}).getList();
		for (ValueValidator v : vv){
			
			// Only the first ValueResolverBase under the validator supplies the value checked.
			ValueResolverBase<?> vrb = new IteratorCOBImpl<ValueResolverBase<?>>(v.getChilds(),new COBIteratorFilter[]{new COBIteratorFilterClass(ValueResolverBase.class)}).next();

			if (vrb == null){
				throw new SException(SExceptionInfo.FilterDataError,"ValueValidator must have a ValuesResolver child :" + obj.getKey(),obj.buildCfgHierarchyInfo());
			}
			
			Object val = vrb.resolveValue(trans.data(), null, trans.stl());
						
			if (v.validate(val, trans.stl(),false)){
				trans.stl().trace("handleIfElse " + v.buildCfgHierarchyInfo() + " :TRUE");
			}else{
				trans.stl().trace("handleIfElse " + v.buildCfgHierarchyInfo() + " :FALSE");
				return false;
			}
		}

		trans.stl().debug("handleIfElse " + obj.buildCfgHierarchyInfo() + " :TRUE");

		return true;
	}
	
	/**
	 * Runs the chosen branch's handler child and returns its termination condition as the result
	 * of the whole if/else handler.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private HandlerTerminationCondition execHandler(CodeObject obj, SusiTransactionInstance trans) throws SException{
		
		Iterator<SusiHandlerImpl> it = new IteratorCOBImpl<SusiHandlerImpl>(obj.getChilds(),new COBIteratorFilter[]{new COBIteratorFilterClass(SusiHandlerImpl.class)});
		SusiHandlerImpl handler = it.next();
		
		// A second result from the same iterator means the branch holds more than one handler; a
		// branch must hold exactly one.
		if (it.next() != null){
			throw new SException(SExceptionInfo.FilterDataError,"found multiple handlers in" + obj.getKey(),obj.buildCfgHierarchyInfo());
		}
		
		if (handler == null){
			throw new SException(SExceptionInfo.FilterDataError,"no handler found in instruction :" + obj.getKey(),obj.buildCfgHierarchyInfo());
		}
		
		SusiHandlerExecutionCallBack callBack;
		try {
			callBack = handler.getSingletonExecutionClass();
		} catch (CodeSystemException e) {
			throw new SException(SExceptionInfo.FilterDataError,e.getMessage(),handler.buildCfgHierarchyInfo(),e);
		}
		
		trans.stl().debug("execute handler of class [" + callBack.getClass().getName() + "]");
		
		return callBack.execute(trans);
	}

}
