/*
 * Transaction instance that collects StatusCheckRsp results, added through addCheck and read back
 * through getChecks.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.StatusCheckRsp;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public class StatusCheckTransactionInstanceImpl extends SusiTransactionInstanceImpl {

    public void addCheck(StatusCheckRsp check) {
        checks.add(check);
    }

    /**
     * getChecks returns this list itself, not a copy, and the ArrayList has no locking.
     */
    private List<StatusCheckRsp> checks = new ArrayList<>();

    public List<StatusCheckRsp> getChecks() {
        return checks;
    }

    public StatusCheckTransactionInstanceImpl(SusiTransaction transaction, STL stl, SusiService service) throws SException {
        // An empty anonymous subclass of the abstract SusiTransactionDataImpl gives each instance
        // a new data object of its own.
        super(new SusiTransactionDataImpl() {
        }, transaction, stl, service);
    }

}
