/* Replacement (stand-in written for this project) of the maker's transaction log library: the default STL, which writes each committed record as one log4j 1.2 event under the logger
 * "STL.<type>.<device>.<actor>", at the level of its most severe message (at least INFO). */
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLType;

import org.apache.log4j.Logger;

public class SLog extends STL {

	/** the policy is not used: an SLog is never bound to the current thread */
	public SLog(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action, STLCurrentThreadPolicy policy) {
		super(type, device, actor, actorInstance, action);
	}

	@Override
	protected void write(STLLevel level, String record) {
		Logger.getLogger(loggerName()).log(level.log4jLevel(), record);
	}
}
