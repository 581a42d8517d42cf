/*
 * Plugs the Tink library into the cryptography services framework. The nested builder is the only
 * way to get an instance: its build runs the private constructor, which hands a fixed identifier
 * and version to the base class. initialize registers Tink's primitives and then installs the
 * encryptor, digestor and signatory, each given this instance as its parent. The three decode
 * methods turn serialized meta-data buffers back into Tink meta-data objects. Only the digestion
 * decoder reads its buffer; the encryption and signature meta-data carry no fields of their own.
 */
package com.sylerel.core.barricade.cryptography.tink;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.internal.AbstractCryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.serialization.internal.DigestionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.EncryptionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.SignatureMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.tink.digest.TinkDigestionMetaData;
import com.sylerel.core.barricade.cryptography.tink.digest.TinkDigestor;
import com.sylerel.core.barricade.cryptography.tink.encryption.TinkEncryptionMetaData;
import com.sylerel.core.barricade.cryptography.tink.encryption.TinkEncryptor;
import com.sylerel.core.barricade.cryptography.tink.signature.TinkSignatory;
import com.sylerel.core.barricade.cryptography.tink.signature.TinkSignatureMetaData;
import com.sylerel.core.barricade.cryptography.util.BuildException;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Version;
import com.sylerel.core.barricade.cryptography.util.internal.BasicIdentifier;
import com.sylerel.core.barricade.cryptography.util.internal.SemanticVersion;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.config.TinkConfig;

import java.security.GeneralSecurityException;

/**
 * Implementation of {@link AbstractCryptographyServices} that provides Tink
 * encryption, digestion and signature.
 *
 */
@Deprecated
public final class TinkCryptographyServices extends AbstractCryptographyServices {

  /**
   * Builder of {@link TinkCryptographyServices}.
   *
   */
  public static final class Builder implements com.sylerel.core.barricade.cryptography.util.Builder<TinkCryptographyServices> {

    /**
     * {@inheritDoc}
     */
    @Override
    public TinkCryptographyServices build() throws BuildException {
      // The builder holds no settings, so every build returns a new instance that differs from
      // others only by object identity.
      return new TinkCryptographyServices();
    }
    
  }
  
  /**
   * The identifier for the Tink cryptography services.
   */
  private static final Identifier TINK_ID = new BasicIdentifier(1L, "com.sylerel.core.barricade.cryptography.TinkCryptographyServices", "TinkCryptographyServices");
  
  /**
   * The version for the Tink cryptography services.
   */
  private static final Version TINK_VERSION = new SemanticVersion(1, 0, "0");

  /**
   * Constructor.
   * @throws CryptographyException 
   */
  private TinkCryptographyServices() throws CryptographyException {
    // Both arguments are constants, so every instance reports the same identifier and version to
    // the base class.
    super(TINK_ID, TINK_VERSION);
  }
  
  
  
  /**
   * Creates the builder for a Tink cryptography service.
   * @return The builder to build a Tink cryptography service instance.
   */
  public static Builder newBuilder() {
    // The constructor is private, so this builder is the only public route to an instance.
    return new Builder();
  }

  /**
   * {@inheritDoc}
   * @throws CryptographyException 
   */
  @Override
  protected void initialize() throws CryptographyException {
    
    // Initialize
    try {
      // AEAD registration makes the AES-GCM key type available in Tink's registry, where
      // TinkEncryptor later looks it up by type URL; TinkConfig then registers Tink's remaining
      // primitives.
      AeadConfig.register();
      TinkConfig.register();
    } catch (GeneralSecurityException gse) {
      // A registration failure aborts before any component is set, so a failed initialize installs
      // no encryptor, digestor or signatory.
      throw new CryptographyException("Error registering Tink AEAD primitive.", gse);
    }
    // Components are created only after registration succeeds, and each receives this instance as
    // the parent named in the responses and meta-data it produces.
    this.setEncryptor(new TinkEncryptor(this));
    this.setDigestor(new TinkDigestor(this));
    this.setSignatory(new TinkSignatory(this));
    
  }
  
  

 

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object decodeEncryptionMetaData(EncryptionMetaDataBuffer buffer) {
    // Tink encryption meta-data has no fields, so the buffer is not read and a fresh empty
    // instance is returned.
    return new TinkEncryptionMetaData(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object decodeSignatureMetaData(SignatureMetaDataBuffer buffer) {
    // As with encryption, the buffer is ignored because Tink signature meta-data stores nothing.
    return new TinkSignatureMetaData(this);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected Object decodeDigestionMetaData(DigestionMetaDataBuffer buffer) {

    // Sanity check
    if (buffer == null) {
      // Past this check the hash strength is mapped by enum name, and a security factor of zero or
      // below becomes 1; for example 0 or -3 gives 1, while 5 stays 5.
      throw new IllegalArgumentException("Cannot decode a null digsetion meta-data buffer.");
    }
    
    // The hash strength
    HashStrength strength = HashStrength.valueOf(buffer.getHashStrength().name());
    
    // The salt if any
    byte[] salt = null;
    // An absent salt and a zero-length salt both decode to null, so the meta-data treats them
    // alike.
    if ((buffer.getSalt() != null) && !buffer.getSalt().isEmpty()) {
      salt = buffer.getSalt().toByteArray();
    }
    
    // The key stretch salt if any
    byte[] keyStretchSalt = null;
    // The key stretch salt follows the same rule: null or empty becomes null.
    if ((buffer.getKeyStretchSalt() != null) && !buffer.getKeyStretchSalt().isEmpty()) {
      keyStretchSalt = buffer.getKeyStretchSalt().toByteArray();
    }
    
    // The security factor if any
    int securityFactor = (buffer.getSecurityFactor() > 0) ? buffer.getSecurityFactor() : 1;
    
    // Finally return the digestion meta-data
    return new TinkDigestionMetaData(this, strength, salt, keyStretchSalt, securityFactor);
    
  }

}
