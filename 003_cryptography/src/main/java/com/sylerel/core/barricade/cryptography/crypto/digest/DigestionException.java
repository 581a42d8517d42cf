/*
 * Exception for digest operations. It extends CryptographyException, so a catch of the broader
 * type also catches it. Each constructor passes its arguments unchanged to the matching superclass
 * constructor.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.CryptographyException;

public class DigestionException extends CryptographyException {

	/**
	 * Fixed serialization id for this class.
	 */
	private static final long serialVersionUID = -6705582476831066150L;

	public DigestionException() {
		super();
	}

	public DigestionException(String message) {
		super(message);
	}

	public DigestionException(Throwable cause) {
		super(cause);
	}

	public DigestionException(String message, Throwable cause) {
		super(message, cause);
	}

	public DigestionException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
