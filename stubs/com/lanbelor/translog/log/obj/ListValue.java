/* Replacement (stand-in written for this project) of the maker's transaction log library: a tagged list value of an STL. */
package com.lanbelor.translog.log.obj;

import java.util.List;

public class ListValue<T> extends ObjectValue {

	public ListValue(STLTag<T> tag, List<T> values) {
		super(tag, values);
	}
}
