/*
 * Result of checking a message against a digest, reporting whether it matched.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface DigestVerification extends Annotated {

	boolean isValid() throws DigestionException;
}
