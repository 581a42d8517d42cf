package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;

/**
 * An exception thrown when a key cannot be used because it is version locked.
 */
public class VersionLockedException extends KeyException {
	/**
	 * This is fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 7905149895362205778L;

	/**
	 * Creates a new instance of the <b><i>VersionLockedException</i></b> class.
	 */
	public VersionLockedException() {
		super();
	}

	/**
	 * Creates a new instance of the <b><i>VersionLockedException</i></b> class.
	 * 
	 * @param message A detailed message describing the error.
	 */
	public VersionLockedException(String message) {
		super(message);
	}

	/**
	 * Creates a new instance of the <b><i>VersionLockedException</i></b> class.
	 * 
	 * @param cause The throwable object that caused this exception.
	 */
	public VersionLockedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new instance of the <b><i>VersionLockedException</i></b> class.
	 * 
	 * @param message A detailed message describing the error.
	 * @param cause The throwable object that caused this exception.
	 */
	public VersionLockedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new instance of the <b><i>VersionLockedException</i></b> class.
	 * 
	 * @param message A detailed message describing the error.
	 * @param cause The throwable object that caused this exception.
	 * @param enableSuppression Flag indicating if suppression is allowed.
	 * @param writableStackTrace Flag indicating if the stack trace is writable.
	 */
	public VersionLockedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With enableSuppression false, suppressed exceptions added later are dropped. With
		// writableStackTrace false, no stack trace is filled in, which makes construction cheaper.
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
