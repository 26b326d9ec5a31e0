/*
 * Transaction type that adds nothing to SusiTransactionImpl beyond its own serialVersionUID.
 */
package com.lanbelor.susi.core.service.transaction;

public class StatusCheckTransaction extends SusiTransactionImpl {

    private static final long serialVersionUID = 1L;

}
