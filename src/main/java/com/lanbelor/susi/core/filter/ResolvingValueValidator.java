/*
 * Validates a value derived from the input rather than the input itself: afterInitCS picks a
 * ValueResolverBase child, resolveValue turns the input into the value to check, and the inherited
 * checks run on that value. compare uses the same resolver to derive an expected value from a
 * second input, builds a new validator whose configuration demands that value, and validates the
 * first input with it.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link ValueValidator} which uses a contained {@link ValueResolverBase} to resolve the value to be validated
 * 
 * @see ValueValidator
 * 
 * @example
 * <pre>
  {@code
 	<filter class="ResolvingValueValidator">
 		<valueResolver class="DataFieldValueResolver" field="PID-1" marker="False" attribute="field"></valueResolver>
		<indexList attribute="field" class="SetValueValidator" dataType="get"/>
	</filter>
  }
 * </pre>
 */
public class ResolvingValueValidator extends ValueValidator {

	private static final long serialVersionUID = -8309882552702585370L;
	private ValueResolverBase valueResolver = null;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Only one resolver is taken even if several children qualify; having none makes
		// configuration fail, so after this the field is non-null.
		this.valueResolver = super.getChilds().stream()
				.filter(ValueResolverBase.class::isInstance)
				.map(ValueResolverBase.class::cast)
				.findAny()
				.orElseThrow(() -> new CodeSystemException("valueResolver can NOT be null!"));
	}

	@Override
	public boolean validate(Object object, STL stl, ExtendedCodeValidator extVal, boolean throwError) throws SException {
		stl.info("Resolving Value to be validated");
		final Object obj = this.resolveValue(object, stl);

		stl.info("Resolved Value: " + (obj != null ? obj.toString() : "NULL"));
		return super.validate(obj, stl, extVal, throwError);
	}

	public boolean compare(Object object1, Object object2, STL stl) throws SException {
		try {
			stl.info("Resolving Value to be compared");
			final Object value2 = this.resolveValue(object2, stl);
			stl.info("Value resolved to: " + value2);
			stl.info("Setting Value in the validator");
			// A new instance is built so this validator's own attributes and children stay
			// untouched; it gets shallow copies of both plus the expectation derived below.
			final ResolvingValueValidator newValidator = new ResolvingValueValidator();
			final ArrayList<CodeObject> children = new ArrayList<CodeObject>(this.getChilds());
			final HashMap<String, String> attributes = new HashMap<>(this.getAttributes());
					
			// A list becomes an indexList child with one item per element, key and value both set
			// to the element; each element is cast to String, so any other type fails and is
			// wrapped in the SException below.
			if(value2 instanceof List<?>) {
				final CI indexList = new CI();
				final HashMap<String, String> indexListAttributes = new HashMap<>();
				indexListAttributes.put("key", "indexList");
				indexList.setAttributes(indexListAttributes);
				
				for (final Object obj : (List<?>) value2) {
					final String value = (String) obj;
					
					final CI item = new CI();
					final HashMap<String, String> itemAttributes = new HashMap<>();
					itemAttributes.put("key", value);
					itemAttributes.put("value", value);
					item.setAttributes(itemAttributes);
					item.afterInitCS();
					
					indexList.addChild(item);
				}

				indexList.afterInitCS();
				children.add(indexList);
			} else {
				// A single value becomes an equals attribute holding its text, or nullCheck NULL
				// when resolution gave null; either overwrites a same-named attribute copied from
				// this validator.
				if(value2 == null) {
					attributes.put("nullCheck", "NULL");
				} else {
					attributes.put("equals", value2.toString());
				}
			}			
			
			newValidator.setAttributes(attributes);
			
			for (final CodeObject child : children) {
				newValidator.addChild(child);
			} 
			
			newValidator.afterInitCS();
			
			stl.info("Comparing the two Values");
			// Runs with throwError false, so a mismatch returns false; only exceptions reach the
			// wrapping SException.
			return newValidator.validate(object1, stl, false);
		}
		catch (Exception e) {
			throw new SException(SExceptionInfo.ValidatedValueDoesNotEqualValue, "Unable to validate values", buildCfgHierarchyInfo(), e);
		}
	}
	
	/**
	 * Returns null when there is no resolver; a failed resolution is logged as a warning and
	 * thrown.
	 */
	private Object resolveValue(Object obj, STL stl) throws SException {
		Object ret = null;
		
		if(this.valueResolver != null) {
			SusiTransactionData data = null;
			Object instanceMap = null;
			
			// Transaction data goes to the resolver as is; any other object, null included, is
			// passed as the instance map next to an empty anonymous SusiTransactionDataImpl.
			if(obj instanceof SusiTransactionData) {
				data = (SusiTransactionData) obj;
			} else {
				data = new SusiTransactionDataImpl() {};
				instanceMap = obj; //Some Resolvers support a InstanceMap. Passing value directly
			}
			
			try {
				// isList and isDate are read from the resolver's attributes, not this validator's;
				// isList is checked first, so a list result is never date-parsed.
				if(this.valueResolver.getAttrValBool("isList", false)) {
					ret = this.valueResolver.resolveValueList(data, instanceMap, stl);
				} else {
					ret = this.valueResolver.resolveValue(data, instanceMap, stl);
					
					// With isDate set, the resolved text is parsed from HL7 timestamp format; the
					// parse error raised here is also caught below and thrown on.
					if (this.valueResolver.getAttrValBool("isDate", false)) {
						try {
							// The cast expects a String; any other result raises
							// ClassCastException, which the outer catch logs and rethrows.
							ret = CommonTS.fromHl7TSFormat((String) ret);
						}
						catch (DataTypeException e) {
							throw new SException(SExceptionInfo.ValidatedDatePatternDoesNotMatch, "Unable to parse Date", buildCfgHierarchyInfo(), e);
						}
				    }
				}
			} catch (Exception e) {
				stl.warn("Unable to resolve value", e);
				throw e;
			}
		}
		
		return ret;
	}
}
