/*
 * Thrown by TinkEncryptor when a key's declared purpose does not allow the requested operation,
 * for example a DECRYPTION key passed to encrypt. Because it extends EncryptionException, it fits
 * the encryptor's throws clauses and is caught along with other encryption failures. Every
 * constructor simply forwards to its superclass counterpart.
 */
package com.sylerel.core.barricade.cryptography.tink.encryption;

import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;

/**
 * Exception broadcast when an invalid encryption purpose is encountered.
 *
 */
@Deprecated
public class InvalidEncryptionPurposeException extends EncryptionException {

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = -2897218607936045523L;

  /**
   * Leaves both message and cause unset.
   */
  public InvalidEncryptionPurposeException() {
  }

  public InvalidEncryptionPurposeException(String message) {
    super(message);
  }

  public InvalidEncryptionPurposeException(Throwable cause) {
    super(cause);
  }

  public InvalidEncryptionPurposeException(String message, Throwable cause) {
    super(message, cause);
  }

  public InvalidEncryptionPurposeException(String message, Throwable cause, boolean enableSuppression,
      boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

}
