/*
 * Encrypts strings with a public key and decrypts them with the matching private key, producing
 * single-line Base64 text. Keys come either from a seed, generated as a 1024-bit pair with a
 * seeded SecureRandom, or from encoded key bytes. Each constructor first probes the configured
 * cipher and registers the Bouncy Castle provider if the probe fails, so later Cipher lookups by
 * provider name can succeed. encrypt and decrypt build a new Cipher on each call and share only
 * the two key fields.
 */
package com.talrolor.kaya.server.cryptography;

import com.talrolor.kaya.common.exception.EncryptionException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicPrivateKeyEncryptor implements Encryptor {
	private transient Logger logger = null;
	private PublicKey publicKey = null;
	private PrivateKey privateKey = null;

	/**
	 * Read only by generateKeys, which runs inside the seed constructors, so changing these
	 * through their setters after construction has no effect on existing keys.
	 */
	private String randomAlgorithm = "SHA1PRNG";
	private String randomProvider = "SUN";
	private String cipherAlgorithm = "RSA";
	private String cipherProvider = "BC";

	public PublicPrivateKeyEncryptor(final String seed) throws NoSuchProviderException, NoSuchAlgorithmException {
		try {
			Cipher.getInstance(cipherAlgorithm, cipherProvider);
		}
		catch (final Exception e) {
			// Any failure, such as the provider name not being registered, leads to adding Bouncy
			// Castle, whose provider is registered under the name BC.
			Security.addProvider(new BouncyCastleProvider());
		}
		generateKeys(seed);
	}

	public PublicPrivateKeyEncryptor(final String seed, final String cipherAlgorithm, final String cipherProvider) throws NoSuchProviderException, NoSuchAlgorithmException {
		// Assigned before the probe and generateKeys, which both read these fields.
		this.cipherAlgorithm = cipherAlgorithm;
		this.cipherProvider = cipherProvider;
		try {
			Cipher.getInstance(cipherAlgorithm, cipherProvider);
		}
		catch (final Exception e) {
			Security.addProvider(new BouncyCastleProvider());
		}
		generateKeys(seed);
	}

	public PublicPrivateKeyEncryptor(final byte[] publicKeyBytes, final byte[] privateKeyBytes) throws InvalidKeySpecException, NoSuchAlgorithmException {
		try {
			Cipher.getInstance(cipherAlgorithm, cipherProvider);
		}
		catch (final Exception e) {
			Security.addProvider(new BouncyCastleProvider());
		}
		// The key factory is looked up by algorithm alone, without the provider name.
		final KeyFactory keyFactory = KeyFactory.getInstance(cipherAlgorithm);

		// Either array may be null, which leaves that key null; encrypt uses only the public key
		// and decrypt only the private one.
		if (publicKeyBytes != null) {
			final X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(publicKeyBytes);
			publicKey = keyFactory.generatePublic(pubSpec);
		}

		if (privateKeyBytes != null) {
			final PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(privateKeyBytes);
			privateKey = keyFactory.generatePrivate(privSpec);
		}
	}

	protected Logger getLogger() {
		if (logger == null) {
			logger = LoggerFactory.getLogger(getClass());
		}
		return logger;
	}

	public void setRandomAlgorithm(final String randomAlgorithm) {
		this.randomAlgorithm = randomAlgorithm;
	}

	public void setRandomProvider(final String randomProvider) {
		this.randomProvider = randomProvider;
	}

	private void generateKeys(final String seed) throws NoSuchProviderException, NoSuchAlgorithmException {
		final KeyPairGenerator kpg = KeyPairGenerator.getInstance(cipherAlgorithm, cipherProvider);
		final SecureRandom random = SecureRandom.getInstance(randomAlgorithm, randomProvider);
		// The seed is applied before the generator draws any random bytes; the seed text becomes
		// bytes in the platform default charset.
		random.setSeed(seed.getBytes());
		// Key size in bits; for RSA, a single doFinal can only take input shorter than this
		// modulus.
		kpg.initialize(1024, random);
		final KeyPair kp = kpg.generateKeyPair();
		privateKey = kp.getPrivate();
		publicKey = kp.getPublic();
	}

	@Override
	public String encrypt(final String str) throws EncryptionException {
		try {
			final Cipher cipher = Cipher.getInstance(cipherAlgorithm, cipherProvider);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// A null str fails here with NullPointerException, not EncryptionException; the whole
			// string is encrypted in one block.
			final byte[] encryptedBytes = cipher.doFinal(str.getBytes());

			return encode(encryptedBytes);
		}
		catch (final GeneralSecurityException e) {
			throw new EncryptionException("Error encrypting the string '" + str + "'", e);
		}
	}

	@Override
	public String decrypt(final String str) throws EncryptionException {
		try {
			final byte[] bytes = decode(str);
			final Cipher cipher = Cipher.getInstance(cipherAlgorithm, cipherProvider);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// Plaintext bytes are decoded with the platform default charset, matching the getBytes
			// call in encrypt.
			return new String(cipher.doFinal(bytes));
		}
		catch (final GeneralSecurityException e) {
			throw new EncryptionException("Error decrypting string '" + str + "'", e);
		}
		catch (final IOException e) {
			throw new EncryptionException("Error decrypting string '" + str + "'", e);
		}
	}

	private String encode(final byte[] bytes) {
		final StringBuffer buf = new StringBuffer(Base64.encodeBase64String(bytes));
		int loc = 0;
		// Removes CRLF pairs first and then lone LFs, so the result is one line; for example, a
		// wrapped value AAAA\r\nBBBB becomes AAAABBBB.
		while ((loc = buf.indexOf("\r\n")) >= 0) {
			buf.replace(loc, loc + 2, "");
		}
		while ((loc = buf.indexOf("\n")) >= 0) {
			buf.replace(loc, loc + 1, "");
		}
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Encoding " + new String(bytes) + " to " + buf.toString());
		}
		return buf.toString();
	}

	private byte[] decode(final String s) throws IOException {
		// No line breaks need to be restored, since Base64 decoding skips characters outside the
		// Base64 alphabet.
		final byte[] returnValue = Base64.decodeBase64(s);
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Decoding " + s + " to " + new String(returnValue));
		}
		return returnValue;
	}
}
