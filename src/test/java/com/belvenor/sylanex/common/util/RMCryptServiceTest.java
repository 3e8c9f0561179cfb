/*
 * Checks that RMCryptService.decode reverses encode and refuses other text, and what
 * encryptPublicTo64 gives under the SERVER key.
 */
package com.belvenor.sylanex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RMCryptServiceTest {

	@Test
	public void encodedPasswordDecodesToItself() throws Exception {
		String encoded = RMCryptService.encode("pässwörd 12");

		assertNotEquals("pässwörd 12", encoded);
		assertEquals("pässwörd 12", RMCryptService.decode(encoded));
	}

	@Test(expected = Exception.class)
	public void textNotMadeByEncodeIsRefused() throws Exception {
		// With the first four characters of a real encoding dropped, decode must throw rather than
		// return some text.
		RMCryptService.decode(RMCryptService.encode("secret").substring(4));
	}

	@Test
	public void serverKeyEncryptsToBase64OfOneRsaBlock() throws Exception {
		String encrypted = new RMCryptService(RMCryptService.SERVER).encryptPublicTo64("secret".getBytes());

		// An RSA ciphertext is as long as the key's modulus, so 128 bytes means one block from a
		// 1024-bit key.
		assertEquals(128, RMBase64.decode(encrypted, 0).length);
	}

	@Test
	public void ciphertextThatCannotBeDecryptedGivesNull() throws Exception {
		RMCryptService service = new RMCryptService(RMCryptService.SERVER);

		assertNull("no private key is loaded", service.decryptPrivateFrom64(service.encryptPublicTo64("secret".getBytes())));
	}
}
