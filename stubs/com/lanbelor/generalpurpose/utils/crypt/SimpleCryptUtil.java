/* Replacement (stand-in written for this project) of the maker's general-purpose library: decrypts
 * a password kept in the config. Format of this replacement: the hex text of the AES/ECB/PKCS5
 * cipher text of the UTF-8 password, under the AES-128 key made of the first 16 bytes of the
 * SHA-256 hash of the key-spec text. */
package com.lanbelor.generalpurpose.utils.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SimpleCryptUtil {

	private SimpleCryptUtil() { }

	public static String decryptHexPwdFromCfg(String hexEncrypted, String keySpecKey) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(keySpecKey.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return new String(cipher.doFinal(HexFormat.of().parseHex(hexEncrypted.trim())), StandardCharsets.UTF_8);
	}
}
