package com.talrolor.kaya.common.exception;

/**
 * Represents a case when a requested mapping (presumably an ID map of some
 * sort) does not exist.
 * 
 */
public class MappingDoesNotExistException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public MappingDoesNotExistException(String message) {
		super(message);
	}

	public MappingDoesNotExistException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null.
	 */
	public MappingDoesNotExistException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public MappingDoesNotExistException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
