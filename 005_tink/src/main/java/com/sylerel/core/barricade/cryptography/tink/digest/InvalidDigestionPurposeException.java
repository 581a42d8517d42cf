/*
 * Exception type for an invalid digestion purpose. It extends DigestionException, so handlers that
 * catch digest failures also catch it. Each constructor only forwards its arguments to the
 * matching superclass constructor.
 */
package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;

/**
 * Exception thrown when an invalid digestion purpose is encountered.
 *
 */
@Deprecated
public class InvalidDigestionPurposeException extends DigestionException {
  
  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = -1L;

  /**
   * Leaves both message and cause unset.
   */
  public InvalidDigestionPurposeException() {
  }

  public InvalidDigestionPurposeException(String message) {
    super(message);
  }

  public InvalidDigestionPurposeException(Throwable cause) {
    super(cause);
  }

  public InvalidDigestionPurposeException(String message, Throwable cause) {
    super(message, cause);
  }

  public InvalidDigestionPurposeException(String message, Throwable cause, boolean enableSuppression,
      boolean writableStackTrace) {
    // The suppression and stack-trace flags are passed on unchanged, with the meaning Throwable
    // gives them.
    super(message, cause, enableSuppression, writableStackTrace);
  }

}
