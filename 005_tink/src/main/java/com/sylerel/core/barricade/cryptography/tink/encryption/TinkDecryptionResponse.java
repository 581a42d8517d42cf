package com.sylerel.core.barricade.cryptography.tink.encryption;

import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.encryption.internal.AbstractDecryptionResponse;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;

/**
 * Implementation of {@link DecryptionResponse} returned from
 * {@link Encryptor} when using the Tink encryptor implementation.
 *
 */
@Deprecated
public final class TinkDecryptionResponse extends AbstractDecryptionResponse {

  /**
   * The encryption meta-data
   */
  private final EncryptionMetaData encryptionMetaData;
  
  /**
   * Constructor given the crytpgoraphy services parent and the argument used in
   * the original tink based decryption.
   * @param cryptographyServices The tink crytpography services parent of the
   *   response.
   * @param key the key used for decryption.
   * @param additionalData The additional data used for decryption.  May be
   *   null.
   */
  public TinkDecryptionResponse(TinkCryptographyServices cryptographyServices, Key key, byte[] additionalData) {
    
    // Construct abstract base
    super(key, additionalData);
    
    // Sanity check
    if (cryptographyServices == null) {
      // This check runs after the base constructor, because super must come first; the key and
      // additional data are already stored when it throws.
      throw new IllegalArgumentException("Cannot create a Tink decryption response given a null Tink cryptography services instance.");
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
