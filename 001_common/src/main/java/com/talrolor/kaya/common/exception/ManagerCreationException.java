package com.talrolor.kaya.common.exception;

/**
 * Represents a situation where for some reason a DAO or manager is being
 * instantiated, but it fails for some reason. The client is not expected to be
 * able to respond correctly to this error, but it may be necessary to log this
 * and respond briefly to the user. More likely, it indicates a configuration
 * problem or some other infrastructure-related issue.
 * 
 */
public class ManagerCreationException extends ApplicationException {

	/**
	 * Message only; key stays null and args is an empty array.
	 */
	public ManagerCreationException(String message) {
		super(message);
	}

	/**
	 * Usually wraps the underlying configuration or instantiation failure as the cause.
	 */
	public ManagerCreationException(String message, Throwable t) {
		super(message, t);
	}

	public ManagerCreationException(String message, String messageKey,
			Object[] messageArgs) {
		super(message, messageKey, messageArgs);
	}

	public ManagerCreationException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, messageKey, messageArgs, t);
	}
}
