/*
 * Encrypts and decrypts with a Key. Input comes from a byte array or an InputStream, and the
 * result is written to a caller-supplied OutputStream. The returned response carries metadata, not
 * the output bytes. getContextFromMetaData builds a DecryptionContext from stored
 * EncryptionMetaData and additional data, for passing to decrypt.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.key.Key;

import java.io.InputStream;
import java.io.OutputStream;

public interface Encryptor {

	EncryptionResponse encrypt(Key key, byte[] plainMessage,
			OutputStream encryptedOutputStream, EncryptionContext context)
			throws EncryptionException;

	EncryptionResponse encrypt(Key key, InputStream plainMessage,
			OutputStream encryptedOutputStream, EncryptionContext context)
			throws EncryptionException;

	DecryptionResponse decrypt(Key key, byte[] encryptedMessage,
			OutputStream plainMessageOutputStream, DecryptionContext context)
			throws EncryptionException;

	DecryptionResponse decrypt(Key key, InputStream encryptedMessage,
			OutputStream plainMessageOutputStream, DecryptionContext context)
			throws EncryptionException;

	DecryptionContext getContextFromMetaData(EncryptionMetaData metaData,
			byte[] additionalData) throws EncryptionException;
}
