/*
 * Marks security-related failures as their own ApplicationException subtype, so callers can catch
 * them apart or find them through causedBy; each constructor hands its arguments straight to the
 * matching superclass constructor.
 */
package com.talrolor.kaya.common.exception;

/**
 * Represents any security-related issue that occurs within the application.
 * 
 */
public class ApplicationSecurityException extends ApplicationException {

	public ApplicationSecurityException(String message) {
		super(message);
	}

	/**
	 * The message key stays null and the message arguments become an empty array.
	 */
	public ApplicationSecurityException(String message, Throwable t) {
		super(message, t);
	}

	public ApplicationSecurityException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public ApplicationSecurityException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
