package com.sylerel.core.barricade.cryptography.impl;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Exception thrown when there are no KeyManager's that can handle the given
 * data.
 * 
 *
 */
public class UnknownKeyManagerException extends CryptographyException {

	/**
	 * Internal serial version unique identifier.
	 */
	private static final long serialVersionUID = 4642693063287247710L;

	/**
	 * Thrown by BasicCryptographyManager when no key manager is registered for an id or exact
	 * version; envelope decoding rethrows it as a DecodingException.
	 */
	public UnknownKeyManagerException() {

	}

	public UnknownKeyManagerException(String message) {
		super(message);

	}

	public UnknownKeyManagerException(Throwable cause) {
		super(cause);

	}

	public UnknownKeyManagerException(String message, Throwable cause) {
		super(message, cause);
		
	}

	public UnknownKeyManagerException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
		
	}

}
