/*
 * Encrypts a string into a string form and decrypts it back, failing with EncryptionException.
 */
package com.talrolor.kaya.server.cryptography;

import com.talrolor.kaya.common.exception.EncryptionException;

public interface Encryptor {
    public String encrypt(String str) throws EncryptionException;
    public String decrypt(String str) throws EncryptionException;
}
