/* Replacement (stand-in written for this project) of the maker's code-system library: finds the objects below a root by a path of element names and an attribute condition. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class COBMatcher {

	private final String[] path;

	private final String attrName;

	private final String attrValue;

	/**
	 * @param path element names separated by '/', one per level below the root, '*' for any
	 *        element (null or empty is '*'), e.g. "Service/Resource"
	 * @param match "attribute=value", or a value alone for "key=value"; "key=value" finds the
	 *        objects indexed by the value, as getCI does;
	 *        null or empty matches every object
	 */
	public COBMatcher(String path, String match) {
		this.path = (path == null || path.isEmpty() ? "*" : path.replaceAll("^/+", "")).split("/");
		int eq = match == null ? -1 : match.indexOf('=');
		attrName = match == null || match.isEmpty() ? null : eq < 0 ? COBAttribute.key.name() : match.substring(0, eq).trim();
		attrValue = eq < 0 ? match : match.substring(eq + 1).trim();
	}

	/** the matching objects in configuration order, empty if none */
	@SuppressWarnings("unchecked")
	public <T> List<T> getMatchingChilds(CodeObject root) throws CodeSystemException {
		List<CodeObject> level = Collections.singletonList(root);
		for (String step : path) {
			List<CodeObject> next = new ArrayList<CodeObject>();
			for (CodeObject o : level)
				for (CodeObject c : o.getChilds())
					if (step.equals("*") || c instanceof COB && step.equals(((COB) c).elemName)) next.add(c);
			level = next;
		}
		List<T> result = new ArrayList<T>();
		for (CodeObject c : level)
			if (attrName == null || (attrName.equals(COBAttribute.key.name()) ? COB.indexedBy(c, attrValue) : attrValue.equals(c.getAttrVal(attrName)))) result.add((T) c);
		return result;
	}
}
