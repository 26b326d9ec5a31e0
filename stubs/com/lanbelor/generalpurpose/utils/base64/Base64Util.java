/* Replacement (stand-in written for this project) of the maker's general-purpose library: Base64
 * through java.util.Base64; decoding accepts input without '=' padding and with line breaks. */
package com.lanbelor.generalpurpose.utils.base64;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Util {

	private Base64Util() { }

	public static String encodeB64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String encodeB64(String text) {
		return encodeB64(text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decodeB64ToByteA(String b64) {
		return Base64.getMimeDecoder().decode(b64);
	}

	public static String decodeB64(String b64) {
		return new String(decodeB64ToByteA(b64), StandardCharsets.UTF_8);
	}
}
