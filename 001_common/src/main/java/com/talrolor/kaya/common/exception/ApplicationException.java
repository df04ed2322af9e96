package com.talrolor.kaya.common.exception;

/**
 * Represents any exception that occurs within the application, and that can
 * legitimately happen as part of running the application. Examples may be that
 * an entity was not found when it was expected to be present, or that an
 * unexpected data condition occurred.
 * 
 */
public class ApplicationException extends Exception {
	/**
	 * Null when a constructor without a key was used.
	 */
	private String messageKey = null;
	/**
	 * Constructors that take no args store an empty array, not null; the explicit-args
	 * constructors store whatever is passed, including null.
	 */
	private Object[] messageArgs = null;

	/**
	 * Create a new exception with the given message.
	 * 
	 * @param message
	 */
	public ApplicationException(String message) {
		this(message, null, new Object[] {});
	}

	/**
	 * Create a new exception with the given message, and the given exception
	 * as a cause.
	 * 
	 * @param message
	 * @param t
	 */
	public ApplicationException(String message, Throwable t) {
		this(message, null, new Object[] {}, t);
	}

	/**
	 * Create a new exception with the given message, and the given message
	 * key. The message key would typically correspond to some i18n-style
	 * string in which message parameters could be injected.
	 * 
	 * @param message
	 * @param messageKey
	 */
	public ApplicationException(String message, String messageKey) {
		this(message, messageKey, new Object[] {});
	}

	/**
	 * Create a new exception with the given message and messageKey. In
	 * addition, messageArgs will indicate parameters that are to be injected
	 * into the message. Such parameters would be parts of the message that
	 * may be different for each occurrence of the error.
	 * 
	 * @param message
	 * @param messageKey
	 * @param messageArgs
	 */
	public ApplicationException(String message, String messageKey,
			Object[] messageArgs) {
		super(message);

		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
	}

	/**
	 * Create a new exception with the given message and messageKey. In
	 * addition, the specified exception would be used as a cause.
	 * 
	 * @param message
	 * @param messageKey
	 */
	public ApplicationException(String message, String messageKey, Throwable t) {
		this(message, messageKey, new Object[] {}, t);
	}

	/**
	 * Create a new exception with the given message, messageKey, and
	 * messageArgs. In addition, the specified exception would be used as a
	 * cause.
	 * 
	 * @param message
	 * @param messageKey
	 * @param messageArgs
	 */
	public ApplicationException(String message, String messageKey,
			Object[] messageArgs, Throwable t) {
		super(message, t);

		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
	}

	/**
	 * Get the message key. The message key would typically correspond to some
	 * i18n-style string in which message parameters could be injected.
	 * 
	 * @return the message key
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * Get the message parameters. Such parameters would be parts of the
	 * message that may be different for each occurrence of the error.
	 * 
	 * @return the message parameters
	 */
	public Object[] getMessageArgs() {
		return messageArgs;
	}

	/**
	 * Walks the cause chain from t; a match on any level, including t itself, counts. A cause
	 * cycle would recurse without end.
	 */
	private boolean causedBy(Throwable t, Class<? extends Throwable> exceptionClass) {
		if (t == null) {
			return false;
		}

		// isAssignableFrom accepts subclasses, so asking for Exception matches any exception in
		// the chain.
		if (exceptionClass.isAssignableFrom(t.getClass())) {
			return true;
		}

		return causedBy(t.getCause(), exceptionClass);
	}

	/**
	 * Determine whether this exception, or any exception in its chain of
	 * causes, is an instance of the given class.
	 * 
	 * @param exceptionClass
	 * @return whether this object was caused by an exception having the given
	 *         class anywhere in the stack of causing exceptions.
	 */
	public boolean causedBy(Class<? extends Throwable> exceptionClass) {
		// Starts with this exception, so an instance of the requested class always reports true.
		return causedBy(this, exceptionClass);
	}

	/**
	 * Returns the first match walking outward, the outermost exception that fits.
	 */
	private Throwable getCause(Throwable t, Class<? extends Throwable> exceptionClass) {
		if (t == null) {
			return null;
		}

		if (exceptionClass.isAssignableFrom(t.getClass())) {
			return t;
		}

		return getCause(t.getCause(), exceptionClass);
	}

	/**
	 * Given a particular <code>Throwable</code> class, get the particular
	 * instance of that throwable from this exception's causes. If no throwable
	 * is present with the requested class, null is returned. The throwable
	 * found will be the first one of the specified type that is found as part
	 * of this exception's stack.
	 * 
	 * @param exceptionClass
	 * @return the throwable object, if present, of the given type; or null if
	 *         not present.
	 */
	public Throwable getCause(Class<? extends Throwable> exceptionClass) {
		// May return this exception itself when it is an instance of the requested class.
		return getCause(this, exceptionClass);
	}
}
