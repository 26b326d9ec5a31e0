/* Replacement (stand-in written for this project) of the maker's general-purpose library: object
 * serialization through java.io object streams. */
package com.lanbelor.generalpurpose.utils.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectSerializer {

	private ObjectSerializer() { }

	public static ObjectSerializerRsp toByteArray(Object obj) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(obj);
		}
		return new ObjectSerializerRsp(bytes.toByteArray(), ObjectSerializerRsp.DeserialzerType.JAVA);
	}

	/** type: the form of the bytes; JAVA is the only one */
	public static Object toObject(byte[] ba, ObjectSerializerRsp.DeserialzerType type) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(ba))) {
			return in.readObject();
		}
	}
}
