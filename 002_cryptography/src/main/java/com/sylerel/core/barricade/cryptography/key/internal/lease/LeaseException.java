package com.sylerel.core.barricade.cryptography.key.internal.lease;

import com.sylerel.core.barricade.cryptography.key.KeyException;

/**
 * Raised by a lease or lease factory. Like CacheManagementException beside it, it is a KeyException.
 */
public class LeaseException extends KeyException {

	private static final long serialVersionUID = 2606600314585523793L;

	public LeaseException() {
		super();
	}

	public LeaseException(String message) {
		super(message);
	}

	public LeaseException(Throwable cause) {
		super(cause);
	}

	public LeaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public LeaseException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
