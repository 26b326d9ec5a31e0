/*
 * Checks that, in every element of a value, the components at configured positions are non-empty.
 * afterInitCS reads the separator and index attributes; every validate overload ends in the
 * four-argument form, which first applies the inherited checks and only then splits the value.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

import java.util.Arrays;
import java.util.List;

public class ValueInValueValidator extends
		ValueValidator {

	private static final long serialVersionUID = -4658459558446638720L;

	private String separator = null;
	private String index = null;

	public ValueInValueValidator() {
		super();
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		this.separator = getAttrVal("separator", null);
		this.index = getAttrVal("index", null);
	}

	@Override
	public void validate(Object obj, STL stl) throws SException {
		this.validate(obj, stl, null, true);
	}

	@Override
	public boolean validate(Object obj, STL stl, boolean throwError)
			throws SException {

		// Passes throwError true whatever the caller supplied.
		return this.validate(obj, stl, null, true);
	}

	@Override
	public boolean validate(Object obj, STL stl, ExtendedCodeValidator extVal,
			boolean throwError) throws SException {
		stl.debug("Start to validate ValueInValue");
		stl.debug("first start super validation");
		if(!super.validate(obj,stl,extVal, throwError)) return false;
		stl.debug("start to validate:");
		stl.shouldLog().trace();
		try {
			
			if(this.separator != null) {
				stl.debug("Separator is:"+this.separator);
				
				if(this.index != null) {
					stl.debug("validated index is:"+this.index);
					
					// The value's text is stripped of brackets and split on commas, so a list
					// printing as [a^b, c^d] gives "a^b" and " c^d"; each part is split with
					// separator as a regular expression, and each comma-separated index picks a
					// component.
					final String[] indices = this.index.split(",");
					final List<String> objects = Arrays.asList(obj.toString()
							.replace("[", "").replace("]", "").split(","));
					stl.debug("Found objects in list:"+objects.size());
					for (final String value : objects) {
						final String[] comps = value.split(this.separator);
						stl.debug("attribue is:"+this.attribute());
						stl.debug("found "+indices.length+" indices to validate");
						for (final String singleindex : indices) {
							// A non-numeric index or a position past the last component throws,
							// e.g. index 1 on "x^" with separator "\^", since split drops the
							// trailing empty part; the catch below handles it.
							final int i = Integer.parseInt(singleindex);
							if (comps[i] == null || comps[i].isEmpty()) {
								throw new SException(
										SExceptionInfo.ValidatedValueIsNull,
										"validated Value is null or empty",
										this.buildCfgHierarchyInfo());
							}
							stl.debug("Value validated, value is :"+comps[i]+ ", index is:"+i);
						}
					}
					return true;
				}
			}
			// Reached when separator or index is missing; the catch below replaces this and every
			// other exception from the block with a null-or-empty message, without attaching the
			// cause.
			throw new SException(SExceptionInfo.ValidatedValueIsNull,
					"was not able to split with " + this.separator
							+ "the Value or get the Index" + this.index,
					this.buildCfgHierarchyInfo());

		} catch (final Exception e) {
			throw new SException(SExceptionInfo.ValidatedValueIsNull,
					"the attribute" + this.attribute() + " is null or empty",
					this.buildCfgHierarchyInfo());
		}

	}

}
