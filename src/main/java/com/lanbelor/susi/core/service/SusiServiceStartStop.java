/*
 * Drives a tree of services through start and stop in a fixed order and records each node's
 * progress in its "state" attribute. Starting marks the root as main service and starts it, then
 * starts every nested service depth-first. Next it calls afterStartingMainService across the whole
 * tree, and last it checks that every node set its hook flags. Stopping walks the tree the same
 * way, parent before children, with an undeploy option, then runs the after-stop hooks and their
 * flag check. If starting fails, the tree is stopped as far as possible and the error is rethrown
 * as SusiStartStopError.
 */
package com.lanbelor.susi.core.service;

import com.lanbelor.codesystem.model.COBAttribute;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.exception.SusiStartStopError;
import com.lanbelor.translog.log.msg.STL;

/**
 * Controls the start and stop process of a main service and its child services.
 */
public final class SusiServiceStartStop
{
    /**
     * Root of the tree that both public methods work on; they cast it to SusiBaseServiceImpl, so
     * it has to be one.
     */
    private SusiBaseService service = null;
    
    public SusiServiceStartStop(SusiBaseService service)
    {
        this.service = service;
    }
    /**
     * Starts the main service and its child services.
     *
     * @param l the log
     * @throws SusiStartStopError
     */
    public void startMainService(STL l) throws SusiStartStopError
    {
        // The mainService flag is set before anything starts, so it is present during the whole
        // start; stopMainService removes it again.
        service.getAttributes().put(COBAttribute.mainService.name(),"true");
        l.info("start to initialize MAIN service >>>>>>> '"+service.getKey()+"' <<<<<<<");
        try
        {
            // False means the root is not active; then no hooks or flag checks run and nothing is
            // thrown.
            if (this.startService((SusiBaseServiceImpl)service, l))
            {
                l.info("MAIN service <<<<<<< '"+service.getKey()+"' >>>>>>> s t a r t e d\n");
                // The hook walk uses serviceBaseList and does not look at the active flag, so it
                // also reaches children that startService skipped.
                this.afterStartingMainService((SusiBaseServiceImpl)service, l);
                // Runs after the hooks, so a subclass that overrides afterStartingMainService or
                // afterInitCs without calling super surfaces as a start failure through the catch
                // below.
                this.checkStartFlags((SusiBaseServiceImpl)service, l);
                // Optional probe, done only for SusiService instances with startupAliveCheck true;
                // its response is only logged and never fails the start.
                if (service instanceof SusiService && service.getAttrValBool("startupAliveCheck", false))
                {
                    SusiBaseServiceImpl.StatusAliveRsp rsp = 
                        service.alive(l, (SusiService)service);
                    l.info("startupAliveCheck is - "+rsp);
                }
            }
            else
                l.info("do NOT start MAIN service <<<<<<< '"+service.getKey()+"' >>>>>>> is NOT active\n");
        }
        catch(Throwable e)
        {
            // Any failure, including a failed flag check, is reported on the root. The tree is
            // then stopped without undeploy, so services that were already started are shut down
            // again.
            l.alert("start MAIN service '"+service.getKey()+"' failed with error :"+e.getMessage(), e);
            ((SusiBaseServiceImpl)service).serviceStartFailed(l, e);
            try
            {
                this.stopService((SusiBaseServiceImpl)service, false,l);
            }
            catch(Throwable e1)
            {
                // An error during this cleanup stop is only logged, so the caller still receives
                // the original start error.
                l.error("stopping MAIN service '"+service.getKey()+
                        "' because of ERROR while starting failed with error :"+e.getMessage(), e1);
            }
            throw new SusiStartStopError(e);
        }
    }
    /**
     * Stops a service
     *
     * @param l the log
     * @param undeploy
     * @throws SusiStartStopError
     */
    public void stopMainService(STL l, boolean undeploy) throws SusiStartStopError
    {
        // The flag is removed first and stays removed even if the stop below fails.
        service.getAttributes().remove( COBAttribute.mainService.name());
        l.info("MAIN service >>>>>>> '"+service.getKey()+"' <<<<<<< is having a siesta");
        try
        {
            // Order is stop the whole tree, then the after-stop hooks, then the flag check. A
            // failure in any step goes to serviceStopFailed and is rethrown, and the final "to
            // sleep" message is skipped.
            this.stopService((SusiBaseServiceImpl)service,undeploy,l);
            this.afterStoppingMainService((SusiBaseServiceImpl)service, l);
            this.checkStopFlags((SusiBaseServiceImpl)service, l);
        }
        catch(Throwable e)
        {
            l.alert("stop MAIN service '"+service.getKey()+"' failed with error :"+e.getMessage(), e);
            ((SusiBaseServiceImpl)service).serviceStopFailed(l, e);
            throw new SusiStartStopError(e);
        }
        l.info("brought MAIN service <<<<<<< '"+service.getKey()+"' >>>>>>> to sleep\n");
    }

    //=====================================================================================================
    // private methods
    //=====================================================================================================
    
    /**
     * Recursively calls afterStartingMainService on the service and its child services
     *
     * @param service the references service
     * @param l the log
     * @throws Throwable
     */
    private void afterStartingMainService(SusiBaseServiceImpl service, STL l) throws Throwable
    {
        // Pre-order: the parent's hook runs before its children's. This walk follows
        // serviceBaseList, while the start and stop walks follow susiObjList and pass through
        // non-service objects.
        service.afterStartingMainService(l);
        IteratorCOB<SusiBaseService > childServices = service.filter().serviceBaseList();
        for (SusiBaseService s : childServices)
            this.afterStartingMainService((SusiBaseServiceImpl)s, l);
    }

    /**
     * Recursively calls afterStoppingMainService on the service and its child services
     *
     * @param service the reference service
     * @param l the log
     * @throws Throwable
     */
    private void afterStoppingMainService(SusiBaseServiceImpl service, STL l) throws Throwable
    {
        service.afterStoppingMainService(l);
        IteratorCOB<SusiBaseService > childServices = service.filter().serviceBaseList();
        for (SusiBaseService s : childServices)
            this.afterStoppingMainService((SusiBaseServiceImpl)s, l);
    }

    
    /**
     * Checks each service depth-first for both the afterStartingMainService and the afterInitCs
     * flag; the first missing flag throws and names the service by its configuration hierarchy.
     */
    private void checkStartFlags(SusiBaseServiceImpl service, STL l) throws Throwable
    {
        if (! service.isAfterStartingMainServiceCalled())
            throw new Exception("'afterStartingMainService' was not called for service :"+
                    service.buildCfgHierarchyInfo()+", did you overwrite the method and not call super?");
        if (! service.isAfterInitCsCalled())
            throw new Exception("'afterInitCs' was not called for service :"+
                service.buildCfgHierarchyInfo()+", did you overwrite the method and not call super?");
        IteratorCOB<SusiBaseService > childServices = service.filter().serviceBaseList();
        for (SusiBaseService s : childServices)
            this.checkStartFlags((SusiBaseServiceImpl)s, l);
    }

    /**
     * Stop counterpart of checkStartFlags; only the afterStoppingMainService flag is checked.
     */
    private void checkStopFlags(SusiBaseServiceImpl service, STL l) throws Throwable
    {
        if (! service.isAfterStoppingMainServiceCalled())
            throw new Exception("'afterStoppingMainService' was not called for service :"+
                    service.buildCfgHierarchyInfo()+", did you overwrite the method and not call super?");
        IteratorCOB<SusiBaseService > childServices = service.filter().serviceBaseList();
        for (SusiBaseService s : childServices)
            this.checkStopFlags((SusiBaseServiceImpl)s, l);
    }

    /**
     * Starts the service if it is active and not yet started, then its childs
     *
     * @param service the reference on the startet service
     * @param l the log
     * @return false if the service is not active, otherwise true
     * @throws Throwable then service cannot be started
     */
    private boolean startService(SusiBaseServiceImpl service, STL l) throws Throwable
    {
        // Each start is wrapped in a log part. It is closed in the finally below even on the early
        // return or an exception, so the parts stay balanced through the recursion.
        l.startPart("StartService",service.getKey());
        try
        {
            // An inactive service is marked NOT_ACTIVE and its children are never visited, so an
            // inactive parent leaves its whole subtree unstarted.
            if (! service.active())
            {
                service.getAttributes().put("state",ServiceRunningStatus.NOT_ACTIVE.name());
                l.debug("do NOT start service '"+service.getKey()+"' is NOT active");
                return false;
            }
            // An already started service is not started again and its children are not visited,
            // yet the method still returns true.
            if (service.started())
                l.trace("service already started - do not start service twice :"+service.getKey());
            else
            {
                service.getAttributes().put("state",ServiceRunningStatus.STARTING.name());
                try
                {
                    l.info("starting service :"+service.getKey());
                    // The full service dump is written only at trace level and when logOnStartup
                    // is true on the service or on its code system.
                    if (l.shouldLog().trace() && (
                            service.getAttrValBool("logOnStartup",false) || 
                            service.getCS().getAttrValBool("logOnStartup",false) 
                        )
                    )
                        l.trace(service);
                    service.serviceStart(l);
                    l.debug("started service :"+service.getKey());
                }
                catch(Throwable e)
                {
                    // STARTUP_FAILED is recorded before the error travels up to the catch in
                    // startMainService.
                    service.getAttributes().put("state",ServiceRunningStatus.STARTUP_FAILED.name());
                    throw e;
                }
                // STARTED is set before the children start. If a child then fails, the parent
                // stays STARTED while the child shows STARTUP_FAILED.
                service.getAttributes().put("state",ServiceRunningStatus.STARTED.name());
                this.startChilds(service,l);
            }
        }
        finally
        {
            l.stopActPart();
        }
        return true;
    }

    /**
     * Recursively starts the childs of the service
     *
     * @param sobj the object whose childs are started
     * @param l the log
     * @throws Throwable then childs cannot be started
     */
    private void startChilds(SusiObject sobj, STL l) throws Throwable
    {
        // Services are started through startService, which handles their own children; any other
        // object is descended into, so services nested under plain objects are still reached. The
        // boolean result for inactive children is ignored.
        IteratorCOB<SusiObject > childList = sobj.filter().susiObjList();
        for (SusiObject s : childList)
        {
            if (s instanceof SusiBaseServiceImpl)
                this.startService((SusiBaseServiceImpl)s, l);
            else
                this.startChilds(s, l);
        }
    }

    /**
     * Recursively stops the childs of the service.
     *
     * @param sobj the object whose childs are stopped
     * @param undeploy
     * @param l the log
     * @throws Throwable then service cannot be stopped
     */
    private void stopChilds(SusiObject sobj, boolean undeploy, STL l) throws Throwable
    {
        // Mirror of startChilds, so services nested under plain objects are stopped as well.
        IteratorCOB<SusiObject > childList = sobj.filter().susiObjList();
        for (SusiObject s : childList)
        {
            if (s instanceof SusiBaseServiceImpl)
                this.stopService((SusiBaseServiceImpl)s,undeploy, l);
            else
                this.stopChilds(s, undeploy, l);
        }
    }

    /**
     * Stops the service
     *
     * @param service the service to stop
     * @param undeploy
     * @param l the log
     * @throws Throwable
     */
    private void stopService(SusiBaseServiceImpl service, boolean undeploy, STL l) throws Throwable
    {
        l.startPart("StopService",service.getKey());
        try
        {
            // Only STOPPED skips the stop, and then the children are not visited either. Any other
            // state, such as NOT_ACTIVE or STARTUP_FAILED, still goes through serviceStop.
            if (service.status() == ServiceRunningStatus.STOPPED)
                l.trace("service already stopped - do not stop service twice :"+service.getKey());
            else
            {
                service.getAttributes().put("state",ServiceRunningStatus.STOPPING.name());
                try
                {
                    l.info("stopping service :"+service.getKey());
                    // undeploy runs only after serviceStop has succeeded and inside the same try,
                    // so a failing undeploy also leaves STOPPING_FAILED.
                    service.serviceStop(l);
                    if (undeploy)
                        service.undeploy(l);
                    l.debug("stopped service :"+service.getKey());
                }
                catch(Throwable e)
                {
                    service.getAttributes().put("state",ServiceRunningStatus.STOPPING_FAILED.name());
                    throw e;
                }
                // The parent is marked STOPPED before its children are stopped, so stopping runs
                // top-down, in the same order as starting.
                service.getAttributes().put("state",ServiceRunningStatus.STOPPED.name());
                this.stopChilds(service,undeploy, l);
            }
        }
        finally
        {
            l.stopActPart();
        }
    }
}
