package com.talrolor.kaya.common.exception;

/**
 * Represents a failure to encode or decode a value.
 * 
 */
public class EncodingException extends ApplicationException {

	/**
	 * Message and cause are handed to ApplicationException unchanged.
	 */
	public EncodingException(String message, Throwable t) {
		super(message, t);
	}
}
