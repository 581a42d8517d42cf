/*
 * Unchecked failure from Builder.build, kept apart from encoding and key errors while sharing the
 * CryptographyException root.
 */
package com.sylerel.core.barricade.cryptography.util;

import com.sylerel.core.barricade.cryptography.CryptographyException;

/**
 * Raised by Builder.build when the object cannot be built.
 */
public class BuildException extends CryptographyException {

	private static final long serialVersionUID = -3889730593297547611L;

	public BuildException() {
		super();
	}

	public BuildException(String message) {
		super(message);
	}

	public BuildException(Throwable cause) {
		super(cause);
	}

	public BuildException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * All four arguments pass through CryptographyException to RuntimeException untouched.
	 */
	public BuildException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
