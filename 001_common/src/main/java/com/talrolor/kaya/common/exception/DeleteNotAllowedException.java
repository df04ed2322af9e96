package com.talrolor.kaya.common.exception;

/**
 * Represents a case when the user requested the deletion of an entity that may
 * not be deleted.
 * 
 */
public class DeleteNotAllowedException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public DeleteNotAllowedException(String message) {
		super(message);
	}

	public DeleteNotAllowedException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public DeleteNotAllowedException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public DeleteNotAllowedException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
