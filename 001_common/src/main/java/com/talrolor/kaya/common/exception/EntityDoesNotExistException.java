package com.talrolor.kaya.common.exception;

/**
 * Represents a case when the user requested the deletion of an entity that has
 * already been deleted by some other user.
 * 
 */
public class EntityDoesNotExistException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public EntityDoesNotExistException(String message) {
		super(message);
	}

	public EntityDoesNotExistException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public EntityDoesNotExistException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public EntityDoesNotExistException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
