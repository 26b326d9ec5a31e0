/*
 * Contract for resolvers that turn transaction data plus a typed instance into strings at run
 * time, either as one value or as a list. A is the instance type, such as JSONObject for
 * JSONValueResolver or Object for the date and code-object resolvers. type() reports the kind of
 * resolver. Being a SusiFilterObject, a resolver can itself be picked by SusiInstanceDataFilter,
 * as FilteredValueResolver does with its children.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

/**
 * 
 * Implements dynamic strings,
 * 
 * Implements methods to resolve the possible value of a ValueResolver during runtime.
 * 
 */
public interface SusiValuesResolver<A> extends SusiFilterObject {

	/**
	 * Kind of a value resolver
	 * 
	 */
	public enum ValuesResolverType {
		HL7V2,
		HL7V3,
		CORE, // can be used for all modules
		COB, // special value resolver defining content from current code object
		SAML,
		JWT,
		XDS,
		AUDIT,
		HTTP_HEADER,
		WS_TRUST_RST,
		TR_CACHE,
		XML,
		JSON, // is an instance of JSON
	}

	/**
	 * Resolves a single value.
	 * 
	 * @param data
	 * @param a
	 * @param stl
	 * @return value
	 * @throws SException
	 */
	public String resolveValue(SusiTransactionData data, A a, STL stl) throws SException;

	/**
	 * Use, when it's possible to have multiple values for this resolver
	 * 
	 * @param data
	 * @param a
	 * @param stl
	 * @return list of values
	 * @throws SException
	 */
	public List<String> resolveValueList(SusiTransactionData data, A a, STL stl) throws SException;

	/**
	 * In this package COBValuesResolver returns COB and every other resolver returns CORE.
	 */
	public ValuesResolverType type();
}
