/*
 * Specializes the transaction instance for a daemon service, narrowing service() to return the
 * daemon and adding a commit-contents flag that starts false and changes only through its setter.
 */
package com.lanbelor.susi.core.service.daemon;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstanceImpl;
import com.lanbelor.translog.log.msg.STL;

public class DaemonTransactionInstance extends SusiTransactionInstanceImpl {

  /**
   * Only stored and exposed here; what setting it changes is decided by callers of the accessors.
   */
  private boolean commitContents = false;

  public DaemonTransactionInstance(final SusiTransactionData transactionData, final SusiTransaction trans,
      final STL stl, final SusiDaemon parent) throws SException {
    super(transactionData, trans, stl, parent);
  }

  @Override
  public final SusiDaemon service() {
    // The cast throws ClassCastException if the superclass returns a service that is not a
    // SusiDaemon.
    return (SusiDaemon) super.service();
  }

  public final boolean isCommitContents() {
    return commitContents;
  }

  public final void setCommitContents(boolean commitContents) {
    this.commitContents = commitContents;
  }

}
