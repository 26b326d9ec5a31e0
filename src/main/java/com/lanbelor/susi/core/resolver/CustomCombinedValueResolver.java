/*
 * Extends the combination with tolerance for failing or empty children and, optionally, a cross
 * product of multi-valued children. An SException from a child is logged; a mandatory resolver
 * then returns null, otherwise the child is skipped. A result counts only if at least one
 * non-CfgValueResolver child resolved without throwing, so static configuration text alone yields
 * nothing. With "allowMultipleValues", resolveValueList builds every concatenation of one value
 * per child.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomCombinedValueResolver<A> extends CombinedValueResolverBase<A> {

	private static final long	serialVersionUID		= -9113783855729720921L;
	/**
	 * Read after super.afterInitCS, so childs and separator are already set; it only affects
	 * resolveValueList.
	 */
	private boolean				allowMultipleValues	= false;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		allowMultipleValues = this.getAttrValBool("allowMultipleValues", false);
	}

	@Override
	public String resolveValue(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		boolean hasValue = false;
		StringBuffer sb = new StringBuffer();
		for (SusiValuesResolver vr : childs) {
			try {
				String val = vr.resolveValue(data, instanceMap, stl);
				// Null and whitespace-only values are dropped here, unlike the base class, which
				// appends "null".
				if (val != null && val.trim().length() > 0) {
					sb.append(val);
				}

				// Set even when the child returned null or blank; what counts is that a
				// non-CfgValueResolver child did not throw.
				if (!(vr instanceof CfgValueResolver)) {
					hasValue = true;
				}
			}
			catch (SException e) { // thrown if a child value could not be resolved
				if (stl.shouldLog().trace()) {
					stl.trace("Value could not be resolved but the CustomCombinedValueResolver is mandatory='" + isMandatory() + "' : "
					        + (isMandatory() ? "Complete String is mandatory, return null!" : "Checking further values, continue..."), e.getMessage());
				}
				if (isMandatory()) {
					return null;
				}
			}
		}

		String s = sb.toString();
		if (stl.shouldLog().trace()) {
			stl.trace(buildCfgHierarchyInfo() + " - return :" + s);
		}

		// For example, a CfgValueResolver giving "Dr. " plus a failing non-mandatory child yields
		// text but hasValue false, so the result is null.
		if (hasValue && s.trim().length() > 0) {
			return s;
		}
		else {
			return null;
		}
	}

	@Override
	public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException {
		List<String> list = new ArrayList<>();

		boolean hasValue = false;
		List<List<String>> tokens = new ArrayList<>();
		for (SusiValuesResolver vr : childs) {
			try {
				// Each child's whole list becomes one token group; blank entries inside a list are
				// kept.
				if (allowMultipleValues) {
					List<String> val = vr.resolveValueList(data, instanceMap, stl);
					if (val != null && val.size() > 0) {
						tokens.add(val);
					}
				}
				else {
					// Each non-blank value becomes its own list element, not a concatenation:
					// children "a" and "b" give ["a","b"].
					String val = vr.resolveValue(data, instanceMap, stl);
					if (val != null && val.trim().length() > 0) {
						list.add(val);
					}
				}

				if (!(vr instanceof CfgValueResolver)) {
					hasValue = true;
				}
			}
			catch (SException e) { // thrown if a child value could not be resolved
				if (stl.shouldLog().trace()) {
					stl.trace("Value could not be resolved but the CustomCombinedValueResolver is mandatory='" + isMandatory() + "' : "
					        + (isMandatory() ? "Complete String is mandatory, return null!" : "Checking further values, continue..."), e.getMessage());
				}
				if (isMandatory()) {
					return null;
				}
			}
		}

		// every combination of the resolved value lists
		if (tokens.size() > 0) {
			// In multiple mode list is still empty here, so the combinations become the whole
			// result.
			list = combineTokens(tokens);
		}

		if (stl.shouldLog().trace()) {
			stl.trace(buildCfgHierarchyInfo() + " - return :" + list.toString());
		}

		if (hasValue && list.size() > 0) {
			return list;
		}
		else {
			// An empty result gives null only when mandatory, otherwise an empty list;
			// resolveValue returns null in both cases.
			if (isMandatory()) {
				return null;
			}
			else {
				return new ArrayList<String>();
			}
		}
	}

	/**
	 * Prints the 3×1×2×1 = 6 combinations, from "good day to you" to "nice afternonn to you".
	 */
	public static void main(String args[]) {

		try {
			List<List<String>> tokens = Arrays.asList(
					Arrays.asList("good", "fine", "nice"),
					Arrays.asList(" "),
					Arrays.asList("day", "afternonn"),
					Arrays.asList(" to you"));

			System.out.println(combineTokens(tokens));

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result size is the product of the group sizes; any empty group yields no combinations at
	 * all.
	 */
	private static List<String> combineTokens(List<List<String>> tokens) {
		List<String> result = new ArrayList<>();
		combineRecursive(tokens, 0, "", result);
		return result;
	}

	/**
	 * Depth-first, so the first group varies slowest: ["a","b"] and ["1","2"] give a1, a2, b1, b2.
	 */
	private static void combineRecursive(List<List<String>> tokens, int index, String current, List<String> result) {
		if (index == tokens.size()) {
			result.add(current);
			return;
		}

		for (String token : tokens.get(index)) {
			combineRecursive(tokens, index + 1, current + token, result);
		}
	}
}
