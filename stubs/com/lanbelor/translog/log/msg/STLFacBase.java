/* Replacement (stand-in written for this project) of the maker's transaction log library: the factory of STLs, which hands its type, device, actor,
 * actor instance and default action to every STL it makes. It makes SLogs; a subclass may make
 * other STLs by overriding newSTLInstance. */
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.io.Serializable;

public class STLFacBase<T extends STL> implements Serializable {

	private static final long serialVersionUID = 1L;

	private STLType type;
	private STLDevice device;
	private STLActor actor;
	private STLActorInstance actorInstance;
	private STLAction defaultAction;
	private STLCurrentThreadPolicy policy;

	public STLFacBase(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction defaultAction, STLCurrentThreadPolicy policy) {
		init(type, device, actor, actorInstance, defaultAction, policy);
	}

	public void init(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction defaultAction, STLCurrentThreadPolicy policy) {
		this.type = type;
		this.device = device;
		this.actor = actor;
		this.actorInstance = actorInstance;
		this.defaultAction = defaultAction;
		this.policy = policy;
	}

	/** a new STL with the default action */
	public T instantiate() {
		return instantiate(defaultAction);
	}

	public T instantiate(STLAction action) {
		return newSTLInstance(type, device, actor, actorInstance, action, policy);
	}

	/** the object that makes the STLs: this factory */
	public STLFacBase<T> getInstantiateImpl() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public T newSTLInstance(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action, STLCurrentThreadPolicy policy) {
		return (T) new SLog(type, device, actor, actorInstance, action, policy);
	}

	public STLType getType() {
		return type;
	}

	public STLDevice getDevice() {
		return device;
	}

	public STLActor getActor() {
		return actor;
	}

	public STLActorInstance getActorInstance() {
		return actorInstance;
	}
}
