/*
 * Produces the current time as a string on every resolve. afterInitCS builds a formatter once when
 * a "pattern" attribute is configured. getValue formats the current zoned date-time with that
 * formatter, or else returns epoch milliseconds as decimal text. resolveValue passes the string
 * through mapValue, and resolveValueList wraps that single result in a one-element list.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Implements a simple {@link SusiValuesResolver} resolving the current date, either as milliseconds or formatted with a given pattern
 * 
 */
public class ActDateResolver extends ValueResolverBase<Object> {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Stays null until afterInitCS finds a pattern; null selects the milliseconds branch of
	 * getValue.
	 */
	private DateTimeFormatter	dateTimeFormatter	= null;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		String pattern = getAttrVal("pattern", null);
		if (pattern != null) {
			// DateTimeFormatter.ofPattern throws IllegalArgumentException for an invalid pattern,
			// so a bad pattern fails at initialization rather than at resolve time.
			dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
		}

	}

	public DateTimeFormatter getDateTimeFormatter() {
		return dateTimeFormatter;
	}

	@Override
	final public String getValue() {
		if (dateTimeFormatter != null) {
			// ZonedDateTime carries the system default zone, so patterns with zone or offset
			// letters can be formatted.
			ZonedDateTime zonedDateTime = ZonedDateTime.now();
			return dateTimeFormatter.format(zonedDateTime);
		}
		else {
			// Decimal count of milliseconds since the epoch, with no padding or formatting.
			return "" + new Date().getTime();
		}
	}

	@Override
	public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
		String d = getValue();
		if (stl.shouldLog().trace()) {
			stl.trace(buildCfgHierarchyInfo() + " - return :" + d);
		}
		return mapValue(d, stl);
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
		List<String> list = new ArrayList<>();
		list.add(resolveValue(data, instanceMap, stl));
		return list;
	}

	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.CORE;
	}
}
