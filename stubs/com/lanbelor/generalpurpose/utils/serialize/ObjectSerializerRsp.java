/* Replacement (stand-in written for this project) of the maker's general-purpose library: the
 * serialized bytes and the form they have. */
package com.lanbelor.generalpurpose.utils.serialize;

public class ObjectSerializerRsp {

	/** JAVA: a java.io object stream */
	public enum DeserialzerType { JAVA }

	private final byte[] bytes;
	private final DeserialzerType type;

	public ObjectSerializerRsp(byte[] bytes, DeserialzerType type) {
		this.bytes = bytes;
		this.type = type;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public DeserialzerType getType() {
		return type;
	}
}
