package com.sylerel.core.barricade.cryptography.key;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Raised by keys and key managers, and the parent of every key, lease and KMS failure.
 */
public class KeyException extends CryptographyException {

	private static final long serialVersionUID = -3625798665625069691L;

	public KeyException() {
		super();
	}

	public KeyException(String message) {
		super(message);
	}

	public KeyException(Throwable cause) {
		super(cause);
	}

	public KeyException(String message, Throwable cause) {
		super(message, cause);
	}

	public KeyException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
