/*
 * Extends CryptographyException directly, so it stays unchecked. Catching it separates encryption
 * failures from the key, signing and encoding ones that sit beside it under the same root.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Raised by the Encryptor and its contexts and responses.
 */
public class EncryptionException extends CryptographyException {

	private static final long serialVersionUID = -3343494511720317944L;

	public EncryptionException() {
		super();
	}

	public EncryptionException(String message) {
		super(message);
	}

	public EncryptionException(Throwable cause) {
		super(cause);
	}

	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Setting writableStackTrace to false skips stack capture, because each super call hands the
	 * switch on unchanged until it reaches RuntimeException.
	 */
	public EncryptionException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
