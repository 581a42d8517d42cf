/*
 * Signature bytes paired with metadata, including hash strength, that describes how they were
 * made.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface Signature extends Annotated {

	byte[] getSignature() throws SigningException;

	SignatureMetaData getSignatureMetaData() throws SigningException;
}
