/*
 * Settings for an encrypt call: caller-supplied additional data plus a way to attach annotations.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface EncryptionContext extends Annotated {

	byte[] getAdditionalData() throws EncryptionException;

	void addAnnotation(String key, String value);
}
