/*
 * Encrypts and decrypts with Tink AES-GCM, using keys whose raw bytes come from the framework's
 * internal key manager. Each byte-array call first checks its arguments and the key's purpose. It
 * then unwraps the key, builds a Tink AEAD for it, runs the operation with the context's
 * additional data, writes the whole result to the output stream and zeroes its working arrays. The
 * stream variants read their input fully into memory and delegate to the byte-array variants.
 * Responses carry empty Tink meta-data, so getContextFromMetaData rebuilds a decryption context
 * from the additional data alone.
 */
package com.sylerel.core.barricade.cryptography.tink.encryption;

import com.sylerel.core.barricade.cryptography.crypto.encryption.DecryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.DecryptionResponse;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionResponse;
import com.sylerel.core.barricade.cryptography.crypto.encryption.Encryptor;
import com.sylerel.core.barricade.cryptography.crypto.encryption.impl.BasicDecryptionContext;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.InternalKeyManager;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;
import com.sylerel.core.barricade.cryptography.util.impl.DestroyableByteArrayOutputStream;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.proto.AesGcmKey;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link Encryptor} that handles Tink based
 * encryption and decryption.
 *
 */
@Deprecated
public final class TinkEncryptor implements Encryptor {

  /**
   * The Tink encryptor logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TinkEncryptor.class);
  
  /**
   * The Tink cryptography services parent.
   */
  private final TinkCryptographyServices cryptographyServices;
  
  /**
   * Constructor given the parent cryptography services.
   */
  public TinkEncryptor(TinkCryptographyServices cryptographyServices) {
    LOG.info("Creating tink encryptor.");
    // The parent is required because every response and meta-data object built here is tied to it.
    if (cryptographyServices == null) {
      throw new IllegalArgumentException("Cannot create a Tink encryptor given null parent cryptography services.");
    }
    LOG.trace("Using parent crytpgoraphy services {} for Tink encryptor.", cryptographyServices.getIdentifier());
    this.cryptographyServices = cryptographyServices;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EncryptionResponse encrypt(Key key, byte[] plainText, OutputStream cipherText, EncryptionContext context)
      throws EncryptionException {

    LOG.debug("Encrypting with (byte[]).");
    
    // Sanity check
    if (key == null) {
      throw new IllegalArgumentException("Cannot encrypt with Tink given a null key.");
    }
    // Empty input is rejected along with null, so the stream variant also fails here when its
    // input stream holds no bytes.
    if ((plainText == null) || (plainText.length <= 0)) {
      throw new IllegalArgumentException("Cannot encrypt with Tink given a null or empty plain text buffer.");
    }
    if (cipherText == null) {
      throw new IllegalArgumentException("Cannot encrypt with Tink given a null cipher text output stream.");
    }
    
    // check the key purpose
    if ((key.getPurpose() == null) || (key.getPurpose() == Key.Purpose.UNSPECIFIED)) {
      // A missing or unspecified purpose only logs a warning, and encryption still goes ahead.
      LOG.warn("Encrypting with a key without a specified purpose.  The key may be in use for an invalid purpose.");
    } else {
      // Only the two purposes that include encryption pass through this empty branch; any other
      // declared purpose, such as DECRYPTION, throws.
      if ((key.getPurpose() == Key.Purpose.ENCRYPTION)
          || (key.getPurpose() == Key.Purpose.ENCRYPTION_DECRYPTION)) {
      } else {
        throw new InvalidEncryptionPurposeException("Attempting to encrypt with a key declared with purpose \"" + key.getPurpose() + "\".");
      }
    }
    
    // Prep
    byte[] additionalData = null;
    // Both arrays are declared outside the try, so the finally block can zero whichever ones were
    // set, even when encryption or writing fails.
    byte[] encrypted = null;

    try {

    
      // Get the additional data
      if (context != null) {
        // The finally block zeroes this same array, so the returned response asks the context for
        // the additional data again instead of reusing this variable.
        additionalData = context.getAdditionalData();
      }

      // Get the Tink AEAD
      Aead aead = getAead(key);
  
      // Perform encryption
      try {
        // Tink AES-GCM adds a random 12-byte nonce in front and a 16-byte tag at the end, so for
        // example 10 bytes of plain text become 38 bytes of output.
        encrypted  = aead.encrypt(plainText, additionalData);
      } catch (GeneralSecurityException gse) {
        // This is thrown inside the outer try, so it skips the IOException handler, but the
        // finally block still clears the arrays.
        throw new EncryptionException("An error occurred encrypting plain text with Tink.", gse);
      }
      
      // Write the cipher text
      cipherText.write(encrypted);
    
    
    } catch (IOException ioe) {
      // Only the write to the output stream raises IOException here, and part of the cipher text
      // may already have reached the stream.
      throw new EncryptionException("An error occurred writing cipher text to the given output stream.", ioe);
    } finally {
      // encrypted stays null when encryption itself failed, so there is nothing to clear.
      if (encrypted != null) {
        Arrays.fill(encrypted, (byte) 0x00);
      }
      if (additionalData != null) {
        Arrays.fill(additionalData, (byte) 0x00);
      }
    }
    
    // Return the response
    return new TinkEncryptionResponse(cryptographyServices, key, (context != null) ? context.getAdditionalData() : null);
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EncryptionResponse encrypt(Key key, InputStream plainText, OutputStream cipherText,
      EncryptionContext context) throws EncryptionException {
    
    LOG.debug("Encrypting with Tink (InputStream).");
    
    // Sanity check
    if (key == null) {
      throw new IllegalArgumentException("Cannot encrypt with Tink given a null key.");
    }
    if (plainText == null) {
      throw new IllegalArgumentException("Cannot encrypt with Tink given a null plain text input stream");
    }
    if (cipherText == null) {
      throw new IllegalArgumentException("Cannot encrypt with Tink goven a null cipher text output stream.");
    }
    
    // The 4096-byte chunk size only sets how reads are batched; the whole input is still held in
    // memory before encrypting.
    byte[] buffer = new byte[4096];
    
    /*
     * Loop through the input stream
     */
    try {
        
        // Load into memory
        try (DestroyableByteArrayOutputStream baos = new DestroyableByteArrayOutputStream()) {
          int numRead = -1;
          // read returns -1 at end of stream, while a zero-byte read just loops again.
          while ((numRead = plainText.read(buffer)) >= 0) {
            baos.write(buffer, 0, numRead);
          }
          LOG.debug("InputStream read into memory.  Calling encrypt (byte[]).");
          // Returning inside try-with-resources closes the in-memory copy once the byte-array
          // encrypt finishes. Exceptions from that call other than IOException pass straight out.
          return this.encrypt(key, baos.toByteArray(), cipherText, context);
        }
    
    } catch (IOException ioe) {
      throw new EncryptionException("An error occurred loading encryption input stream to encrypt.", ioe);
    } finally {
      // Clears the last chunk read, which still holds part of the plain text.
      Arrays.fill(buffer, (byte) 0x00);
    }
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DecryptionResponse decrypt(Key key, byte[] cipherText, OutputStream plainText,
      DecryptionContext context) throws EncryptionException {
    
    LOG.debug("Dncrypting with Tink (byte[]).");
    
    // Sanity check
    if (key == null) {
      throw new IllegalArgumentException("Cannot decrypt with Tink given a null key.");
    }
    // As with encryption, empty input is refused, so an empty cipher text stream also ends here.
    if ((cipherText == null) || (cipherText.length <= 0)) {
      throw new IllegalArgumentException("Cannot decrypt with Tink given a null or empty cipher text buffer.");
    }
    if (plainText == null) {
      throw new IllegalArgumentException("Cannot decrypt with Tink given a null plain text output stream.");
    }
    
    // check the key purpose
    if ((key.getPurpose() == null) || (key.getPurpose() == Key.Purpose.UNSPECIFIED)) {
      LOG.warn("Encrypting with a key without a specified purpose.  The key may be in use for an invalid purpose.");
    } else {
      // DECRYPTION and ENCRYPTION_DECRYPTION keys pass; an ENCRYPTION-only key is refused.
      if ((key.getPurpose() == Key.Purpose.DECRYPTION) || (key.getPurpose() == Key.Purpose.ENCRYPTION_DECRYPTION)) {
      } else {
        throw new InvalidEncryptionPurposeException("Attempting to decrypt with a key declared with purpose \"" + key.getPurpose() + "\".");
      }
    }

    
    // Prep
    byte[] additionalData = null;
    byte[] decrypted = null;

    try {

    
      // Get the additional data
      if (context != null) {
        additionalData = context.getAdditionalData();
      }

      // Get the Tink AEAD
      Aead aead = getAead(key);
  
      // Perform decryption
      try {
        // Tink checks the tag against the cipher text and the same additional data given at
        // encryption. A wrong key, altered bytes or different additional data raise
        // GeneralSecurityException, and nothing is written.
        decrypted = aead.decrypt(cipherText, additionalData);
      } catch (GeneralSecurityException gse) {
        throw new EncryptionException("An error occurred decryting cipher text with Tink.", gse);
      }
      
      // Write the plain text
      plainText.write(decrypted);
    
    
    } catch (IOException ioe) {
      throw new EncryptionException("An error occurred writing plain text to the given output stream.", ioe);
    } finally {
      // decrypted stays null when authentication or decryption failed.
      if (decrypted != null) {
        Arrays.fill(decrypted, (byte) 0x00);
      }
      if (additionalData != null) {
        Arrays.fill(additionalData, (byte) 0x00);
      }
    }
    
    // Return the response
    return new TinkDecryptionResponse(cryptographyServices, key, (context != null) ? context.getAdditionalData() : null);
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DecryptionResponse decrypt(Key key, InputStream cipherText, OutputStream plainText,
      DecryptionContext context) throws EncryptionException {
    
    LOG.debug("Decrypting with Tink (InputStream).");
    
    // Sanity check
    if (key == null) {
      throw new IllegalArgumentException("Cannot decrypt with Tink given a null key.");
    }
    if (plainText == null) {
      throw new IllegalArgumentException("Cannot decrypt with Tink given a null cipher text input stream");
    }
    if (cipherText == null) {
      throw new IllegalArgumentException("Cannot decrypt with Tink goven a null plain text output stream.");
    }
    
    // Reading mirrors the encrypt stream variant: the whole cipher text is buffered because Tink
    // needs it complete to check the tag.
    byte[] buffer = new byte[4096];
    
    /*
     * Loop through the input stream
     */
    try {
        
        // Load into memory
        try (DestroyableByteArrayOutputStream baos = new DestroyableByteArrayOutputStream()) {
          int numRead = -1;
          // A zero-byte read loops again; only -1 ends the input.
          while ((numRead = cipherText.read(buffer)) >= 0) {
            baos.write(buffer, 0, numRead);
          }
          LOG.debug("InputStream read into memory.  Calling decrypt (byte[]).");
          // The in-memory copy is closed after the byte-array decrypt returns its response.
          return this.decrypt(key, baos.toByteArray(), plainText, context);
        }
    
    } catch (IOException ioe) {
      throw new EncryptionException("An error occurred loading cipher text input stream to decrypt.", ioe);
    } finally {
      // Clears the last chunk, which still holds part of the cipher text.
      Arrays.fill(buffer, (byte) 0x00);
    }

    
  }
  
  /**
   * Gets the parent cryptography services of the Tink encryptor.
   * @return The parent cryptography services of the Tink encryptor.
   */
  protected TinkCryptographyServices getCryptographyServices() {
    return cryptographyServices;
  }

  /**
   * Gets the underlying Tink AEAD controlled by the given key.
   * @param key The key to use to obtain the Tink AEAD.
   * @return The Tink AEAD for the key.
   */
  private Aead getAead(Key key) throws EncryptionException {

    // Sanity check
    if (key == null) {
      throw new EncryptionException("Cannot get Tink AEAD given a null key.");
    }
    // Only these two key types are accepted because their raw bytes can be recovered through a key
    // manager.
    if (!((key instanceof WrappedKey) || (key instanceof HybridWrappedKey))) {
      throw new EncryptionException("Cannot get Tink AEAD.  Only wrapped key and hybrid wrapped keys are supported for encryption.");
    }
    
    // Get the raw key bytes depending on the type
    byte[] keyMaterial = null;
    if (key instanceof WrappedKey) {
      WrappedKey wk = (WrappedKey) key;
      // Unwrapping goes through InternalKeyManager, so a wrapped key held by any other manager is
      // refused.
      if (!(wk.getKeyManager() instanceof InternalKeyManager)) {
        throw new EncryptionException("Cannot get Tink AEAD. The key maager for the key is not an internal key manager.");
      }
      keyMaterial = ((InternalKeyManager) wk.getKeyManager()).unwrapKey(wk);
    } else {
      HybridWrappedKey hwk = (HybridWrappedKey) key;
      if (!(hwk.getKeyManager() instanceof InternalKeyManager)) {
        throw new EncryptionException("Cannot get Tink AEAD. The key maager for the key is not an internal key manager.");
      }
      // The hybrid branch follows the same rule, unwrapping through the internal manager.
      keyMaterial = ((InternalKeyManager) hwk.getKeyManager()).unwrapKey(hwk);
    }
    
    // Create an AES GCM key to use with Tink
    AesGcmKey tinkKey = AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(keyMaterial)).build();
    
    // Get the Tink AEAD
    try {
      // A new AEAD is built on every call straight from the key proto. This relies on the AES-GCM
      // type registered in the services' initialize. Tink accepts 16- or 32-byte AES-GCM keys and
      // raises GeneralSecurityException for other lengths.
      return Registry.getPrimitive("type.googleapis.com/google.crypto.tink.AesGcmKey", tinkKey, Aead.class);
    } catch (GeneralSecurityException gse) {
      throw new EncryptionException("An error occurred getting the Tink AEAD primitive.", gse);
    }
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DecryptionContext getContextFromMetaData(EncryptionMetaData metadata, byte[] additionalData)
      throws EncryptionException {
    
    if (metadata == null) {
      throw new IllegalArgumentException("Cannot create a Tink decryption context from null meta-data");
    }
    // Only Tink meta-data is accepted, although it carries nothing that the context uses.
    if (!(metadata instanceof TinkEncryptionMetaData)) {
      throw new IllegalArgumentException("Cannot create a Tink decryption context given a meta-data that is not of the Tink type.");
    }
    // Empty additional data is refused while null is allowed, so callers with no additional data
    // must pass null.
    if ((additionalData != null) && (additionalData.length <= 0)) {
      throw new IllegalArgumentException("Cannot create Tink decryption context.  Additional data provided with null length.");
    }
    
    // The meta-data holds no fields, so the context is built from the additional data alone.
    return new BasicDecryptionContext(additionalData);
    
  }

}
