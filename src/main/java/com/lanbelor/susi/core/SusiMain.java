package com.lanbelor.susi.core;

import com.lanbelor.codesystem.access.CSListener;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.susi.core.service.SusiCoreService;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFacBase;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * A standardized Main class to start {@link SusiService}<br/>
 * <li> shutdown can be done over the 'shutdownHook' on the runtime<br/>
 * <li> interpret the first startup param as codesystem key for the used spirit-cs.xml file<br/>
 *         this way you can startup different configs
 */
public class SusiMain <Service extends SusiService> {
	
	private SusiCfg cfg = null;
	
	public SusiCfg cfg() {
		return cfg;
	}
	
	/**
	 * starts the configured 'Service' elements of the codesystem named by the first argument
	 * (default 'SusiCfg'); they are stopped by the shutdown hook
	 */
	public static void main(String[] args) throws Exception {
		new SusiMain<SusiService>(args, SusiCoreService.class, "SusiCfg").start();
	}
	
	private List<Service> services = new ArrayList<Service>();
	
	
	public List<Service> services() {
		return services;
	}
	
	
	private String[] args;
	private Class<?>classToStart;
	private String usedCs;
	private STLFacBase<STL> stlFac;
	
	
	/**
	 * The first argument chooses the codesystem key; defaultCs is used when args is null or empty.
	 */
	public SusiMain(String[] args, Class<?> classToStart, String defaultCs) {
		this.usedCs = args == null || args.length == 0 ? defaultCs : args[0];
		this.classToStart = classToStart;
		this.args = args;
		// The actor instance is the simple class name, so every started class logs under its own
		// name.
		stlFac = new STLFacBase<STL>(STLType.Backend, STLDevice.SUSI, STLActor.CoreService, 
				new STLActorInstance(classToStart.getSimpleName()), new STLAction("start") , 
				STLCurrentThreadPolicy.DoNotAddToCurrentThread);
	}

	public STLFacBase<STL> stlFac() {
		return stlFac;
	}
	
	public void stop() throws Exception {
		STL stl = stlFac.instantiate(new STLAction("stop "+classToStart.getSimpleName()));
		stl.debug(classToStart.getSimpleName()+" stop servers called");
		
		try {
			// A fresh lookup replaces the services held in the list; when it fails, those are
			// stopped.
			SusiCfg cfg = new SUSICfgAccess(usedCs).cfg();
			List<Service> found = new ArrayList<Service>();
			cfg.findObjects(new COBIteratorFilterClass(classToStart), found, false);
			services = found;
		} catch (CodeSystemException e1) {
			stl.warn(e1);
		}
	
		
		for (Service server : services) {
			// Logged and committed once per service, so the count is repeated for each stop.
			stl.info(classToStart.getSimpleName()+" STOP called - having '"+services.size()+"' servers to stop");
			
			try {
				server.stopMainService(stl);
			} catch (Exception e) {
				stl.warn(e);
			}
			
			// Each service's stop is committed separately, so one failure does not lose the
			// others' log entries.
			stl.commitCatched();
		}		
	}

	
	public void start() throws Exception {

		
        // by setting the delay to 60 seconds we can change the log level setting in the log4j.xml
        // after the startup - if for ex we want to debug a running production system
        // on the other hand - this means that the config will be reloaded every 60 seconds
		DOMConfigurator.configureAndWatch("log4j.xml", 60 * 1000);

		STL stl;
		stl = stlFac.instantiate();
		try {
			stl.info(classToStart.getSimpleName()+" using CodeSystem '"+usedCs+"'");
		
			cfg = new SUSICfgAccess(usedCs).cfg();
		
			// Replaced on each start, so services from an earlier start are no longer tracked.
			services = new ArrayList<Service>();
			cfg.findObjects(new COBIteratorFilterClass(classToStart), services, false);
		
			stl.info(classToStart.getSimpleName()+" having '"+services.size()+"' servers to start");
		
			for (Service server : services) {
				// A failed start throws out of start(); services after it are not started and no
				// shutdown hook is added.
				server.startMainService(stl);
			}

			stl.info(classToStart.getSimpleName()+" '"+services.size()+"' servers started - addShutdownHook to Runtime");
			

			// The listener does nothing; services are not restarted on a codesystem reload here.
			cfg.addListener(new CSListener() {
				
				@Override
				public void reloadStart(SpiritCodeSystem cs) {

				}
				
				@Override
				public void reloadFinihsed(SpiritCodeSystem cs) {
				}
			});

			
		} finally {
			stl.commitCatched();
		}
		
		
		
		// On shutdown we stop every service of the started class in our {@link SusiCfg} instance
		Runtime.getRuntime().addShutdownHook(new Thread() {
			
			public void run() {
				
				STL stl = stlFac.instantiate(new STLAction("stop "+classToStart.getSimpleName()));
				List<Service> servers = new ArrayList<Service>();
				try {
					SusiCfg cfg = new SUSICfgAccess(usedCs).cfg();
					cfg.findObjects(new COBIteratorFilterClass(classToStart), servers, false);
				} catch (CodeSystemException e1) {
					stl.warn(e1);
				}
			
				
				
				for (Service server : servers) {
					stl.info(classToStart.getSimpleName()+" shutdownHook called - having '"+servers.size()+"' servers to stop");
					try {
						server.stopMainService(stl);
					} catch (Exception e) {
						stl.warn(e);
					}

					stl.commitCatched();
				}
				
				
			}
			
		});
		
	}
	
}
