/*
 * Holds a hash as an immutable digest value. The constructor copies the given bytes and rejects a
 * null or empty array, and getHash hands back a new copy on each call, so changes to the caller's
 * array or to a returned array never reach the stored hash. Metadata is optional and may be null,
 * and each instance has its own annotations object.
 */
package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionMetaData;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

@SuppressWarnings("serial")
public final class TinkDigest implements Digest {

   private final byte[] hash;
   private final DigestionMetaData metadata;
   private final Annotations annotations = new BasicAnnotations();
   
   public TinkDigest(final byte[] hash) {
      // Passes null metadata, so getDigestionMetaData returns null for digests built with this
      // constructor.
      this(hash, null);
   }
   
   public TinkDigest(final byte[] hash, final DigestionMetaData metadata) {
      // Array lengths are never negative, so the length check rejects exactly the zero-length
      // case.
      if(hash == null || hash.length <= 0) {
         throw new IllegalArgumentException("Cannot create a basic digest given a null or empty hash.");
      }
      this.hash = new byte[hash.length];
      System.arraycopy(hash, 0, this.hash, 0, hash.length);
      this.metadata = metadata;
   }

   @Override
   public byte[] getHash() throws DigestionException {
      final byte[] copiedHash = new byte[hash.length];
      System.arraycopy(hash, 0, copiedHash, 0, hash.length);
      return copiedHash;
   }

   public DigestionMetaData getDigestionMetaData() throws DigestionException {
      return metadata;
   }

   public Annotations getAnnotations() {
      return annotations;
   }

}
