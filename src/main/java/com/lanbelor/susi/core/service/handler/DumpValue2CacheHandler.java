/*
 * Writes the results of this handler's child value resolvers into the transaction cache, each
 * under "Report_" plus the resolver's key. classLoaded collects the resolvers once from the
 * handler's children. execute resolves each one against the transaction data. It skips a resolver
 * flagged logOnlyOnError while the transaction has no exceptions or partial exceptions, and it
 * skips a null result after logging a warning. Every path returns CONTINUE, so a later handler
 * still runs.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

import java.util.List;

/**
 * This handler allows to dump the result of value resolvers to the cache, stored under the key prefix "Report_".
 */
public class DumpValue2CacheHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {
    /**
     * Set in classLoaded; if it is null or empty, execute only logs a notice.
     */
    private List<ValueResolverBase<?>> resolver;

    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();
        // Keeps only the handler's children that are ValueResolverBase instances.
        resolver = new IteratorCOBImpl<ValueResolverBase<?>>(ValueResolverBase.class, handler().getChilds()).getList();
    }

    private void _storeCache(String key, String value, SusiTransactionInstance trans) {
        // For example, the key "total" is stored as "Report_total".
        String cKey = "Report_" + key;
        // A null value is stored as an empty string.
        String cValue = (value == null ? "" : value);
        trans.data().storeCachedObject(cKey, cValue);
        trans.stl().debug("stored cache key [" + cKey + "] value [" + cValue + "]");
    }

    @Override
    public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
        if (resolver != null && resolver.size() != 0) {
            boolean isErrorMode = false;
            // Either kind of exception turns on error mode for the whole loop.
            if (trans.hasPartialExceptions() || trans.hasExceptions()) {
                isErrorMode = true;
            }
            for (ValueResolverBase<?> r : resolver) {
                // The attribute defaults to false, so a resolver without it is resolved on every
                // call.
                boolean logOnError = r.getAttrValBool("logOnlyOnError", false);
                if (logOnError && !isErrorMode) {
                    continue;
                }
                String value = r.resolveValue(trans.data(), null, trans.stl());
                if (value == null) {
                    trans.stl().warn("ValueResolver [" + r.getKey() + "] return NO value.");
                    continue;
                }
                this._storeCache(r.getKey(), value, trans);
            }
        } else {
            trans.stl().notice("NO ValueResolverBase configured for :" + handler().buildCfgHierarchyInfo());
        }
        return HandlerTerminationCondition.CONTINUE;
    }
}
