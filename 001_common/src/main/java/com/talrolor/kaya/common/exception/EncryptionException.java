package com.talrolor.kaya.common.exception;

/**
 * Represents a failure to encrypt or decrypt a value.
 * 
 */
public class EncryptionException extends ApplicationException {

	/**
	 * Message and cause are handed to ApplicationException unchanged.
	 */
	public EncryptionException(String message, Throwable t) {
		super(message, t);
	}
}
