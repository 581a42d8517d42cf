package com.sylerel.core.barricade.cryptography.impl;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Exception thrown when there are no CryptoServices that can handle the given
 * data.
 * 
 *
 */
public class UnknownCryptographyServicesException extends
		CryptographyException {

	/**
	 * Internal serial version unique identifier.
	 */
	private static final long serialVersionUID = -2632085589267949708L;

	/**
	 * Thrown by BasicCryptographyManager when no services are registered for an id, or none with
	 * the requested version; its envelope decoding wraps it in a DecodingException.
	 */
	public UnknownCryptographyServicesException() {

	}

	public UnknownCryptographyServicesException(String message) {
		super(message);

	}

	public UnknownCryptographyServicesException(Throwable cause) {
		super(cause);

	}

	public UnknownCryptographyServicesException(String message, Throwable cause) {
		super(message, cause);

	}

	public UnknownCryptographyServicesException(String message,
			Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
