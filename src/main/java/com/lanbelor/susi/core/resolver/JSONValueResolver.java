/*
 * Reads values from a JSONObject by walking a slash-separated attribute path, expanding arrays on
 * the way. afterInitCS splits the "attribute" configuration into attributePath and an optional
 * prefix after "@", which readOne cuts from the string values it reaches. resolveValueList
 * performs the walk and enforces mandatory when nothing was found. resolveValue takes the first of
 * those values, warns when there are several, and runs checkMandatory on the result.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoCDR;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implements a {@link SusiValuesResolver} for all code objects having and resolving their key or value from a given JSON Object.
 * 
 */
public class JSONValueResolver extends ValueResolverBase<JSONObject> {

	private static final long	serialVersionUID	= 1L;

	/**
	 * After afterInitCS this holds only the text after "@", or the whole configuration when there
	 * is no "@"; readOne uses it as the prefix to cut.
	 */
	private String				attribute			= null;
	private String[]			attributePath		= null;

	private boolean				ignoreIfValueNull	= false;

	public JSONValueResolver() {
	}

	/**
	 * afterInitCS replaces this value with the configured attribute.
	 */
	public JSONValueResolver(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * If used with hardcoded attribute instead of resolved value via cfg key
	 * 
	 * @return the attribute
	 */
	public String attribute() {
		return attribute;
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		// attribute for JSON: the path elements are separated by /, optionally followed by @ and a prefix
		// which is cut from resolved string values
		attribute = getAttrValNotNull("attribute");

		// For example "patient/name@urn:" gives the path ["patient","name"] and the prefix "urn:",
		// so a found "urn:123" resolves to "123".
		int i = attribute.indexOf("@");
		if (i != -1) {
			attributePath = attribute.substring(0, i).split("/");
			attribute = attribute.substring(i + 1);
		}
		else {
			// Without "@", "patient/name" also stays the prefix, so only string values beginning
			// with that whole text are shortened.
			attributePath = attribute.split("/");
		}

		ignoreIfValueNull = getAttrValBool("ignoreIfValueNull", false);
	}

	@Override
	public String resolveValue(SusiTransactionData data, JSONObject instanceMap, STL stl) throws SException {
		// For a mandatory resolver, resolveValueList already throws on an empty result before
		// checkMandatory is reached.
		List<String> values = resolveValueList(data, instanceMap, stl);

		String value = null;
		if (values.size() == 1) {
			value = values.get(0);
		}
		else if (values.size() > 1) {
			// All values after the first are dropped.
			stl.warn("read single value (first) from JSON array of size '" + values.size() + "' - use JSONList");

			value = values.get(0);
		}

		checkMandatory(value);

		return value;
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, JSONObject instanceMap, STL stl) throws SException {
		List<String> values = new ArrayList<>();

		// Starts at path index 0 on the instance map; a null map leaves the list empty.
		readOne(instanceMap, stl, values, 0);

		if (isMandatory() && values.size() == 0) {
			throw new SException(SExceptionInfo.MandatoryValueToResolveIsNull, buildCfgHierarchyInfo() + " is NULL - " + this.getAttributes(), buildCfgHierarchyInfo());
		}

		return values;
	}

	/**
	 * Recursively reads the values addressed by {@link #attributePath} from the given JSON element. A path element may combine several attributes or
	 * static values in braces with +, their values are then concatenated.
	 * 
	 * @param obj
	 *            the current JSON element
	 * @param stl
	 * @param values
	 *            collects the resolved values
	 * @param index
	 *            index of the path element to read
	 * @throws SException
	 */
	private void readOne(Object obj, STL stl, List<String> values, int index) throws SException {
		// Missing attributes arrive here as null and add nothing; elements that are neither
		// String, JSONObject nor JSONArray match no branch and add nothing either.
		if (obj == null) {
			return;
		}

		// AFTER TOKEN READ (SPLIT RECURSIVE)
		if (obj instanceof String) {
			// A string ends the walk whatever path remains, so a string met early in a longer path
			// is still taken.
			stl.trace(buildCfgHierarchyInfo() + " having JSON string value :" + obj);

			String value = (String) obj;

			// STRING FLEXIBLE PREFIX, DO SHRINKING
			if (("" + obj).startsWith(attribute)) {
				// With prefix "urn:", the value "urn:123" becomes "123".
				value = value.substring(attribute.length());

				stl.trace(buildCfgHierarchyInfo() + " cut JSON string value :" + obj);
			}

			// Every collected value goes through mapValue.
			values.add(mapValue(value, stl));
		}
		else if (obj instanceof JSONObject) {
			// An object reached after the last path element adds nothing, so a path has to end on
			// a string.
			if (index >= attributePath.length) {
				return;
			}
			String path = attributePath[index];

			stl.trace(buildCfgHierarchyInfo() + " having JSON path to read :" + path);

			// a path element can combine several tokens:
			// PATH1+PATH2
			// all tokens are read and concatenated, the combined value is then read as plain value
			String[] arg = path.split("\\+");
			String value = null;
			for (int i = 0; i < arg.length; i++) {
				Object o = null;
				// static value in braces
				try {
					if (arg[i].startsWith("{")) {
						// Drops the first and last characters as the braces.
						o = arg[i].substring(1, arg[i].length() - 1);

						stl.trace(buildCfgHierarchyInfo() + " having JSON static input value :'" + o + "'");
					}
					else {
						// The mandatory flag is passed to the lookup; a JSONException from it
						// becomes an SException.
						o = isMandatory() ? ((JSONObject) obj).get(arg[i]) : ((JSONObject) obj).opt(arg[i]);
						if (o == null || o == JSONObject.NULL) {
							// With ignoreIfValueNull, one missing or JSON null part discards the whole combined
							// value and nothing is added. Without it, the missing part is skipped
							// and the remaining parts are still joined.
							if (ignoreIfValueNull) {
								stl.trace(buildCfgHierarchyInfo() + " NULL value found - ignore");
								value = null;
								break;
							}
							else {
								continue;
							}
						}
					}
				}
				catch (JSONException e) {
					throw new SException(SExceptionInfoCDR.UnableTOreadJSONAttribute, e.getMessage(), buildCfgHierarchyInfo(), e);
				}

				if (arg.length > 1) {
					// Parts are joined as text, so a nested object or number is appended in its
					// string form.
					value = value == null ? "" + o : value + o;
				}
				else {
					// when not having n+<value> (combined), then just continue with current path element
					readOne(o, stl, values, index + 1);
				}
			}
			// now all chosen path elements are resolved into value, call again with it as plain value
			if (value != null) {
				// The combined value is re-entered as a plain string, so it ends the walk and any
				// later path elements are not read.
				readOne(value, stl, values, index + 1);
			}
		}
		else if (obj instanceof JSONArray) {
			// An array reached after the last path element is not expanded and adds nothing.
			if (obj == null || index >= attributePath.length) {
				return;
			}
			JSONArray array = (JSONArray) obj;

			stl.trace(buildCfgHierarchyInfo() + " having JSON array of length :" + array.length());

			for (int i = 0; i < array.length(); i++) {
				try {
					// Elements are read at the same index, so an array consumes no path element:
					// "items/code" over an array of objects yields each item's code.
					readOne(array.get(i), stl, values, index);
				}
				catch (JSONException e) {
					throw new SException(SExceptionInfoCDR.UnableTOreadJSONAttribute, e.getMessage(), buildCfgHierarchyInfo(), e);
				}
			}
		}
	}

	@Override
	public ValuesResolverType type() {
		return ValuesResolverType.CORE;
	}
}
