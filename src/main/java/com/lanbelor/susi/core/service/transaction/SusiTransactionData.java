/*
 * Data shared by the handlers of one transaction execution, held as a cache of keyed objects with
 * synchronized get and store, plus a current location string. SusiTransactionDataImpl supplies the
 * locking on top of SusiCacheObjectImpl. The string constants are fixed names available to every
 * implementer and user of this interface.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.susi.core.SusiCacheObject;
import com.lanbelor.susi.core.SusiCacheObjectHandler;

public interface SusiTransactionData extends SusiCacheObject {

    public static final String SUSI_SERVICE = "SusiService";
    public static final String SUSI_TRANSACTION = "SusiTransaction";
    public static final String SUSI_TRANSACTION_INSTANCE = "SusiTransactionInstance";

    public static final String LOGICAL_SERVICE = "logicalService";
    public static final String LOGICAL_ACTION = "logicalAction";

    public static final String ROOTTransaction = "ROOTTransaction";
    public static final String ROOTTransactionData = "ROOTTransactionData";

    public static final String SAMLAssertionContainer = "SAMLAssertionContainer";
    public static final String SAMLResponseElement = "SAMLResponseElement";
    public static final String SAMLAttributeResourceContainer = "SAMLAttributeResourceContainer";

    public static final String WsTrustCancel = "WsTrustCancel";

    public static final String WST_BASE_READER = "WstBaseReader";
    public static final String TREATMENT_ASSERTIONS = "TreatmentAssertions";

    public static final String FORWARD_TO_WSE = "ForwardToWse";
    public static final String FORWARD_TO_URL = "ForwardToUrl";
    public static final String FORWARD_TO_MTOM = "ForwardToMtom";
    public static final String FORWARD_TO_IP = "ForwardToIp";
    public static final String FORWARD_TO_HOST = "ForwardToHost";
    public static final String FORWARD_TO_ACTION = "ForwardToAction";
    public static final String FORWARD_RSP_ACTION = "ForwardRspAction";

    /**
     * This variant passes a SusiCacheObjectHandler along to getCachedObject, still under the data
     * object's lock in SusiTransactionDataImpl.
     */
    Object getCachedObjectSync(String key, SusiCacheObjectHandler cacheHandler) throws Exception;

    /**
     * In SusiTransactionDataImpl the location starts as "SusiTransactionData" and its getter and
     * setter take no lock.
     */
    public String location();

    public void location(String location);

    /**
     * Store and plain get share the same monitor as the handler variant, so they never interleave
     * on one data object.
     */
    public void storeCachedObjectSync(String key, Object objectToCache);

    public Object getCachedObjectSync(String key);

}
