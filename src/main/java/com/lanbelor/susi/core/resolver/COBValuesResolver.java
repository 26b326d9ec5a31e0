/*
 * Resolves a configured key string by choosing a KeyValuesResolver from the key's prefix. An
 * optional "DATA|" prefix first tries the transaction's cached data. COB_ keys resolve against
 * this resolver's own code object and STL_ keys against the log context. SERVICE_, TRANSACTION_
 * and HANDLER_ keys are rewritten to COB_ keys and resolved against code objects cached in the
 * transaction data. Every failure, including an unknown prefix, surfaces as an SException carrying
 * the configuration hierarchy info.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.lanbelor.susi.core.audit.AuditValuesResolverCOB;
import com.lanbelor.susi.core.audit.AuditValuesResolverSTL;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public class COBValuesResolver extends ValueResolverBase<Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
	}

	@Override
	public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException {

		// chosen by the prefix of the configured value
		KeyValuesResolver keyResolver = null;
		// The configured value; its prefix decides every branch below.
		String value = getValue();

		// in case we have a key for "DATA", it is resolved within the transaction cached data first, otherwise the
		// remaining value is resolved below
		// DATA|...:<key>
		if (value.startsWith("DATA|")) {
			// The key is everything after the first colon; with no colon, indexOf gives -1 and the
			// whole value becomes the key. For example "DATA|COB_x:myKey" looks up "myKey".
			String k = value.substring(value.indexOf(":") + 1);
			// The cached entry is cast to String; a hit returns at once, skipping prefix handling
			// and mapValue.
			String v = (String) data.getCachedObject(k);
			if (v != null) {
				stl.trace("found data.value :" + v + ", with resolve data.key :" + k + ", for input :" + value);
				return v;
			}
			else {
				// Cuts "DATA|" and the colon part, so "DATA|COB_x:myKey" continues as "COB_x".
				v = value.indexOf(":") == -1 ? value.substring(5) : value.substring(5, value.indexOf(":"));
				stl.trace("found NO data.value with resolve data.key :" + k + ", for input :" + value + ", continue with :" + v);
				value = v;
			}
		}

		if (value.startsWith("COB_")) {
			keyResolver = new AuditValuesResolverCOB(this);
		}
		else if (value.startsWith("STL_")) {
			keyResolver = new AuditValuesResolverSTL(stl);
		}
		else if (value.startsWith("SERVICE_")) {
			// "SERVICE_" is eight characters, so "SERVICE_NAME" continues as "COB_NAME", resolved
			// against the object cached under "SusiService".
			keyResolver = new AuditValuesResolverCOB((COB) data.getCachedObject("SusiService"));
			// well, someone has to manually cut the value prefix, since we changed the keyResolver to AuditValuesResolverCOB
			value = "COB_" + value.substring(8);
		}
		else if (value.startsWith("TRANSACTION_")) {
			// "TRANSACTION_" is twelve characters, so "TRANSACTION_ID" continues as "COB_ID".
			keyResolver = new AuditValuesResolverCOB((COB) data.getCachedObject("SusiTransaction"));
			// well, someone has to manually cut the value prefix, since we changed the keyResolver to AuditValuesResolverCOB
			value = "COB_" + value.substring(12);
		}
		else if (value.startsWith("HANDLER_")) {
			// the executed handler is read from the cached SusiTransactionInstance
			keyResolver = new AuditValuesResolverCOB((COB) ((SusiTransactionInstance) data.getCachedObject("SusiTransactionInstance")).actHandlerExecuted());
			// well, someone has to manually cut the value prefix, since we changed the keyResolver to AuditValuesResolverCOB
			value = "COB_" + value.substring(8);
		}

		// keyResolver is still null only when no prefix matched.
		if (keyResolver != null) {
			try {
				return keyResolver.resolveKey(value);
			}
			catch (Exception e) {
				// Checked and runtime exceptions from the key resolver alike are wrapped, so
				// callers see a single failure type.
				throw new SException(SExceptionInfoEnforce.UnableToResolveValue, e.getMessage(), buildCfgHierarchyInfo(), e);
			}
		}
		else {
			throw new SException(SExceptionInfoEnforce.UnableToResolveValue, "NO keyValuesResolver found for '" + value + "'", buildCfgHierarchyInfo());
		}
	}

	/**
	 * Always returns null. CombinedValueResolverBase's separator path and
	 * CustomCombinedValueResolver's multiple-value path both skip a null list.
	 */
	@Override
	public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
		// not implemented
		return null;
	}

	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.COB;
	}
}
