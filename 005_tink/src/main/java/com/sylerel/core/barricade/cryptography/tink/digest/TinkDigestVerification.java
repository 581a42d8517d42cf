/*
 * Records whether a digest verification succeeded, passing the boolean to the shared base class.
 */
package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.internal.AbstractDigestionVerification;

public final class TinkDigestVerification extends AbstractDigestionVerification {

   public TinkDigestVerification(final boolean isValid) {
      super(isValid);
   }

}
