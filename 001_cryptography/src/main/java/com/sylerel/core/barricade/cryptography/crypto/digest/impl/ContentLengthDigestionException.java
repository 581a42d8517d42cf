/*
 * Declares a DigestionException subtype that adds no state or behaviour; each constructor passes
 * its arguments unchanged to the superclass constructor with the same parameters, so callers can
 * catch this case separately.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest.impl;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;

public class ContentLengthDigestionException extends DigestionException
{
	/**
	 * Keep this value fixed, since changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long	serialVersionUID	= -658642252351722874L;

	public ContentLengthDigestionException()
	{
		super();
	}

	public ContentLengthDigestionException(String message)
	{
		super(message);
	}

	public ContentLengthDigestionException(Throwable cause)
	{
		super(cause);
	}

	public ContentLengthDigestionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ContentLengthDigestionException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
