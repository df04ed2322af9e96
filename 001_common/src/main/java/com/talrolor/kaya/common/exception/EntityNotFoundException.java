package com.talrolor.kaya.common.exception;

/**
 * Represents any case when an entity cannot be found, where some other part of
 * the application is expecting it to be present. Lookup methods, for example,
 * should consider using this error class when the item being looked for cannot
 * be found.
 * 
 */
public class EntityNotFoundException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public EntityNotFoundException(String message) {
		super(message);
	}

	public EntityNotFoundException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message args are stored as given, including null, when callers need a localized not-found
	 * text.
	 */
	public EntityNotFoundException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public EntityNotFoundException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
