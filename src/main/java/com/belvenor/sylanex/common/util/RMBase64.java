package com.belvenor.sylanex.common.util;

/**
 * Base64 for the RSA keys and ciphertexts of RMCryptService, called as android.util.Base64 is
 * called, so that the same code runs on the device and on the server. flags is 0 at every call:
 * standard Base64 without line breaks.
 */
public class RMBase64 {

	public static byte[] decode(String str, int flags) {
		return java.util.Base64.getDecoder().decode(str);
	}

	public static byte[] decode(byte[] input, int flags) {
		return java.util.Base64.getDecoder().decode(input);
	}

	public static String encodeToString(byte[] input, int flags) {
		return java.util.Base64.getEncoder().encodeToString(input);
	}
}
