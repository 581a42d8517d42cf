/*
 * Carries the hash strength for a digest operation, along with its own annotations object.
 */
package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

public final class TinkDigestionContext implements
      DigestionContext {

   private final HashStrength strength;
   private final Annotations annotations = new BasicAnnotations();

   public TinkDigestionContext(final HashStrength hashStrength) {
      // A null argument falls back to HashStrength.STANDARD, so getStrength never returns null;
      // for example, new TinkDigestionContext(null).getStrength() yields STANDARD.
      if (hashStrength == null) {
         strength = HashStrength.STANDARD;
      } else {
         strength = hashStrength;
      }
   }

   @Override
   public HashStrength getStrength() throws DigestionException {
      return strength;
   }

   public Annotations getAnnotations() {
      return annotations;
   }
}
