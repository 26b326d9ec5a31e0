/*
 * Resolves a value by asking a main resolver first and calling a fallback resolver only in the
 * cases its flags select: an exception from the main resolver, a null result, or an empty result.
 * Both child resolvers and the four flags are read in afterInitCS, which must run before either
 * resolve method. resolveValue and resolveValueList follow the same decision steps, one for a
 * single string and one for a list of strings, and both pass their final result through mapValue.
 * Errors from the fallback are rethrown unless silentFallbackError is set, in which case the
 * result stays as the main resolver left it.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MultiOptionResolver extends ValueResolverBase<Object> {

    private static final long serialVersionUID = 1L;
    private ValueResolverBase mainResolver = null;
    private  ValueResolverBase fallbackResolver = null;
    /**
     * These initial values match the defaults used in afterInitCS: unless configured otherwise,
     * only a null main result triggers the fallback.
     */
    private boolean triggerOnException = false;
    private boolean triggerOnNull = true;
    private boolean triggerOnEmpty = false;
    private boolean silentFallbackError = false;

    /**
     * Both children are required through getCPNotNull under the keys mainResolver and
     * fallbackResolver. Each flag takes the same default as its field initialiser when its
     * attribute is missing.
     */
    @Override
    public void afterInitCS() throws CodeSystemException {

        super.afterInitCS();

        this.mainResolver = (ValueResolverBase) this.getCPNotNull("mainResolver");

        this.fallbackResolver = (ValueResolverBase) this.getCPNotNull("fallbackResolver");

        this.triggerOnException = this.getAttrValBool("triggerOnException", false);

        this.triggerOnNull = this.getAttrValBool("triggerOnNull", true);

        this.triggerOnEmpty = this.getAttrValBool("triggerOnEmpty", false);

        this.silentFallbackError = this.getAttrValBool("silentFallbackError", false);
    }

    @Override
    public String resolveValue(SusiTransactionData stData, Object instanceMap, STL l) throws SException {
        // ret stays null if the main resolver throws, so a caught failure always reaches the null
        // branch below.
        String ret = null;
        boolean failed = false;

        try {
            l.info("Resolving using the main Resolver");
            ret = mainResolver.resolveValue(stData, instanceMap, l);
        } catch (Exception e) {
            // Without triggerOnException, the main error is logged and rethrown unchanged, and the
            // fallback is never tried.
            if (triggerOnException == false) {
                l.error("An error occured when resolving using the main Resolver");
                throw e;
            } else {
                l.info(new Object[]{"An error occured when resolving using the main Resolver", e});
                failed = true;
            }
        }

        if (ret == null) {
            // failed is checked as well as triggerOnNull. With triggerOnException set and
            // triggerOnNull cleared, a thrown main error still falls back instead of returning
            // null.
            if (triggerOnNull || failed) {
                try {
                    ret = fallbackResolver.resolveValue(stData, instanceMap, l);
                } catch (Exception e) {
                    // With silentFallbackError set, the error is only logged at info level and ret
                    // keeps its previous value, null here, which then goes to mapValue.
                    if (silentFallbackError == false) {
                        l.error("An error occured when resolving using the fallback Resolver");
                        throw e;
                    } else {
                        l.info(new Object[]{"An error occured when resolving using the fallback Resolver", e});
                    }
                }

            } else {
                l.info("Resolved Value by Main Resolved is NULL, do nothing!");
            }
        }
        else {
            // An empty string is kept as it is unless triggerOnEmpty is set. For example, with
            // triggerOnEmpty true a main result of "" is replaced by whatever the fallback
            // returns, while " " is not empty and is kept.
            if (ret.isEmpty()) {
                if (triggerOnEmpty) {
                    try {
                        ret = fallbackResolver.resolveValue(stData, instanceMap, l);
                    } catch (Exception e) {
                        // A silent fallback error here leaves ret as the empty string from the
                        // main resolver.
                        if (silentFallbackError == false) {
                            l.error("An error occured when resolving using the fallback Resolver");
                            throw e;
                        } else {
                            l.info(new Object[]{"An error occured when resolving using the fallback Resolver", e});
                        }
                    }
                } else {
                    l.info("Resolved Value by Main Resolved is empty, do nothing!");
                }
            } else {
                l.info("Resolved Value by Main Resolved is NOT empty, do nothing!");
            }
        }
        return mapValue(ret, l);
    }

    /**
     * Makes the same decisions as resolveValue, applied to a list. A null list triggers the
     * fallback on triggerOnNull or a caught main error. A list with no elements triggers it only
     * with triggerOnEmpty, and a list holding only empty strings counts as not empty.
     */
    @Override
    public List<String> resolveValueList(SusiTransactionData stData, Object instanceMap, STL l) throws SException {
        List<String> ret = null;
        boolean failed = false;

        try {
            l.info("Resolving using the main Resolver");
            ret = mainResolver.resolveValueList(stData, instanceMap, l);
        } catch (Exception e) {
            if (triggerOnException == false) {
                l.error("An error occured when resolving using the main Resolver");
                throw e;
            } else {
                l.info(new Object[]{"An error occured when resolving using the main Resolver", e});
                failed = true;
            }
        }

        if (ret == null) {
            if (triggerOnNull || failed) {
                try {
                    ret = fallbackResolver.resolveValueList(stData, instanceMap, l);
                } catch (Exception e) {
                    if (silentFallbackError == false) {
                        l.error("An error occured when resolving using the fallback Resolver");
                        throw e;
                    } else {
                        l.info(new Object[]{"An error occured when resolving using the fallback Resolver", e});
                    }
                }

            } else {
                l.info("Resolved Value by Main Resolved is NULL, do nothing!");
            }
        }
        else {
            if (ret.isEmpty()) {
                if (triggerOnEmpty) {
                    try {
                        ret = fallbackResolver.resolveValueList(stData, instanceMap, l);
                    } catch (Exception e) {
                        if (silentFallbackError == false) {
                            l.error("An error occured when resolving using the fallback Resolver");
                            throw e;
                        } else {
                            l.info(new Object[]{"An error occured when resolving using the fallback Resolver", e});
                        }
                    }
                } else {
                    l.info("Resolved Value by Main Resolved is empty, do nothing!");
                }
            } else {
                l.info("Resolved Value by Main Resolved is NOT empty, do nothing!");
            }
        }
        return mapValue(ret, l);
    }

    @Override
    public SusiValuesResolver.ValuesResolverType type() {
        return SusiValuesResolver.ValuesResolverType.CORE;
    }

    //*************************** Tester *************************************

    public static void main(String[] args) {
        // Small manual run. The two CfgValueResolver children get the keys that afterInitCS looks
        // up, and the combined resolver is set to fall back on an empty main result.
        try {
            CfgValueResolver mainResolver = new CfgValueResolver<>("");
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("key", "mainResolver");
            mainResolver.setAttributes(attributes);
            mainResolver.afterInitCS();

            CfgValueResolver fallbackResolver = new CfgValueResolver<>("fallbackResolverValue");
            HashMap<String, String> fallBackAttributes = new HashMap<>();
            fallBackAttributes.put("key", "fallbackResolver");
            fallbackResolver.setAttributes(fallBackAttributes);
            fallbackResolver.afterInitCS();

            MultiOptionResolver newResolver = new MultiOptionResolver();
            HashMap<String, String> newResolverAttributes = new HashMap<>();
            newResolverAttributes.put("key", "newResolver");
            newResolverAttributes.put("triggerOnEmpty", "true");
            newResolver.setAttributes(newResolverAttributes);
            // The children must be attached before afterInitCS, since that call fetches them.
            newResolver.setChilds(new ArrayList<>(Arrays.asList(mainResolver, fallbackResolver)));
            newResolver.afterInitCS();
            // Passes null transaction data and the resolver itself as instanceMap, with log output
            // going to the console through STLSysOut.
            System.out.println(newResolver.resolveValue(null, newResolver, new STLSysOut()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
