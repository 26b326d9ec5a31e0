/*
 * Provides the common base for configured services. After code-system initialisation, afterInitCS
 * builds a transaction-log factory, then a location string, then an index of active transactions
 * grouped by handler stack, and finally looks up optional start and stop audits. afterInitCS must
 * run before anything else is used, because logFac stays null until then, and stlInstance, the
 * info dump and every cfg/data/wrk file resolver read it. Start and stop are handed to
 * SusiServiceStartStop, and the success and failure callbacks send audits through sendAudit when
 * the matching audit is configured and active. filterData turns data away unless the service
 * status is STARTED.
 */
package com.lanbelor.susi.core.service;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.audit.client.AuditAccess;
import com.lanbelor.audit.client.AuditBase;
import com.lanbelor.audit.client.AuditEventOutcomeIndicator;
import com.lanbelor.audit.client.AuditInstanceBase;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.codesystem.model.COBMatcher;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.reflection.ClassForName;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.audit.AuditValuesResolverCOB;
import com.lanbelor.susi.core.audit.AuditValuesResolverSTL;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.stack.HandlerStackRegistry;
import com.lanbelor.susi.core.service.handler.stack.SusiHandlerStep;
import com.lanbelor.susi.core.service.transaction.StatusCheckTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFacBase;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLHost;
import com.lanbelor.translog.log.obj.STLType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SusiServiceImpl extends SusiBaseServiceImpl implements SusiService {

	private static final long serialVersionUID = -6281768512906997769L;

	/**
	 * Set only by initSTLFac during afterInitCS; stlFac returns this same instance, so every log
	 * built from it shares its type, device, actor and actor instance.
	 */
	@GwtIncompatible("Class 'STLFacBase' contains GWT-Incompatible code")
	protected STLFacBase<?> logFac = null;

	/**
	 * Attribute key holding the name of the service's running state; afterInitCS seeds it with
	 * UNKOWN.
	 */
	public static final String TAG_STATE = "state";
	
	/**
	 * Maps each handler stack to the active, non-status-check transactions that name it, in
	 * transaction-list order. Only initOneTransaction fills it; transactionsForStack and the info
	 * dump read it.
	 */
	@GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
	private HashMap<HandlerStackRegistry.HandlerStack,ArrayList<SusiTransaction>> stackTransactions = new HashMap<>();

	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	@Override
	public void afterInitCS()  throws CodeSystemException {
		// Inherited initialisation runs first. The order of the next steps matters: initLocation
		// reads logFac, so initSTLFac must come before it.
		super.afterInitCS();
		getAttributes().put(TAG_STATE, ServiceRunningStatus.UNKOWN.name());
		initSTLFac();
		initLocation();
		
		initTansactions();
		// Audits are looked up by the enum constant's name. A missing or inactive audit is stored
		// as null, which sendAudit takes as "not configured" and only traces.
		startAudit = (AuditInstanceBase) getCI(AuditAccess.AUDIT.StartAudit.name());
		if (startAudit != null) {
			if (!((COB) startAudit).isActive()) {
				startAudit = null;
			}
		}
		stopAudit = (AuditInstanceBase) getCI(AuditAccess.AUDIT.StopAudit.name());
		if (stopAudit != null) {
			if (!((COB) stopAudit).isActive()) {
				stopAudit = null;
			}
		}
	}
	@GwtIncompatible("Contains class 'SusiTransaction', which has GWT-Incompatible code")
	protected void initTansactions() throws CodeSystemException {
		// StatusCheckTransaction entries are skipped here because initOneTransaction rejects them
		// with an exception. Inactive transactions are left out of the index entirely.
		IteratorCOB<SusiTransaction> trans = filter().transactionList();
		for (SusiTransaction t : trans) {
			if (t instanceof StatusCheckTransaction) {
				continue;
			} 
			if (t.isActive()) {
				initOneTransaction(t);
			}
		}
	}
	@GwtIncompatible("Contains class 'SusiTransaction', which has GWT-Incompatible code")
	protected void initOneTransaction(SusiTransaction t) throws CodeSystemException {
		if (t instanceof StatusCheckTransaction) {
			throw new CodeSystemException("StatusCheckTransaction not supported in handler stack");
		} 
		// The list for a stack is created the first time one of its transactions arrives. For
		// example, transactions A and B that both name stack S end up as [A, B] under S.
		ArrayList<SusiTransaction> trans4Stack = stackTransactions.get(t.handlerStackName());
		if (trans4Stack==null) {
			trans4Stack = new ArrayList<>();
			stackTransactions.put(t.handlerStackName(), trans4Stack);
		}
		trans4Stack.add(t);
	}


	@GwtIncompatible("Class 'STLFacBase' contains GWT-Incompatible code")
	protected void initLocation() throws CodeSystemException {
		// Builds host/device/actor/actorInstance from the local host name and the factory set up
		// just before, e.g. "myhost/SUSI/CoreService/svc1".
		location = STLHost.localHostName() + "/" + logFac.getDevice() + "/" + logFac.getActor() + "/" + logFac.getActorInstance();
	}

	@SuppressWarnings("unchecked")
	@GwtIncompatible("Class 'STLFacBase' contains GWT-Incompatible code")
	protected void initSTLFac() throws CodeSystemException {
		// use the SOAP log factory if it is on the classpath, otherwise the plain base factory
		@SuppressWarnings("rawtypes")
		ClassForName<STLFacBase<STL>> forName = 
			new ClassForName("com.lanbelor.translog.soap.STLFacSoap", true);
		// hasInitError means the named class could not be loaded. In that case the else branch
		// builds an SLog-producing STLFacBase directly from the same attributes.
		if (!forName.hasInitError()) {
			try {
				this.logFac = forName.instance();
			} catch (Exception e) {
				// Any failure while instantiating the loaded factory is rethrown as a
				// CodeSystemException, so afterInitCS stops.
				throw new CodeSystemException(e);
			}
			// A reflectively created factory receives its settings through init, while the
			// fallback receives them in its constructor. Both read the 'type', 'device' and
			// 'actor' attributes through valueOf, so a value that is not an enum constant name
			// raises IllegalArgumentException. The actor instance is always the service key.
			logFac.init(STLType.valueOf(getAttrValNotNull("type")), STLDevice.valueOf(getAttrValNotNull("device")),
					STLActor.valueOf(getAttrValNotNull("actor")), new STLActorInstance(getKey()), null, STLCurrentThreadPolicy.DoNotAddToCurrentThread);
		} else {
			this.logFac = new STLFacBase<SLog>(STLType.valueOf(getAttrValNotNull("type")), STLDevice.valueOf(getAttrValNotNull("device")),
					STLActor.valueOf(getAttrValNotNull("actor")), new STLActorInstance(getKey()), null, STLCurrentThreadPolicy.DoNotAddToCurrentThread);
		}
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public boolean filterData(SusiTransactionData data, STL l) throws CodeSystemException {
		ServiceRunningStatus serviceStatus = status();
		// Any state other than STARTED rejects the data before the inherited filter is consulted.
		// The warning text is only built when warn logging is enabled.
		if (serviceStatus != ServiceRunningStatus.STARTED) {
			if (l.shouldLog().warn()) {
				l.warn("filterData - Service :" + getKey() + " is NOT started (" + serviceStatus + ") - return FALSE");
			}
			return false;
		}
		return super.filterData(data, l);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
	@Override
	public List<SusiService> matchingChildServices(String path, String attrFilter)  throws CodeSystemException {
		// Matching is delegated to COBMatcher, with this service as the root of the search.
		return new COBMatcher(path, attrFilter).getMatchingChilds(this);
	}
	/**
	 * create a SLog instance with device, actor and actor instance of this service<br>
	 * 
	 * Device Actor Actor instances are assigned from the cfg
	 * 
	 */
	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public STL stlInstance(STLAction action) {
		// The log carries the factory's preset type, device, actor and actor instance (the service
		// key); only the action varies per call.
		return logFac.instantiate(action);
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public STL stlInstance(String actorInstance, String contextId, STLAction action) {
		// Builds through the factory's instantiation implementation so that a caller-chosen actor
		// instance replaces the service key. Type, device and actor still come from logFac, the
		// log is not attached to the current thread, and the context id is set afterwards.
		STL stl = logFac.getInstantiateImpl().newSTLInstance(logFac.getType(), logFac.getDevice(), logFac.getActor(), new STLActorInstance(actorInstance), action, STLCurrentThreadPolicy.DoNotAddToCurrentThread);
		stl.contextID(contextId);
		return stl;
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public void startMainService(STL stl) throws Exception {
		// A fresh SusiServiceStartStop helper is created for each call.
		new SusiServiceStartStop(this).startMainService(stl);
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public void stopMainService(STL stl, boolean undeploy) throws Exception {
		// A stop failure is held back so that undeploy still runs when requested, and it is
		// rethrown only after susiCfg().undeploy() returns. If undeploy throws, that exception
		// propagates instead.
		Exception ee = null;
		try {
			new SusiServiceStartStop(this).stopMainService(stl, undeploy);
		} catch (Exception e) {
			ee = e;
		}
		if (undeploy) {
			susiCfg().undeploy();
		}
		if (ee!=null)
			throw ee;
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public void stopMainService(STL stl) throws Exception {
		// The single-argument form never undeploys.
		stopMainService(stl, false);
	}

	@GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
	@Override
	public SusiService parentService() {
		return (SusiService)getParent();
	}

	@Override
	@GwtIncompatible("Class 'STLFacBase' contains GWT-Incompatible code")
	public STLFacBase<?> stlFac() {
		return logFac;
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	public static STL coreStl(Class<?> c, STLAction action) {
		// Builds a log for code that has no service instance: it always uses
		// Backend/SUSI/CoreService, with the simple class name from SUtil as the actor instance.
		return new SLog(STLType.Backend, STLDevice.SUSI, STLActor.CoreService, new STLActorInstance(SUtil.classNameFromClass(c)), action, null);
	}

	@GwtIncompatible("Contains GWT-Incompatible code")
	public String toServiceInfoString(boolean addTransactions, boolean addClass) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n" );
		// Recursion starts at level 0, and the whole tree is wrapped in leading and trailing
		// newlines.
		toServiceInfoString(sb, 0, addTransactions, addClass);
		sb.append("\n");
		return sb.toString();
	}

	@GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
	private void toServiceInfoString(StringBuffer sb, int level, boolean addTransactions, boolean addClass) {
		// The indentation prefix comes from SUtil and is prepended to every line of this service,
		// so children at level+1 appear nested under their parent.
		String levelStr = SUtil.getLevelString(level);
		// With addClass true, a line reads like "Service [svc1/class x.Y] device 'SUSI' actor
		// 'CoreService' is in state :STARTED".
		sb.append(levelStr + "Service [" + getKey() 
		+ (addClass ? "/" + this.getClass() : "") + "]"
		+ " device '"+ stlFac().getDevice()  + "' actor '"+ stlFac().getActor()  + "' is in state :" + status() + "\n"
				);


		// For each stack, each transaction is listed with every handler of every step of its own
		// handler stack. A CodeSystemException for one step prints a stack trace and moves on to
		// the next step.
		if (addTransactions) {
			Iterator<Map.Entry<HandlerStackRegistry.HandlerStack, ArrayList<SusiTransaction>>> it = stackTransactions.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<HandlerStackRegistry.HandlerStack, ArrayList<SusiTransaction>> e = it.next();
				sb.append(levelStr + "    HandlerStack :"+ e.getKey() + "\n");
				for (SusiTransaction t : e.getValue()) {
					sb.append(levelStr + "      " + t.getKey() +  (addClass ? "[" + t.getClass().getName() + "]" : "") + " \n");
					for (SusiHandlerStep step : t.handlerStack().steps()) {
						try {
							ArrayList<SusiObject> handlers = t.handlerForStep(step);
							for (SusiObject o : handlers) {
								sb.append(levelStr + "         STEP " + step + " " + o.getKey() +  (addClass ? "[" + o.getClass().getName() + "]" : "") + " \n");
							}
						} catch (CodeSystemException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		try {
			// Child services are appended depth-first, one level deeper. The cast requires each
			// child to be a SusiServiceImpl.
			IteratorCOB<SusiService> childs = filter().serviceList();
			for (SusiService s : childs) {
				((SusiServiceImpl)s).toServiceInfoString(sb, level+1, addTransactions, addClass);
			}
		} catch (CodeSystemException e) {
			e.printStackTrace();
		}
	}

	@GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
	@Override
	public ArrayList<SusiTransaction> transactionsForStack(HandlerStackRegistry.HandlerStack stack) {
		// Returns null for a stack that no active transaction named; otherwise it returns the
		// internal list itself.
		return stackTransactions.get(stack);
	}

	@GwtIncompatible("Class 'SusiTransactionInstance' contains GWT-Incompatible code")
	@Override 
	public HandlerTerminationCondition handleExceptions(SusiTransactionInstance trans, boolean partialErrors) throws SException{
		// Always CONTINUE, whatever the value of partialErrors; subclasses can override this to
		// stop handling.
		return HandlerTerminationCondition.CONTINUE;
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File cfgFileDevice(String path) {
		// A path starting with the separator is returned unchanged. Any other path goes under the
		// cfg dir plus the device name, e.g. "a.xml" becomes <mainCfgDir>/SUSI/a.xml on Unix.
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		return new File(((SusiCfg)getCS()).mainCfgDir() + File.separatorChar + logFac.getDevice().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File cfgFileActor(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// The actor name is added below the device directory, e.g.
		// <mainCfgDir>/SUSI/CoreService/a.xml.
		return new File(((SusiCfg)getCS()).mainCfgDir() + File.separatorChar + logFac.getDevice().name()+ File.separatorChar + logFac.getActor().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File cfgFileService(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// The service key is the deepest level, e.g. <mainCfgDir>/SUSI/CoreService/svc1/a.xml.
		return new File(((SusiCfg)getCS()).mainCfgDir()+ File.separatorChar + logFac.getDevice().name()+ File.separatorChar + logFac.getActor().name() + File.separatorChar + getKey(), path);
	}
	
	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File dataFileDevice(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileDevice, but rooted at mainDataDir.
		return new File(((SusiCfg)getCS()).mainDataDir()+ File.separatorChar + logFac.getDevice().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File dataFileActor(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileActor, but rooted at mainDataDir.
		return new File(((SusiCfg)getCS()).mainDataDir()+ File.separatorChar + logFac.getDevice().name() + File.separatorChar + logFac.getActor().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File dataFileService(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileService, but rooted at mainDataDir.
		return new File(((SusiCfg)getCS()).mainDataDir()+ File.separatorChar + logFac.getDevice().name() + File.separatorChar + logFac.getActor().name() +File.separatorChar + getKey(), path);
	}
	
	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File wrkFileDevice(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileDevice, but rooted at mainWrkDir.
		return new File(((SusiCfg)getCS()).mainWrkDir()+ File.separatorChar + logFac.getDevice().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File wrkFileActor(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileActor, but rooted at mainWrkDir.
		return new File(((SusiCfg)getCS()).mainWrkDir()+ File.separatorChar + logFac.getDevice().name() + File.separatorChar + logFac.getActor().name(), path);
	}

	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	@Override
	public File wrkFileService(String path) {
		if (path.startsWith(File.separatorChar+"")) {
			return new File(path);
		}
		// Follows the same layout as cfgFileService, but rooted at mainWrkDir.
		return new File(((SusiCfg)getCS()).mainWrkDir()+ File.separatorChar + logFac.getDevice().name() + File.separatorChar + logFac.getActor().name() + File.separatorChar + getKey(), path);
	}

	//- Audit - start -----------------------------------------------------------------------------------------------
	@SuppressWarnings("unused")
	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
 	protected void serviceStart(STL stl) throws Throwable {
 	}

	@SuppressWarnings("unused")
	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	protected void serviceStop(STL stl) throws Throwable {
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	protected void serviceStartFailed(STL stl, Throwable th) {
		super.serviceStartFailed(stl, th);
		try {
			// Sends a SERIOUSFAILURE audit whose code is the action name and whose message is the
			// throwable's message. Any Throwable from sending is wrapped in a RuntimeException
			// because this override declares none.
			sendAudit(startAudit, stl, "serviceStartFailed", AuditEventOutcomeIndicator.SERIOUSFAILURE, "serviceStartFailed", th.getMessage());
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	protected void serviceStopFailed(STL stl, Throwable th) {
		super.serviceStopFailed(stl, th);
		try {
			// Mirrors serviceStartFailed, but uses the stop audit.
			sendAudit(stopAudit, stl, "serviceStopFailed", AuditEventOutcomeIndicator.SERIOUSFAILURE, "serviceStopFailed", th.getMessage());
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public void afterStoppingMainService(STL l) throws Throwable {
		super.afterStoppingMainService(l);
		// The success audit goes out only after the inherited stop handling has completed, with
		// code "0".
		sendAudit(stopAudit, l, "serviceStop", AuditEventOutcomeIndicator.SUCCESS, "0", "no error");
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	@Override
	public void afterStartingMainService(STL l) throws Throwable {
		super.afterStartingMainService(l);
		// The success audit goes out only after the inherited start handling has completed, with
		// code "0".
		sendAudit(startAudit, l, "serviceStart", AuditEventOutcomeIndicator.SUCCESS, "0", "no error");
	}

	@GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
	private void sendAudit(AuditInstanceBase auditInst, STL l, String actionName, AuditEventOutcomeIndicator outcome, String code, String msg) throws Throwable {
		// A null instance means afterInitCS found the audit missing or inactive.
		if (auditInst != null) {
			l.debug(actionName + " called for service '" + buildCfgHierarchyInfo() + "' - start to process '" + actionName + "' audit");
			AuditBase audit = auditInst.createBase(l);
			// The sender and both value resolvers tie the audit to this service's configuration
			// and to the current log.
			audit.setAuditSender(buildCfgHierarchyInfo());
			audit.addValuesResolver(new AuditValuesResolverCOB(this));
			audit.addValuesResolver(new AuditValuesResolverSTL(l));
			audit.getEventIdentification().setEventOutcomeIndicator(outcome);
			audit.addToDataMap(AuditBase.AuditDataMap.ADM_ERROR_CODE.name(), code);
			audit.addToDataMap(AuditBase.AuditDataMap.ADM_ERROR_MSG.name(), msg);
			// The combined entry joins code and message, e.g. "[0] no error".
			audit.addToDataMap(AuditBase.AuditDataMap.ADM_ERROR_CODE_MSG.name(), "[" + code + "] " + msg);
			audit.send(l);
		} else {
			l.trace("NO '" + actionName + "' audit configured for servcie :" + buildCfgHierarchyInfo() + ", do not audit '" + actionName + "'");
		}
	}
	//- Audit - ende -----------------------------------------------------------------------------------------------

	@GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
	@Override
	public SusiService isInstanceOf(Class<?> c) throws SException {
		// Passes for the exact class, any superclass or any implemented interface and returns this
		// for chaining. On a mismatch it throws with the expected name, the actual name and the
		// hierarchy info.
		if (!c.isInstance(this)) {
			throw new SException(SExceptionInfo.WrongServiceClassInstance
				, "expected '"+c.getName()+"' but is '" + getClass().getName() +"'"
				, buildCfgHierarchyInfo()
			);
		}
		return this;
	}

	/**
	 * Filled by afterInitCS; null when the audit is absent or inactive, and read only through
	 * sendAudit.
	 */
	@GwtIncompatible("Class 'AuditInstanceBase' contains GWT-Incompatible code")
	private AuditInstanceBase startAudit = null;
	@GwtIncompatible("Class 'AuditInstanceBase' contains GWT-Incompatible code")
	private AuditInstanceBase stopAudit = null;

}
