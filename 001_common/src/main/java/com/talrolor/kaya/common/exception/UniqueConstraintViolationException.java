package com.talrolor.kaya.common.exception;

/**
 * Represents an "entity already exists" type of error. Such an error might
 * occur when the user attempts to create an entity, and the system has already
 * identified an existing entity that conflicts with the attempt to create a new
 * one.
 * 
 */
public class UniqueConstraintViolationException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public UniqueConstraintViolationException(String message) {
		super(message);
	}

	public UniqueConstraintViolationException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Args may carry the conflicting values for injection into the localized message; stored as
	 * given, including null.
	 */
	public UniqueConstraintViolationException(String message,
			String messageKey, Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public UniqueConstraintViolationException(String message,
			String messageKey, Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
