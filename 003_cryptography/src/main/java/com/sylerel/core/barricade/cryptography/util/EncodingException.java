/*
 * Unchecked root of encoding failures. DecodingException extends it, so catching this type also
 * handles an encoding that cannot be read back.
 */
package com.sylerel.core.barricade.cryptography.util;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Raised when a value cannot be encoded, or an encoding cannot be read.
 */
public class EncodingException extends CryptographyException {

	private static final long serialVersionUID = 2334804477438267776L;

	public EncodingException() {
		super();
	}

	public EncodingException(String message) {
		super(message);
	}

	public EncodingException(Throwable cause) {
		super(cause);
	}

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passes the message, cause and both Throwable switches on to CryptographyException without
	 * change.
	 */
	public EncodingException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
