/*
 * Handler callback, typed by a transaction instance, that SusiDaemon notifies when it stops once
 * the handler is registered through addNotifyHandler.
 */
package com.lanbelor.susi.core.service.daemon;

import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

/**
 * If you want to implement a daemon handler, extend this class
 *
 * @param <T> the transaction instance to accept as parameter.
 */
public abstract class SusiDaemonHandler<T extends SusiTransactionInstance > extends
        SusiHandlerExecutionCallBack<T>
{
    /**
     * SusiDaemon.serviceStop calls this for each registered handler before it shuts down its
     * scheduler.
     */
    public abstract void daemonStopped(SusiDaemon daemon, STL stl);

}
