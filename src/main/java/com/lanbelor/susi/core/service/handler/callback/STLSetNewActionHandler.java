/*
 * Switches the transaction log to a new action context using values resolved per transaction.
 * classLoaded looks up five optional resolver properties; execute resolves whichever are
 * configured, converts them to log types, and passes them to reInit in one call, with unconfigured
 * ones as null.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

public class STLSetNewActionHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {

	/**
	 * Any of these is null when its property is not configured; all are fixed at load time.
	 */
	private ValueResolverBase<?> type,device,actor,actorInstance;
	private ValueResolverBase<?> action = null;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		
		type = (ValueResolverBase<?>) handler().getCP("type");
		device = (ValueResolverBase<?>) handler().getCP("device");
		actor = (ValueResolverBase<?>) handler().getCP("actor");
		actorInstance = (ValueResolverBase<?>) handler().getCP("actorInstance");
		action = (ValueResolverBase<?>) handler().getCP("action");

	}
	

	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
		
		STLDevice stlDevice = null;
		STLActor stlActor = null;
		STLActorInstance stlActorInstance = null;
		STLAction stlAction = null;
		STLType stlType = null;
		// Records whether at least one property was configured, so reInit runs only when there is
		// something to apply.
		boolean set = false;	
		
		if (type != null){
			// type, device and actor are converted through their types' valueOf, while
			// actorInstance and action are wrapped by constructor.
			stlType = STLType.valueOf(type.resolveValue(trans.data(), null, trans.stl()));
			set = true;
		}
		if (device != null){
			stlDevice = STLDevice.valueOf(device.resolveValue(trans.data(), null, trans.stl()));
			set = true;
		}
		if (actor != null){
			stlActor = STLActor.valueOf(actor.resolveValue(trans.data(), null, trans.stl()));
			set = true;
		}
		if (actorInstance != null){
			stlActorInstance = new STLActorInstance(actorInstance.resolveValue(trans.data(), null, trans.stl()));
			set = true;
		}
		if (action != null){
			stlAction = new STLAction(action.resolveValue(trans.data(), null, trans.stl()));
			set = true;
		}
		
		if (set){
			try {
				// The first reInit argument is always null here; any exception from reInit becomes
				// an UnexpectedError SException.
				trans.stl().reInit(null, stlDevice, stlActor, stlActorInstance, stlAction, stlType);
			} catch (Exception e) {
				throw new SException(SExceptionInfo.UnexpectedError,"unable to reInit STL :" + e.getMessage(),handler().buildCfgHierarchyInfo(),e);
			}
			
		}else{
			trans.stl().notice("NO values configured to set new STL action");
		}
		
		return HandlerTerminationCondition.CONTINUE;
	}

}
