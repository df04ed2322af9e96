package com.talrolor.kaya.common.exception;

/**
 * Represents any exception that occurs within the application, and that can
 * legitimately happen as part of running the application. Examples may be that
 * an entity was not found when it was expected to be present, or that an
 * unexpected data condition occurred.
 * 
 */
public class ApplicationLogicException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public ApplicationLogicException(String message) {
		super(message);
	}

	public ApplicationLogicException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public ApplicationLogicException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public ApplicationLogicException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
