/*
 * Result of decrypt: the encryption metadata, the key and the additional data. Only the metadata
 * getter declares EncryptionException.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface DecryptionResponse extends Annotated {

	EncryptionMetaData getEncryptionMetaData() throws EncryptionException;

	Key getKey();

	byte[] getAdditionalData();
}
