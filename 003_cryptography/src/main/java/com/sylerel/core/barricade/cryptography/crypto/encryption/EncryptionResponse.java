/*
 * Result of encrypt, carrying the metadata, the key and the additional data. The ciphertext itself
 * goes to the OutputStream given to encrypt.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface EncryptionResponse extends Annotated {

	EncryptionMetaData getEncryptionMetaData() throws EncryptionException;

	Key getKey();

	byte[] getAdditionalData();
}
