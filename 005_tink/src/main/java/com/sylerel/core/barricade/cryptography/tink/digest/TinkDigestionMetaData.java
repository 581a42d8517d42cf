package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.internal.AbstractDigestionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.serialization.internal.DigestionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * Class used to store Tink specific digestion meta-data. 
 * 
 * 
 *
 */
@Deprecated
public final class TinkDigestionMetaData extends AbstractDigestionMetaData {

  /**
   * Constructor.
   * @param cryptographyServices The Tink cryptography services to be the parent of the meta-data.
   * @param strength The hash strength to be used.
   * @param salt The optional salt to be added to the hash.  May be null.  If not null, the
   *   reference provided is encapsulated, but not copied.  Attempts to change the salt outside
   *   of this meta-data will result in undefined results.
   * @param keyStretchSalt The optional salt to be added to the hash prior to key stretching.  May be null.  If not null, the
   *   reference provided is encapsulated, but not copied.  Attempts to change the salt outside
   *   of this meta-data will result in undefined results.
   * @param securityFactor The number of times to repeat the digestion cycle.
   */
  public TinkDigestionMetaData(TinkCryptographyServices cryptographyServices, HashStrength strength,
      byte[] salt, byte[] keyStretchSalt, int securityFactor) {
    // Validation and storage of strength, salts and factor are left to the base class. This class
    // only adds the Tink type, and it writes no extra fields when encoding. A round trip through
    // the buffer therefore depends only on the common fields.
    super(cryptographyServices, strength, salt, keyStretchSalt, securityFactor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void customizeEncoding(DigestionMetaDataBuffer.Builder digestionMetaDataBuffer) throws EncodingException {
  }

}
