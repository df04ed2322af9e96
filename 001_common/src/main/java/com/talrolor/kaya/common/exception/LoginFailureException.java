package com.talrolor.kaya.common.exception;

/**
 * Represents any case when an attempt to log into the system has been
 * attempted, but the login operation failed to complete.
 * 
 */
public class LoginFailureException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public LoginFailureException(String message) {
		super(message);
	}

	public LoginFailureException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public LoginFailureException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public LoginFailureException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
