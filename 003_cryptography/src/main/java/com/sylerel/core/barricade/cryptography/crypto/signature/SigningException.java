/*
 * Unchecked CryptographyException for signing failures. It is a sibling of EncryptionException and
 * KeyException, so a handler for any one of them misses the others.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Raised by the Signatory and by signatures and their metadata.
 */
public class SigningException extends CryptographyException {

	private static final long serialVersionUID = 2586417290448037535L;

	public SigningException() {
		super();
	}

	public SigningException(String message) {
		super(message);
	}

	public SigningException(Throwable cause) {
		super(cause);
	}

	public SigningException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Each argument reaches RuntimeException unchanged, so passing enableSuppression as false
	 * makes later addSuppressed calls have no effect.
	 */
	public SigningException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
