/*
 * Settings for a decrypt call: additional data supplied by the caller, plus annotation support.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface DecryptionContext extends Annotated {

	byte[] getAdditionalData() throws EncryptionException;

	void addAnnotation(String key, String value);
}
