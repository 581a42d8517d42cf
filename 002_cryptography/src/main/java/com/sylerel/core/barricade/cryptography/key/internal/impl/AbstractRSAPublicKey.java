/*
 * Wraps an X.509-encoded RSA public key for OAEP encryption. Each constructor decodes the key
 * material through the JCA RSA KeyFactory and records the modulus bit length as the key length.
 * When the purpose allows encryption, it picks an OAEP cipher and matching parameters from the
 * type string. encrypt then reinitialises that shared cipher on every call before running doFinal.
 * customizeEncoding adds nothing to the public key buffer.
 */
package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.RSAPublicKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * This class extends the <b><i>AbstractPublicKey</i></b> class to provide an
 * implementation of the RSA public key specification.
 */
public abstract class AbstractRSAPublicKey extends AbstractPublicKey implements RSAPublicKey {
	/**
	 * Decoded JCA key; encrypt passes it to cipher.init on every call.
	 */
	private final java.security.interfaces.RSAPublicKey rsaKey;
	/**
	 * Null when the purpose rules out encryption; otherwise one instance reused by every encrypt
	 * call.
	 */
	private final Cipher cipher;
	/**
	 * Explicit OAEP settings handed to cipher.init together with the key; null whenever cipher is
	 * null.
	 */
	private final OAEPParameterSpec oaepParams;
	
	/**
	 * Creates a new abstract RSA public key using the provided key manager,
	 * external key, purpose, and type
	 * 
	 * @param keyManager The key manager for this key.
	 * @param keyMaterial The encoded external key.
	 * @param purpose The key purpose.
	 * @param type The key type.
	 * 
	 * @throws KeyException An error occurred building the RSA public key.
	 */
	public AbstractRSAPublicKey(final KeyManager keyManager, final String keyMaterial, final Key.Purpose purpose, final String type) throws KeyException {
		super(keyManager, keyMaterial, purpose, type);		
		
		// getKeyMaterial() must yield DER SubjectPublicKeyInfo bytes; any other format makes
		// generatePublic throw InvalidKeySpecException.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getKeyMaterial());
		PublicKey pubKey = null;
		
		try {
			// Both failure modes below become a KeyException, so callers only ever see
			// KeyException from decoding.
			pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
		} catch(InvalidKeySpecException ike) {
			throw new KeyException("Cannot decode public key.", ike);
		} catch (NoSuchAlgorithmException nsae) {
			throw new KeyException("Cannot decode public key.", nsae);
		}
		
		this.rsaKey = (java.security.interfaces.RSAPublicKey)pubKey;
		// Key length comes from the modulus, not the encoded size: a 2048-bit modulus gives 2048.
		this.setKeyLength(this.rsaKey.getModulus().bitLength());
		
		// Only these three purposes get a cipher; the same test guards encrypt, so it never
		// reaches a null cipher.
		if(this.getPurpose() == Key.Purpose.UNSPECIFIED || this.getPurpose() == Key.Purpose.ENCRYPTION || this.getPurpose() == Key.Purpose.ENCRYPTION_DECRYPTION) {
			// Substring match, tested in order: a type containing both "SHA256" and "SHA512" gets
			// SHA-256.
			if(type.contains("SHA256")) {
				try {
					this.cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
				} catch (NoSuchAlgorithmException nsae) {
					throw new KeyException("An error occurred loading RSA OAEP 256.", nsae);
				} catch (NoSuchPaddingException nspe) {
					throw new KeyException("An error occurred loading cipher padding OAEP 256", nspe);
				}
				
				// Passing explicit parameters pins MGF1 to SHA-256, the same digest as OAEP,
				// instead of leaving the mask digest to the provider default.
				this.oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
			} else if (type.contains("SHA512")) {
				try {
					this.cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-512AndMGF1Padding");
				} catch (NoSuchAlgorithmException nsae) {
					throw new KeyException("An error occurred loading RSA OAEP 512.", nsae);
				} catch (NoSuchPaddingException nspe) {
					throw new KeyException("An error occurred loading cipher padding OAEP 512", nspe);
				}
				
				// As in the SHA-256 branch, MGF1 is pinned to the same digest, here SHA-512.
				this.oaepParams = new OAEPParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, PSource.PSpecified.DEFAULT);
			} else {
				// An encryption-capable purpose with an unrecognised type fails construction
				// rather than producing a key that cannot encrypt.
				throw new KeyException("The type \""+type+"\" does not match a valid cipher padding.");
			}
		} else {
			// Both fields are final, so every branch must assign them; other purposes get nulls.
			this.cipher = null;
			this.oaepParams = null;
		}
	}
	
	/**
	 * Creates a new abstract RSA public key using the provided key manager,
	 * external key, purpose, and type
	 * 
	 * @param keyManager The key manager for this key.
	 * @param keyMaterial The encoded external key.
	 * @param purpose The key purpose.
	 * @param type The key type.
	 * 
	 * @throws KeyException An error occurred building the RSA public key.
	 */
	public AbstractRSAPublicKey(final KeyManager keyManager, final byte[] keyMaterial, final Key.Purpose purpose, final String type) throws KeyException {
		// Repeats the String constructor's decoding and cipher selection step for step; keep the
		// two in sync when changing either.
		super(keyManager, keyMaterial, purpose, type);		
		
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getKeyMaterial());
		PublicKey pubKey = null;
		
		try {
			pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
		} catch (InvalidKeySpecException ike) {
			throw new KeyException("Cannot decode public key.", ike);
		} catch (NoSuchAlgorithmException nsae) {
			throw new KeyException("Cannot decode public key.", nsae);
		}
		
		this.rsaKey = (java.security.interfaces.RSAPublicKey)pubKey;
		this.setKeyLength(this.rsaKey.getModulus().bitLength());
		
		if(this.getPurpose() == Key.Purpose.UNSPECIFIED || this.getPurpose() == Key.Purpose.ENCRYPTION || this.getPurpose() == Key.Purpose.ENCRYPTION_DECRYPTION) {
			// The same ordered substring test as the String constructor: SHA256 wins over SHA512.
			if(type.contains("SHA256")) {
				try {
					this.cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
				} catch (NoSuchAlgorithmException nsae) {
					throw new KeyException("An error occurred loading RSA OAEP 256.", nsae);
				} catch (NoSuchPaddingException nspe) {
					throw new KeyException("An error occurred loading cipher padding OAEP 256", nspe);
				}
				
				this.oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
			} else if (type.contains("SHA512")) {
				try {
					this.cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-512AndMGF1Padding");
				} catch (NoSuchAlgorithmException nsae) {
					throw new KeyException("An error occurred loading RSA OAEP 512.", nsae);
				} catch (NoSuchPaddingException nspe) {
					throw new KeyException("An error occurred loading cipher padding OAEP 512", nspe);
				}
				
				this.oaepParams = new OAEPParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, PSource.PSpecified.DEFAULT);
			} else {
				throw new KeyException("The type \""+type+"\" does not match a valid cipher padding.");
			}
		} else {
			this.cipher = null;
			this.oaepParams = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public byte[] encrypt(final byte[] data) throws KeyException {
		// Null and zero-length input are rejected before any purpose or cipher work.
		if(data == null || data.length <= 0) {
			throw new IllegalArgumentException("Cannot encrypt null or empty data.");
		}
		
		if(this.getPurpose() == Key.Purpose.UNSPECIFIED || this.getPurpose() == Key.Purpose.ENCRYPTION || this.getPurpose() == Key.Purpose.ENCRYPTION_DECRYPTION) {
			try {
				// init runs on each call, resetting the shared cipher with the stored key and OAEP
				// parameters.
				this.cipher.init(Cipher.ENCRYPT_MODE, this.rsaKey, this.oaepParams);
			} catch(InvalidKeyException ike) {
				throw new KeyException("An error occurred using the key to initiate the cipher.", ike);
			} catch(InvalidAlgorithmParameterException iape) {
				throw new KeyException("An error occurred using determined parameters to initiate the cipher.", iape);
			}
			
			try {
				// OAEP limits the plaintext to modulus bytes minus twice the digest size minus 2:
				// for 2048-bit RSA with SHA-256, that is 256 - 64 - 2 = 190 bytes. Longer input
				// raises IllegalBlockSizeException, reported as KeyException.
				return this.cipher.doFinal(data);
			} catch(IllegalBlockSizeException ibse) {
				throw new KeyException("A block size exception occurred encrypting data.", ibse);
			} catch(BadPaddingException bpe) {
				throw new KeyException("A padding exception occurred encrypting data.", bpe);
			}
		}
		
		// Reached only for purposes that the constructor left without a cipher.
		throw new KeyException("Cannot encrypt the given data.  This keys purpose \""+this.getPurpose()+"\" does not allow for encryption.");
	}

	/**
	 * RSA public keys add no fields of their own to the public key buffer.
	 */
	@Override
	protected void customizeEncoding(PublicKeyBuffer.Builder rsaPublicKeyBuilder) throws EncodingException {}	
}
