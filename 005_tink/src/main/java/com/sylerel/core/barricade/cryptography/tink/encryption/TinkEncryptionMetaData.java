package com.sylerel.core.barricade.cryptography.tink.encryption;

import com.sylerel.core.barricade.cryptography.crypto.encryption.internal.AbstractEncryptionMetaData;
import com.sylerel.core.barricade.cryptography.serialization.internal.EncryptionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * Class used to store Tink specific encryption meta-data. 
 * 
 * 
 *
 */
@Deprecated
public final class TinkEncryptionMetaData extends AbstractEncryptionMetaData {

  /**
   * Constructor.
   * @param cryptographyServices the Tink specific cryptography services parent.
   */
  public TinkEncryptionMetaData(TinkCryptographyServices cryptographyServices) {
    // Holds only its parent. Encoding writes nothing extra, which is why decoding can ignore the
    // buffer contents and build an equivalent instance.
    super(cryptographyServices);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void customizeEncoding(EncryptionMetaDataBuffer.Builder encryptionMetaDataBuffer) throws EncodingException {
  }

}
