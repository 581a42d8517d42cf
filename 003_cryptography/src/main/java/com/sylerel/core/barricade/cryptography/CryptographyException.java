package com.sylerel.core.barricade.cryptography;

/**
 * Root of the library's exceptions. It is unchecked, so the interfaces declare it for documentation
 * and callers catch it where they can act on it.
 */
public class CryptographyException extends RuntimeException {

	private static final long serialVersionUID = 2641765841802900232L;

	public CryptographyException() {
		super();
	}

	public CryptographyException(String message) {
		super(message);
	}

	public CryptographyException(Throwable cause) {
		super(cause);
	}

	public CryptographyException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptographyException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
