/*
 * Checks that GenericEncoder round-trips text through Base64 and passes null through. Checks that
 * PublicPrivateKeyEncryptor keys made from a seed phrase are the same in every instance and match
 * an RSA pair generated directly from that seed.
 */
package com.talrolor.kaya.server.cryptography;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import org.junit.Test;

public class CryptographyTest {

	@Test
	public void genericEncoderRoundTrip() {
		GenericEncoder encoder = new GenericEncoder();
		assertEquals("YWJj", encoder.encode("abc"));
		assertEquals("abc", encoder.decode("YWJj"));
		assertNull(encoder.encode(null));
	}

	@Test
	public void keysFromTheSameSeedOrTheirBytesDecrypt() throws Exception {
		PublicPrivateKeyEncryptor encryptor = new PublicPrivateKeyEncryptor("kaya seed");
		String encrypted = encryptor.encrypt("card 4111");
		// The ciphertext must not show the plaintext and must fit on one line.
		assertFalse(encrypted.contains("card") || encrypted.contains("\n"));
		assertEquals("card 4111", encryptor.decrypt(encrypted));

		// A second instance from the same seed decrypts, so key generation from a seed is
		// repeatable.
		assertEquals("card 4111", new PublicPrivateKeyEncryptor("kaya seed").decrypt(encrypted));

		// The same generation from the same seed, handed over as encoded key bytes
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
		// SHA1PRNG seeded before its first use produces output from the seed alone, so this
		// 1024-bit BC pair must equal the one the encryptor built.
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
		random.setSeed("kaya seed".getBytes());
		generator.initialize(1024, random);
		KeyPair keys = generator.generateKeyPair();
		PublicPrivateKeyEncryptor fromBytes = new PublicPrivateKeyEncryptor(keys.getPublic().getEncoded(), keys.getPrivate().getEncoded());
		assertEquals("card 4111", fromBytes.decrypt(encrypted));
		// Encryption also works across instances the other way round.
		assertEquals("card 4111", encryptor.decrypt(fromBytes.encrypt("card 4111")));
	}
}
