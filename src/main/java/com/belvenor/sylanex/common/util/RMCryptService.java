/*
 * Wraps JCA ciphers in two groups: static encode and decode that run Triple DES in CBC mode with
 * PKCS5 padding under a fixed key and IV, carrying ciphertext as Base64 text, and instance methods
 * that encrypt or decrypt bytes with the public or private key held by the instance. In SERVER
 * mode the constructor loads the embedded public key; in every other mode both keys start null and
 * must be installed with setPublicKey or setPrivateKey, e.g. from loadKeyPair or createKeyPair,
 * before the instance cipher methods succeed. Those methods catch every exception, report it
 * through RMUtility.printException and return null, and the Base64 wrappers build on their
 * results.
 */
package com.belvenor.sylanex.common.util;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RMCryptService {
	/**
	 * The constructor acts only on SERVER; the other values load no key.
	 */
	public static final int TEST_CREATE_FILE = 1;
	public static final int TEST_READ_FILE = 2;
	public static final int NO_LOAD = 3;
	public static final int DATABASE = 4;
	public static final int SERVER = 5;

	/**
	 * CBC needs an IV of one block, and a DESede block is 8 bytes; encode and decode must share it
	 * or the first block decrypts wrongly.
	 */
	private static final String iv = "01234567"; // 8byte
	private static final String encoding = "utf-8";
	/**
	 * DESedeKeySpec uses the first 24 bytes of the platform-charset encoding and throws
	 * InvalidKeyException if there are fewer.
	 */
	private static final String secretKey = "PLACEHOLDER_DESEDE_SECRET_KEY";

	private Key privateKey, publicKey;
	private String keyAlgorithm;
	private static final String TAG = "RMCrypt";

	/**
	 * Base64 text of an X.509-encoded public key, decoded and passed to loadPublicKey in SERVER
	 * mode.
	 */
	public static final String PUBLIC_ENCRYPTION_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwAxTn0So+TXekEk0Y4leYWifF"
			+ "FmsNBNi6FeGGfINCU1inCLiSl3dTdCI+HfpRNsCNijDYW7FtPYc7JyvZQ5O1K57m"
			+ "7syZE93BvKZs9zWlN+41lV4unv6FLDdICEwAxM8FQXKp4SB74EarNB5s96/iUx1H"
			+ "KgUCGi/IgDRT75STlQIDAQAB";

	public RMCryptService(String keyAlgorithm, int loadMode)
			throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {

		this.keyAlgorithm = keyAlgorithm;

		if (loadMode == SERVER) {
			publicKey = loadPublicKey(RMBase64.decode(PUBLIC_ENCRYPTION_KEY, 0), keyAlgorithm);
		}

	}

	/**
	 * Uses "RSA" as the key algorithm.
	 */
	public RMCryptService(int loadMode)
			throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
		this("RSA", loadMode);
	}

	/**
	 * Reverses encode: Base64 text to bytes, DESede decryption, then UTF-8 decoding; an altered
	 * input or a different key usually ends in BadPaddingException, which propagates.
	 */
	public static String decode(String st) throws Exception {
		DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(secretKey.getBytes());
		SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(deSedeKeySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv.getBytes()));
		byte[] plainText = cipher.doFinal(Base64.decode(st));
		return new String(plainText, encoding);
	}

	/**
	 * Prints the public key in hex but only the byte length of the private key.
	 */
	private void dumpKeyPair(KeyPair keyPair) {
		PublicKey pub = keyPair.getPublic();
		System.out.println("Public Key: " + getHexString(pub.getEncoded()));

		PrivateKey priv = keyPair.getPrivate();
		System.out.println("Private Key: [" + priv.getEncoded().length + " bytes, not shown]");
	}

	/**
	 * PKCS5 padding rounds up to whole 8-byte blocks, so "abc" (3 bytes) becomes 8 cipher bytes
	 * and 12 Base64 characters, and an 8-byte input becomes 16.
	 */
	public static String encode(String st) throws Exception {
		DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getBytes());
		SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv.getBytes()));
		byte[] encryptedText = cipher.doFinal(st.getBytes(encoding));
		return Base64.encode(encryptedText);
	}

	/**
	 * Adding 0x100 forces three hex digits before the first is dropped, so byte 0x0A gives 266,
	 * "10a", then "0a".
	 */
	private String getHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	/**
	 * Makes a 2048-bit pair but does not install it in this instance; returns null if the
	 * algorithm is unavailable.
	 */
	public KeyPair createKeyPair() {
		KeyPairGenerator kpg;

		KeyPair kp = null;

		try {
			kpg = KeyPairGenerator.getInstance(keyAlgorithm);
			kpg.initialize(2048);
			kp = kpg.genKeyPair();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		return kp;
	}

	/**
	 * Needs a private key set first; an unset key or data not made with the matching public key is
	 * caught and yields null.
	 */
	public byte[] decryptPrivate(byte[] data) {
		byte[] cipherText = null;

		try {
			final Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			cipherText = cipher.doFinal(data);
		} catch (Exception e) {
			RMUtility.printException(e, keyAlgorithm + "Private decryption error");
		}

		return cipherText;

	}

	public String decryptPrivateFrom64(String cipherRawBase64) {
		// A failed decryption gives null, as decryptPrivate does.
		byte[] plainText = decryptPrivate(RMBase64.decode(cipherRawBase64.getBytes(), 0));
		return plainText == null ? null : new String(plainText);
	}

	public byte[] decryptPublic(byte[] data) {
		byte[] cipherText = null;

		try {
			final Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			cipherText = cipher.doFinal(data);
		} catch (Exception e) {
			RMUtility.printException(e, "Public decryption error");
		}

		return cipherText;
	}

	public String decryptPublicFrom64(String cipherRawBase64) {
		// A failed decryption gives null, as decryptPublic does.
		byte[] plainText = decryptPublic(RMBase64.decode(cipherRawBase64.getBytes(), 0));
		return plainText == null ? null : new String(plainText);
	}

	/**
	 * The result is meant to be reversed by decryptPublic with the matching public key.
	 */
	public byte[] encryptPrivate(byte[] data) {
		byte[] cipherText = null;

		try {
			final Cipher cipher = Cipher.getInstance(keyAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			cipherText = cipher.doFinal(data);
		} catch (Exception e) {
			RMUtility.printException(e, keyAlgorithm + "Private encryption error");
		}

		return cipherText;
	}

	public String encryptPrivateTo64(byte[] data) {
		return RMBase64.encodeToString(encryptPrivate(data), 0);
	}

	/**
	 * With a 2048-bit RSA key and the default PKCS#1 padding, at most 245 bytes fit in one call;
	 * longer input fails and returns null.
	 */
	public byte[] encryptPublic(byte[] data) {
		byte[] cipherText = null;

		try {
			final Cipher cipher = Cipher.getInstance(keyAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			cipherText = cipher.doFinal(data);
		} catch (Exception e) {
			RMUtility.printException(e, "Public encryption error");
		}

		return cipherText;
	}

	public String encryptPublicTo64(byte[] data) {
		return RMBase64.encodeToString(encryptPublic(data), 0);
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public Key getPrivateKey() {
		return privateKey;
	}

	public Key getPublicKey() {
		return publicKey;
	}

	/**
	 * Builds the pair only; the instance keys stay unchanged until the setters are called.
	 */
	public KeyPair loadKeyPair(byte[] publicKey, byte[] privateKey, String algorithm)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		return new KeyPair(loadPublicKey(publicKey, algorithm), loadPrivateKey(privateKey, algorithm));
	}

	/**
	 * Expects PKCS#8-encoded private key bytes; malformed bytes throw InvalidKeySpecException.
	 */
	public PrivateKey loadPrivateKey(byte[] privateKey, String algorithm)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);

		return keyFactory.generatePrivate(privateKeySpec);
	}

	/**
	 * Expects X.509-encoded public key bytes, the form getEncoded gives for a public key.
	 */
	public PublicKey loadPublicKey(byte[] publicKey, String algorithm)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKey);

		return keyFactory.generatePublic(encodedKeySpec);
	}

	public void setPrivateKey(Key privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(Key publicKey) {
		this.publicKey = publicKey;
	}

}
