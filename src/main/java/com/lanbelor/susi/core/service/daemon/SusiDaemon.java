/*
 * Runs a task on a one-thread scheduler in one of three modes chosen at start. The task can run
 * once after an initial delay, repeat with a fixed delay (optionally only in listed UTC hours), or
 * run at the next date given by ScheduledTimeSlot children and reschedule itself after each run.
 * Initialization allows at most one transaction and builds one from the daemon's own handlers when
 * none is configured. All runs write into a shared log that is committed only after more than
 * bufferLogCount runs. Stopping notifies the registered SusiDaemonHandlers, shuts the scheduler
 * down and commits any buffered log.
 */
package com.lanbelor.susi.core.service.daemon;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.time.SchedulerCalculator;
import com.lanbelor.susi.core.service.ServiceRunningStatus;
import com.lanbelor.susi.core.service.SusiServiceImpl;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.cfg.ScheduledTimeSlot;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLContentString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A daemon is a service that runs its task on a schedule, stopping it shuts down the daemon thread.
 */
public class SusiDaemon extends SusiServiceImpl
{
    private static final long serialVersionUID = 7178708769367849961L;

    /**
     * Selects the ScheduledTimeSlot children; if there are any, the daemon uses fixed-slot mode.
     */
    private static final COBIteratorFilter filterScheduledTimeSlot = new COBIteratorFilter()
    {
        public boolean matches(CodeObject o)
        {
            return o instanceof ScheduledTimeSlot;
        }
    };

    /**
     * A single thread plus the synchronized runTask means runs never overlap. Each scheduling
     * method replaces the pool when it finds it shut down.
     */
    private transient ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private SusiTransaction transaction;
    private int delay;
    private int initDelay;
    /**
     * Number of runs that share one log before it is committed; 0 commits after every run.
     */
    private int bufferLogCount;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private transient STL log = null;
    /**
     * Runs since the last commit; commitLog resets it to 0.
     */
    private int runCntSinceLog = 0;
    private long lastStart = 0;
    private String runHours [] = null;
    private boolean runOnlyOncePerSlot = false;
    /**
     * Cleared by a run in a listed hour when runOnlyOncePerSlot is set. The first tick outside the
     * listed hours sets it again, so each matching hour runs only once.
     */
    private boolean shouldRun = true;
    /**
     * Set only when slot children exist; a non-null value selects slot mode and makes each run
     * reschedule the next one.
     */
    private transient SchedulerCalculator fixedScheduledTasksCalculator = null; //for scheduled tasks
    private boolean runOnceAtStartup = false; //run the task only once after startup
    private List<SusiDaemonHandler<?>> notifyHandler = new ArrayList<>();

    /**
     * Reads the scheduling configuration and sets up the daemon transaction.
     *
     * @throws CodeSystemException
     */
    @Override
    public void afterInitCS() throws CodeSystemException
    {
        if (getAttributes().get("type") == null)
            getAttributes().put("type", "Daemon");
        
        // In serviceStart, runOnceAtStartup takes precedence over both other modes.
        runOnceAtStartup = getAttrValBool("runOnceAtStartup", false);

        List<ScheduledTimeSlot> listScheduledSlots = new IteratorCOBImpl<ScheduledTimeSlot>(filterScheduledTimeSlot, getChilds()) {}.getList();
        // Without slots, delay is required. The other values default to initialDelay 0, timeUnit
        // SECONDS, bufferLogCount 0 and no runHours; timeUnit must name a TimeUnit constant,
        // otherwise valueOf throws IllegalArgumentException.
        if (listScheduledSlots.size() == 0)
        {
            delay = getAttrValIntNotNull("delay");
            bufferLogCount = getAttrValInt("bufferLogCount", 0);
            initDelay = getAttrValInt("initialDelay", 0);
            runHours = getAttrValStrgA("runHours", null);
            timeUnit = TimeUnit.valueOf(getAttrVal("timeUnit", "SECONDS"));
            runOnlyOncePerSlot = getAttrValBool("runOnlyOncePerSlot", false);
        }
        else
        {
            this.fixedScheduledTasksCalculator = new SchedulerCalculator();
            for (ScheduledTimeSlot task : listScheduledSlots)
            {
                try
                {
                    // A slot that cannot be turned into a scheduler slot aborts initialization as
                    // a CodeSystemException.
                    this.fixedScheduledTasksCalculator.add(task.createSchedulerSlot());
                }
                catch (Exception e)
                {
                    throw new CodeSystemException(e);
                }
            }
        }
        super.afterInitCS();
        IteratorCOB<SusiTransaction> itTrans = filter().transactionList();
        int transCount = itTrans.calculateCount();
        if (transCount > 1)
            throw new CodeSystemException("You can only use one transaction for a daemon");
        IteratorCOB<SusiHandler> itHandler = filter().handlerList();
        // With no transaction but some handlers, a transaction keyed "<daemon key>_Transaction"
        // with an Execution handler stack is built, given those handlers, initialized and added as
        // a child. runTask recognizes it by that key. With neither, transaction stays null and
        // each run only logs a notice.
        if (transCount == 0 && itHandler.calculateCount() > 0)
        {
            transaction = new SusiTransactionImpl();
            ((SusiTransactionImpl)transaction).setAttributes(new HashMap<String, String>());
            transaction.getAttributes().put("handlerStack", "Execution");
            transaction.getAttributes().put("key", getKey() + "_Transaction");
            for (SusiHandler h : itHandler)
                ((SusiTransactionImpl)transaction).addChild(h);
            ((SusiTransactionImpl)transaction).afterInitCS();
            this.addChild(transaction);
        }
        else if (transCount > 0)
            transaction = itTrans.next();
    }

    /**
     * Uses the same monitor as addNotifyHandler and runTask; getNotifyHandler below returns the
     * list itself, not a copy.
     */
    public synchronized boolean removeNotifyHandler(SusiDaemonHandler<?> handler, STL stl)
    {
        stl.debug("removeNotifyHandler - old size :" + notifyHandler.size());
        return this.notifyHandler.remove(handler);
    }

    public List<SusiDaemonHandler<?>> getNotifyHandler()
    {
        return notifyHandler;
    }

    public synchronized boolean addNotifyHandler(SusiDaemonHandler<?> handler, STL stl)
    {
        // A handler equal to one already in the list is not added again, and the call returns
        // false.
        if (! this.notifyHandler.contains(handler))
        {
            this.notifyHandler.add(handler);
            stl.debug("addNotifyHandler - new size :" + notifyHandler.size());
            return true;
        }
        return false;
    }
    /**
     * Schedules the daemon task according to its configuration.
     *
     * @param stl
     * @throws Throwable
     */
    @Override
    protected void serviceStart(STL stl) throws Throwable
    {
        stl.debug("start " + buildCfgHierarchyInfo() + ", with config :" + getAttributes());
        if (stl.shouldLog().traceContent())
            stl.trace(new STLContentString(this.toString(), "Daemon Config"));
        // Precedence: run once at startup first, then continuous mode when no slots are
        // configured, otherwise slot mode.
        if(runOnceAtStartup)
            runOnceExecuterService(stl);
        else if (this.fixedScheduledTasksCalculator == null)
            runContinuousExecuterService(stl);
        else
            runFixedTimeSlots(stl);
    }

    private void runOnceExecuterService(STL stl)
    {
        stl.debug("runOnceExecuterService with initDelay :" + initDelay + ", timeUnit :" + timeUnit);
        // A pool shut down by an earlier stop cannot accept new tasks, so a restart creates a
        // fresh one.
        if (this.scheduledExecutorService.isShutdown())
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Runs once after initDelay; nothing schedules it again.
        scheduledExecutorService.schedule(() -> {
            runTask();
        }, initDelay, timeUnit);

    }

    private void runContinuousExecuterService(STL stl)
    {
        stl.debug("runContinuousExecuterService with scheduleWithFixedDelay initDelay :" + initDelay + ", delay :" + delay + ", timeUnit :" + timeUnit);
        if (this.scheduledExecutorService.isShutdown())
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The fixed delay is measured from the end of one run to the start of the next, so a long
        // run pushes the following ones back.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run()
            {
                // Each tick compares the current UTC hour with the listed hours, which must parse
                // as integers. Example: runHours {"2","14"} with delay 10 MINUTES gives about six
                // ticks in each of those hours, and every one runs the task unless
                // runOnlyOncePerSlot has cleared shouldRun. Without listed hours every tick runs.
                if (runHours != null && runHours.length > 0)
                {
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    int hourNow = Calendar.getInstance(tz).get(Calendar.HOUR_OF_DAY);
                    boolean hourMatch = false;
                    for (String hour : runHours)
                    {
                        if (Integer.parseInt(hour) == hourNow)
                        {
                            hourMatch = true;
                            if (shouldRun)
                            {
                                runTask();
                                break;
                            }
                        }
                    }
                    // Leaving the listed hours re-arms shouldRun for the next matching hour.
                    if (!hourMatch)
                        shouldRun = true;
                }
                else
                    runTask();
            }
        }, initDelay, delay, timeUnit);
    }

    private void runFixedTimeSlots(STL stl) throws Exception
    {
        // The delay is the distance from now to the calculator's next date in milliseconds. A past
        // date gives a negative delay, which ScheduledExecutorService runs at once.
        Date nextRunDate = this.fixedScheduledTasksCalculator.getNextDateToExecute(stl);
        long millis = nextRunDate.getTime() - (new Date()).getTime();
        stl.debug("runFixedTimeSlots - next run at date '" + nextRunDate + "' in '" + millis + "'.ms");
        if (this.scheduledExecutorService.isShutdown())
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.schedule(new Runnable() {

            @Override
            public void run()
            {
                runTask();
            }
        },
                millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Commits the shared log if there is one and resets the counter, so the next run opens a new
     * log.
     */
    private void commitLog()
    {
        if (log != null)
        {
            log.trace("committing log - run cnt since last log is :" + this.runCntSinceLog + ", bufferLogCount is :" + this.bufferLogCount);
            log.commitCatched();
        }
        log = null;
        runCntSinceLog = 0;
    }

    @Override
    protected void serviceStop(STL stl) throws Throwable
    {
        // Handlers are notified from a copy of the list, so a handler can remove itself during
        // daemonStopped without breaking the loop.
        super.serviceStop(stl);
        stl.debug("initiate :" + this.getKey() + " daemon shutdownNow");
        //notify the registered handlers
        List<SusiDaemonHandler<?>> l = new ArrayList<>();
        l.addAll(this.notifyHandler);
        for (SusiDaemonHandler<?> handler : l)
        {
            stl.trace(this.getKey() + " notfiy daemonStopped for handler :" + handler.hashCode());
            handler.daemonStopped(this, stl);
        }
        runCntSinceLog = Integer.MAX_VALUE;
        // shutdownNow interrupts a running task and drops pending ones. The wait of up to 60
        // seconds lets an active run end before the log is committed.
        scheduledExecutorService.shutdownNow();
        stl.trace(this.getKey() + " daemon shutdownNow done - calling awaitTermination with timeout 60 seconds");
        scheduledExecutorService.awaitTermination(60,TimeUnit.SECONDS);
        stl.trace(this.getKey() + " daemon shutdown done - awaitTermination ended - commit log");
        // With buffering on, the log's creation date is moved to the stop time before the final
        // commit.
        if (bufferLogCount > 0 && log != null)
            log.getCreaDate().setValue(System.currentTimeMillis());
        commitLog();
    }

    /**
     * Hook called at the start of every run with the shared log; it does nothing here.
     */
    protected void startRun(STL stl) {}

    /**
     * Supplies the data for a configured transaction; the transaction built from the handlers uses
     * its own empty data instead.
     */
    protected SusiTransactionData getTransactionInstance(STL stl)
    {
        return new SusiTransactionDataImpl()
        {
        };
    }

    /**
     * Synchronized on the daemon, the same monitor used by addNotifyHandler and
     * removeNotifyHandler.
     */
    protected synchronized void runTask()
    {
        try
        {
            // Recorded first so that, with buffering on, the log's creation date shows the start
            // of the latest run.
            lastStart = System.currentTimeMillis();
            // A new log is created only when none is buffered. With bufferLogCount 2, runs one to
            // three share a single log.
            if (log == null)
            {
                log = stlInstance(new STLAction(transaction != null ? transaction.getKey() : "Daemon_run"));
                log.addProp("IgnoreUncommittedSTL", "TRUE");
                log.addProp("soapActionInitDone", "TRUE");
            }
            startRun(log);
            try
            {
                if (transaction != null)
                {
                    log.debug("start to run transaction :" + transaction.buildCfgHierarchyInfo());
                    SusiTransactionInstance trans = null;
                    // The transaction built from the handlers is recognized by its key and gets a
                    // DaemonTransactionInstance directly; configured transactions create their own
                    // instance instead.
                    if (transaction.getAttrVal("key").equals(this.getKey() + "_Transaction"))
                    {
                        log.trace("auto create DaemonTransactionInstance");
                        //then handler are within daemon without transaction
                        try
                        {
                            trans = new DaemonTransactionInstance(new SusiTransactionDataImpl() {}, this.transaction, log, this);
                        }
                        catch (Exception e)
                        {
                            // The early return still passes through the finally, so the run is
                            // counted and slot mode reschedules.
                            log.error("unable to create daemon transaction data", e);
                            return;
                        }
                    }
                    else
                    {
                        log.trace("call transaction.createTransactionInstance to create DaemonTransactionInstance");
                        trans = transaction.createTransactionInstance(this.getTransactionInstance(log), this, transaction, log);
                    }
                    // In once-per-slot mode, creating the instance uses up the current hour.
                    if (this.runOnlyOncePerSlot && runHours != null && runHours.length > 0)
                        shouldRun = false;
                    if (trans instanceof DaemonTransactionInstance)
                        ((DaemonTransactionInstance)trans).setCommitContents(runCntSinceLog + 1 > bufferLogCount);
                    try
                    {
                        trans.data().storeCachedObject("firstRun", true);
                        trans.execute();
                    }
                    catch (SException e)
                    {
                        // SExceptions from the transaction are logged to the shared log and not
                        // rethrown.
                        e.log(log);
                    }
                }
                else
                    log.notice("no transaction found for Daemon :" + this.getKey());
            }
            finally
            {
                // With buffering on, the log's creation date is set to the start of this run.
                if (bufferLogCount > 0)
                    log.getCreaDate().setValue(lastStart);
                runCntSinceLog++;
                if (fixedScheduledTasksCalculator != null)
                    try
                    {
                        // Slot mode reschedules only while the daemon is STARTED, so a stop ends
                        // the chain. A scheduling error is logged and also ends the chain.
                        if (this.status() == ServiceRunningStatus.STARTED)
                            this.runFixedTimeSlots(log);
                        else
                            log.debug("status is :" + this.status() + ", do not run runFixedTimeSlot again");
                    }
                    catch (Throwable e)
                    {
                        log.error("unable to run runFixedTimeSlots", e);
                    }
                // Commits once the counter exceeds bufferLogCount; with 0, the log is committed
                // after every run.
                if (runCntSinceLog > bufferLogCount)
                    commitLog();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            log.error("unable to run task", e);
        }
    }

    @Override
    public HandlerTerminationCondition handleExceptions(SusiTransactionInstance trans, boolean partialErrors) throws SException
    {
        // Always reports error handling as done, whatever the transaction's errors are.
        return HandlerTerminationCondition.ERROR_HANDLING_DONE;
    }

    public int getDelay()
    {
        return delay;
    }

    public int getInitDelay()
    {
        return initDelay;
    }

    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

}
