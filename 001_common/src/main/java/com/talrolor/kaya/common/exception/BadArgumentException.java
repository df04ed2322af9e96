package com.talrolor.kaya.common.exception;

/**
 * Represents a case when an argument has been given, but it turns out that we
 * can't do anything with the given value.
 * 
 */
public class BadArgumentException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public BadArgumentException(String message) {
		super(message);
	}

	public BadArgumentException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public BadArgumentException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public BadArgumentException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
