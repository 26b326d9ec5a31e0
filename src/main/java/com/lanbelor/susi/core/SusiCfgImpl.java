/*
 * Root configuration object of the SUSI code system. afterInitCS builds the log factory, reads the
 * config, data, work and test-data directories, and warns about logging settings that do not suit
 * production mode. unload stops the MAIN services and returns their keys, and loaded expects that
 * list back so it can restart them through the filter; both notify the static watcher list. The
 * class also resolves relative file paths against the base directories, keeps its own lazy cache,
 * and forwards undeploy to its deployment listeners. A static flag lets startupFailed run the
 * backup diff only once until newStartup clears it.
 */
package com.lanbelor.susi.core;

import com.google.gwt.core.shared.GwtIncompatible;
import com.google.gwt.user.client.rpc.GwtTransient;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.cs.reader.CSReaderJDOM;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.susi.core.filter.SusiCOBFilterImpl;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.service.SUSIServiceWatcher;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.cfgbackup.BackupDiff;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.cfg.STLConfig;
import com.lanbelor.translog.log.cfg.STLConfigAccess;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFacBase;
import com.lanbelor.translog.log.msg.STLSysOut;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.valueset.model.impl.SchemeSetSystemImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SUSI config constants
 *
 */
@SuppressWarnings("restriction") 
public class SusiCfgImpl extends SchemeSetSystemImpl implements SusiCfg, SusiObject {

	/**
	 * Listeners called by undeploy; addDeployListeners skips any listener already in the list by
	 * equals.
	 */
	@GwtTransient
	@GwtIncompatible("Class 'DeploymentListener' cannot be emulated by GWT") 
	private List<DeploymentListener> deployListeners = new ArrayList<DeploymentListener>();

	
	static {
		COBClassModelSusi.init();
	}
	
	/**
	 * Null until the first store; the read and remove methods treat a null map as empty.
	 */
	@GwtTransient
	@GwtIncompatible("Class 'Object' cannot be emulated by GWT") 
	private HashMap<String, Object> cachedObjects = null;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Filter bound to this config; loaded and unload use it to find services by key and to list
	 * all services.
	 */
	private transient SusiCOBFilterImpl filter = new SusiCOBFilterImpl(this);
	
	/**
	 * Static, so it is shared by every instance; it is read and written only inside the
	 * synchronized static methods, which lock on the class.
	 */
	private static boolean backupDiffDone = false;
	
	/**
	 * does nothing itself - calling it triggers the static initialization of this class
	 */
	public static void init() {
	}
	
	/**
	 * resets the 'backupDiffDone' flag<br/>
	 * this flag is used in {@link #startupFailed(Throwable, STL)}<br/>
	 */
	public static synchronized void newStartup() {
		backupDiffDone = false;
	}
	
	/**
	 * if called an exception during startup is detected
	 * 
	 * @param th
	 */
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public static synchronized void startupFailed(Throwable th, STL l) {
		// Only the first call after class load or after newStartup does any work; later calls just
		// log a notice.
		if (backupDiffDone) {
			l.notice("SusiCfgImpl - startupFailed called but backupDiffDone already called");
			return;
		}
		
		File f = new File(CSReaderJDOM.getSPIRIT_CODESYSTEM_DIR(), "csBackupDiff.cfg");
		if (f.exists()) {
			l.debug("file :"+f.getAbsolutePath()+", exists - start BackupDiff because of startupFailed");
			try {
				// The file is expected to hold one line of space-separated values: fromDir toDir
				// maxBackups, then an optional exclude. For example, "a b 5" sets fromDir a, toDir
				// b and maxBackups 5 with no exclude. Fewer than three values throws an index
				// error, which the catch below logs.
				String s = new String(FileSystemUtil.readFromFile(f));
				String args[] = s.split(" ");

				BackupDiff diff = new BackupDiff();
				diff.setAttribute("fromDir", args[0]);
				diff.setAttribute("toDir", args[1]);
				diff.setAttribute("maxBackups", args[2]);
				
				if (args.length > 3) {
					diff.setAttribute("exclude", args[3]);
				}
				
				
				diff.createBackupDiff(l, true);
			} catch (Throwable e) {
				l.error(e);
			}
		}
		
		// Set even when the file is missing or the diff failed, so a later failure in the same
		// startup does not retry.
		backupDiffDone = true;
	}
	
	@Override
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public STLFacBase<STL> stlFac() {
		return stlFac;
	}

	/**
	 * creates the STL factory, reads the base directories<br/>
	 * and cross-checks the STL config when running in production mode<br/>
	 */
	@Override
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public void afterInitCS() throws CodeSystemException {
		// unload, loaded and stlFac all use this factory, so they need afterInitCS to have run
		// first; reloadError alone falls back when the factory cannot be used.
		stlFac = new STLFacBase<STL>(STLType.Backend, STLDevice.SUSI, STLActor.CoreService, 
				new STLActorInstance(getKey()), null, STLCurrentThreadPolicy.DoNotAddToCurrentThread);
		
		// get the base directories
		cfgDir = getAttrVal("cfgDir", "spiritCfg/config");
		dataDir = getAttrVal("dataDir", "spiritCfg/data");
		wrkDir = getAttrVal("workDir", "spiritCfg/work");
		testDataDir = getAttrVal("testDataDir", "spiritCfg/testData");
		
		
		
		try {
			STLConfig cfg = new STLConfigAccess().cs();
			
			// The four checks share one log, created by whichever check fires first and committed
			// once at the end. Outside production mode no log is created. Example: production mode
			// with prettyPrintXml and hideSensitiveData both false gives one CrossCheckConfig log
			// holding two notices.
			STL l = null;
			if (isProduction() && cfg.checkUncommittedSec() > 0) {
				l = stlFac.instantiate(new STLAction("CrossCheckConfig"));
				l.notice("SUSI cfg is set to production mode but STLConfig has checkUncommittedSec set to > 0. checkUncommittedSec should not be used in production");
			}
			if (isProduction() && !cfg.prettyPrintXml()) {
				l = l != null ? l : stlFac.instantiate(new STLAction("CrossCheckConfig"));
				l.notice("SUSI cfg is set to production mode but STLConfig has prettyPrintXml set to false - should be true in production");
			}
			if (isProduction() && cfg.sensitiveDataHandler().size() == 0) {
				l = l != null ? l : stlFac.instantiate(new STLAction("CrossCheckConfig"));
				l.notice("SUSI cfg is set to production mode but STLConfig has no sensitiveDataHandler configured");
			}
			if (isProduction() && !cfg.isHideSensitiveData()) {
				l = l != null ? l : stlFac.instantiate(new STLAction("CrossCheckConfig"));
				l.notice("SUSI cfg is set to production mode but STLConfig has set hideSensitiveData to false");
			}
			
			if (l != null) {
				l.commitCatched();
			}

		} catch (Exception e) {
			// A failure to load the logging config is only printed, so afterInitCS still
			// completes.
			System.err.println("Unable to load STL codeSystem :"+e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * restarts the MAIN services whose keys were returned by {@link #unload()}<br/>
	 * and notifies the registered {@link SUSIServiceWatcher}s<br/>
	 * 
	 * @param obj the list of service keys returned by {@link #unload()}
	 */
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public void loaded(Object obj) {
		STL l = stlFac.instantiate(STLAction.Action_LoadService);
		// The cast is unchecked. A null list skips the restarts, but the watchers are still
		// notified.
		@SuppressWarnings("unchecked")
		ArrayList<String> cache = (ArrayList<String>) obj;
		
		if (cache != null) {
			l.debug("starting reloaded MAIN services - size :"+cache.size()+", "+cache);
			for (String s : cache) {
				try {
					// Keys with no matching service are skipped. A failed start is logged, and the
					// loop goes on with the remaining keys.
					SusiService ms = filter.service(s, false);
					if (ms != null) 
						ms.startMainService(l);
				} catch (Throwable e) {
					l.error("Unable to start MAIN service '"+s+"' :"+e.getMessage(), e);
				}
			}
		}
		
		
		// The watchers are called after the restarts, under the list lock that addWatcher and
		// removeWatcher also take.
		synchronized (watchers) {
			for (SUSIServiceWatcher s : watchers) {
				s.reloaded(l);
			}
		}
		
		
		l.commitCatched();
	}
	

	
	/**
	 * stops all MAIN services and returns the list of their keys<br/>
	 */
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public Object unload() {
		ArrayList<String> mainServices = new ArrayList<String>();
		
		STL l = stlFac.instantiate(STLAction.Action_UnloadService);
		
		l.debug("start to unload registered MAIN services");
		// Here the watchers are told before any service stops, the reverse of the order in loaded.
		synchronized (watchers) {
			for (SUSIServiceWatcher s : watchers) {
				s.unloaded(l);
			}
		}

		
		try {
			IteratorCOB<SusiService> services = filter.serviceList();
			
			// Each key is added before its service is stopped. If a stop throws, the outer catch
			// ends the loop: the remaining MAIN services stay running, and the partial list,
			// including the failed key, is returned.
			for (SusiService s : services) {
				if (s.isMainService()) {
					mainServices.add(s.getKey());
					s.stopMainService(l, false);
				}
			}
			l.info("unloading all registered services done");
		} catch (Throwable e) {
			l.error("Error while unloading services :"+e.getMessage(), e);
		} finally {
			// The finally block commits the log whether the loop finished or failed.
			l.trace("commit the unloadService STL");
			l.commitCatched();
		}
		return mainServices;
	}

	/**
	 * logs a reload error of the config<br/>
	 */
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public void reloadError(CodeSystemException e) {
		STL l = null;
		
		try {
			l = stlFac.instantiate(STLAction.Action_LoadService);
		} catch (Exception e1) {
		}
		// Falls back to console logging when the factory is missing or instantiation fails, so the
		// reload error is still reported.
		if (l == null) l = new STLSysOut();
		
		
		l.warn("SusiCfgImpl is having a reload error '"+e.getMessage()+"'");
		l.warn("use the old config instance on relaod error is :"+useOldInstanceOnReloadError());
		l.warn(e);
		l.commitCatched();
	}

	
	@Override
	public SusiCOBFilter filter() {
		return filter;
	}
	
	
	@GwtIncompatible("Class 'SUSIServiceWatcher' cannot be emulated by GWT") 
	public static boolean removeWatcher(SUSIServiceWatcher watcher) {
		
		synchronized (watchers) {
			// Returns true only if the watcher was in the list.
			return watchers.remove(watcher);
		}
		
	}

	@GwtIncompatible("Class 'SUSIServiceWatcher' cannot be emulated by GWT") 
	public static void addWatcher(SUSIServiceWatcher watcher) {
		
		synchronized (watchers) {
			// Duplicates, judged by equals, are ignored, so a watcher is notified at most once per
			// event.
			if (!watchers.contains(watcher))
				watchers.add(watcher);
		}
		
	}
	
	@GwtIncompatible("Class 'SUSIServiceWatcher' cannot be emulated by GWT") 
	public static ArrayList<SUSIServiceWatcher> watchers() {
		// Returns the live shared list; callers that iterate it should lock on it, as the methods
		// here do.
		return watchers;
	}
	
	@GwtTransient
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	private transient STLFacBase<STL> stlFac;
	
	@GwtTransient 
	@GwtIncompatible("Class 'SUSIServiceWatcher' cannot be emulated by GWT") 
	private static final ArrayList<SUSIServiceWatcher> watchers = new ArrayList<SUSIServiceWatcher>();
	
	/**
	 * All four directories stay null until afterInitCS fills them.
	 */
	private String cfgDir, dataDir, wrkDir, testDataDir = null;
	
	/**
	 * Filled on the first call to isProduction and reused afterwards, so later attribute changes
	 * are not seen by this instance.
	 */
	Boolean isProd = null;
	/**
	 * use the 'production' attribute of the codesystem definition<br/>
	 * for spirit-cs file of susiCfg<br/>
	 * <code><br/>&lt;susi:SusiCfg&nbsp;xmlns:susi="susi"&nbsp;production="true"/&gt;
	 * 
	 * @return
	 */
	@Override
	public boolean isProduction() {
		if (isProd == null) {
			// Defaults to true, so a config without the attribute counts as production.
			isProd = getAttrValBool("production", true);
		}
		return isProd;
	}
	/**
	 * for a SusiCfg a temporary directory for test data<br/>
	 * that can swap the dir/url in config files<br/>
	 * for testing
	 * @return
	 */
	@Override
	public String testDataDir() {
		return testDataDir;
	}
	
	@Override
	public String mainCfgDir() {
		return cfgDir;
	}
	
	@Override
	public String mainDataDir() {
		return dataDir;
	}
	
	@Override
	public String mainWrkDir() {
		return wrkDir;
	}
	
	
	
	
	
	// -----------------------------------------------------------
	//  implement interfaces
	// ------
	//
	@Override
	@GwtIncompatible("Class 'STL' cannot be emulated by GWT") 
	public boolean filterData(SusiTransactionData data, STL l) throws CodeSystemException {
		// Always throws, so the root config cannot be used as a data filter.
		throw new CodeSystemException("filterDate not impl on SusiCfg");
	}


	@Override
	public boolean active() {
		return true;
	}


	@Override
	@GwtIncompatible("Class 'SusiCfg' contains GWT-Incompatible code") 
	public SusiCfg susiCfg() {
		return this;
	}


	@Override
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code") 
	public SusiObject parentObject() {
		return null;
	}
	
	
	
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object removeCachedObject(String key) {
		if (cachedObjects != null) {
			return cachedObjects.remove(key);
		}
		return null;
	}
	
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public void storeCachedObject(String key, Object obj) {
		if (cachedObjects == null) cachedObjects = new HashMap<String, Object>();
		// Storing null removes the key instead of storing it. After a handler returns null, the
		// key is absent and the next two-argument lookup calls the handler again.
		if (obj == null) {
			cachedObjects.remove(key);
		} else {
			cachedObjects.put(key, obj);
		}
	}
	
	
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object getCachedObject(String key) {
		if (cachedObjects == null) return null;
		return cachedObjects.get(key);
	}
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code") 
	public Object getCachedObject(String key, SusiCacheObjectHandler cacheHandler) throws Exception {
		Object obj = getCachedObject(key);
		if (obj == null) {
			obj = cacheHandler.getObject4Chache(key);
			storeCachedObject(key, obj);
		}
		return obj;
	}


	@Override
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code") 
	public SusiObject susiCfgObj() {
		return this;
	}


	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File cfgFileCore(String path) {
		// we check if the path to cfg file starts with '/'
		// in that case we see it as absolute
		if (path.startsWith("/")) {
			return new File(path);
		} else {
			return new File(new File(((SusiCfg) getCS()).mainCfgDir(), path).getAbsolutePath());
		}
	}


	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File dataFileCore(String path) {
		// we check if the path to data file starts with '/'
		// in that case we see it as absolute
		if (path.startsWith("/")) {
			return new File(path);
		} else {
			return new File(new File(((SusiCfg) getCS()).mainDataDir(), path).getAbsolutePath());
		}
	}


	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT") 
	public File wrkFileCore(String path) {
		// we check if the path to work file starts with '/'
		// in that case we see it as absolute
		if (path.startsWith("/")) {
			return new File(path);
		} else {
			return new File(new File(((SusiCfg) getCS()).mainWrkDir(), path).getAbsolutePath());
		}
	}
	
	
	@Override
	public String buildCfgHierarchyInfo() {
		return getName();
	}


	@Override
	@GwtIncompatible("Class 'SusiInstanceFilter' contains GWT-Incompatible code") 
	public List<SusiInstanceFilter> instanceDataFilter() {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}
	
	
	@Override
	@GwtIncompatible("Class 'DeploymentListener' cannot be emulated by GWT") 
	public void undeploy() {
		// Listeners are called in the order they were added, without any locking on the list.
		for (DeploymentListener l : deployListeners) {
			l.undeploy();
		}
		
	}
	
	@GwtIncompatible("Class 'DeploymentListener' cannot be emulated by GWT") 
	public void addDeployListeners(DeploymentListener l) {
		if (!deployListeners.contains(l)) deployListeners.add(l);
	}

	@GwtIncompatible("Class 'DeploymentListener' cannot be emulated by GWT") 
	public void removeDeployListeners(DeploymentListener l) {
		deployListeners.remove(l);
	}
	
}
