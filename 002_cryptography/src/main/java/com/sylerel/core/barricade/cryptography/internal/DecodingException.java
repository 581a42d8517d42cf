/*
 * Unchecked error for an encoding that cannot be read back. It is an EncodingException, so one
 * handler covers failures in both directions.
 */
package com.sylerel.core.barricade.cryptography.internal;

import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * Raised by a Decoder when an encoding cannot be turned back into its object.
 */
public class DecodingException extends EncodingException {

	private static final long serialVersionUID = -254780067919407928L;

	public DecodingException() {
		super();
	}

	public DecodingException(String message) {
		super(message);
	}

	public DecodingException(Throwable cause) {
		super(cause);
	}

	public DecodingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Forwards all four arguments up the chain to RuntimeException. Passing false, false gives an
	 * exception that ignores addSuppressed and records no stack trace.
	 */
	public DecodingException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
