/* Replacement (stand-in written for this project) of the maker's transaction log library: a tagged value of an STL (index value); the base of StringValue and ListValue. */
package com.lanbelor.translog.log.obj;

public class ObjectValue {

	private final STLTag<?> tag;
	private final Object value;
	private boolean analyzing = false;

	public ObjectValue(STLTag<?> tag, Object value) {
		this.tag = tag;
		this.value = value;
	}

	public STLTag<?> tag() {
		return tag;
	}

	public Object value() {
		return value;
	}

	/** whether the value is to be analyzed (tokenized) by an index, rather than kept as one term */
	public void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}

	public boolean isAnalyzing() {
		return analyzing;
	}
}
