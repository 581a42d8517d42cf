/*
 * Outcome of checking a signature against data, reporting whether it is valid.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface SignatureVerification extends Annotated {

	boolean isValid() throws SigningException;
}
