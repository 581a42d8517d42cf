/*
 * Signals failures in the lease-based key cache. It must be unchecked, since CacheManager's static
 * initializer throws it without a throws clause; cipher errors reach callers wrapped in it with
 * the original cause kept.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

import com.sylerel.core.barricade.cryptography.key.KeyException;

public class CacheManagementException extends KeyException {
	private static final long serialVersionUID = -6353239904186170601L;

	public CacheManagementException() {
		super();
	}
	
	public CacheManagementException(String msg) {
		super(msg);
	}
	
	public CacheManagementException(Throwable cause) {
		super(cause);
	}
	
	public CacheManagementException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public CacheManagementException(String msg, Throwable cause,
								boolean enableSuppression,
								boolean writableStackTrace) {
		super(msg, cause, enableSuppression, writableStackTrace);
	}
}
