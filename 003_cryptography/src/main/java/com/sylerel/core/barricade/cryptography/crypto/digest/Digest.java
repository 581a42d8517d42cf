/*
 * A computed hash value paired with metadata describing how it was produced.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface Digest extends Annotated {

	byte[] getHash() throws DigestionException;

	DigestionMetaData getDigestionMetaData() throws DigestionException;
}
