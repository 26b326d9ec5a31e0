/* Replacement (stand-in written for this project) of the maker's transaction log library: a tagged string value of an STL. */
package com.lanbelor.translog.log.obj;

public class StringValue extends ObjectValue {

	public StringValue(STLTag<String> tag, String value) {
		super(tag, value);
	}
}
