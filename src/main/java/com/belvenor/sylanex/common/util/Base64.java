package com.belvenor.sylanex.common.util;

/**
 * Base64 text of the 3DES ciphertexts of RMCryptService.encode and decode.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return java.util.Base64.getDecoder().decode(str);
	}

	public static String encode(byte[] input) {
		return java.util.Base64.getEncoder().encodeToString(input);
	}
}
