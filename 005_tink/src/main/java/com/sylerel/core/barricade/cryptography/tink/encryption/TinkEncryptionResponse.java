package com.sylerel.core.barricade.cryptography.tink.encryption;

import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.encryption.internal.AbstractEncryptionResponse;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;

/**
 * Implementation of {@link EncryptionResponse} returned from
 * {@link Encryptor} when using the Tink encryptor implementation.
 *
 */
@Deprecated
public final class TinkEncryptionResponse extends AbstractEncryptionResponse {

  /**
   * The encryption meta-data
   */
  private final EncryptionMetaData encryptionMetaData;

  /**
   * Constructor given the crytpgoraphy services parent and the argument used in
   * the original tink based encryption.
   * 
   * @param cryptographyServices The tink crytpography services parent of the
   *        response.
   * @param key the key used for encryption.
   * @param additionalData The additional data used for encryption. May be
   *        null.
   */
  public TinkEncryptionResponse(TinkCryptographyServices cryptographyServices, Key key, byte[] additionalData) {

    // Construct abstract base
    super(key, additionalData);

    // Sanity check
    if (cryptographyServices == null) {
      // This check runs after the base constructor, because super must come first; the key and
      // additional data are already stored when it throws.
      throw new IllegalArgumentException(
          "Cannot create a Tink encryption response given a null Tink cryptography services instance.");
    }

    // Create the appropriate encryption meta-data
    encryptionMetaData = new TinkEncryptionMetaData(cryptographyServices);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EncryptionMetaData getEncryptionMetaData() throws EncryptionException {
    // Always the same meta-data instance, built once at construction, so repeated calls return it
    // without failing despite the declared exception.
    return encryptionMetaData;
  }

}
