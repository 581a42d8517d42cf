package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;

/**
 * Thrown when attempting to access key data that has been shredded.
 */
public class ShreddedKeyException extends KeyException {
	/**
	 * This is fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 4109642331290203098L;

	/**
	 * Creates a new shredded key exception.
	 */
	public ShreddedKeyException() {
		super();
	}

	/**
	 * Creates a new shredded key exception with a detailed message.
	 * 
	 * @param message The details of the error.
	 */
	public ShreddedKeyException(String message) {
		// Getters in this package throw this after shred. Those getters declare no throws clause,
		// so this exception is unchecked, like KeyException.
		super(message);
	}

	/**
	 * Creates a new shredded key exception with a cause.
	 * 
	 * @param cause The throwable that caused this exception.
	 */
	public ShreddedKeyException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new shredded key exception with a detailed message and a cause.
	 * 
	 * @param message The details of the error.
	 * @param cause The throwable that caused this exception.
	 */
	public ShreddedKeyException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new shredded key exception.
	 * 
	 * @param message The details of the error.
	 * @param cause The throwable that caused this exception.
	 * @param enableSuppression Determines if suppression is allowed for this exception.
	 * @param writableStackTrace Determines if the stack trace for this exception should be writable.
	 */
	public ShreddedKeyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
