package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * Abstract base implementation of the Key interface.
 */
public abstract class AbstractKey implements Key {

	private final KeyManager keyManager;
	/**
	 * -1 means the length has not been set yet.
	 */
	private int keyLength = -1;
	/**
	 * Symmetry and purpose default to UNSPECIFIED until a subclass sets them.
	 */
	private Symmetry symmetry = Symmetry.UNSPECIFIED;
	private Purpose purpose = Purpose.UNSPECIFIED;
	/**
	 * Stays null until setType is called.
	 */
	private String type;
	private boolean resolved;
	private boolean shredded;

	private final BasicAnnotations annotations = new BasicAnnotations();

	/**
	 * Constructs a new abstract key given a key manager.
	 * 
	 * @param keyManager
	 *            The key manager for the key.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the key manager is invalid. 
	 */
	protected AbstractKey(KeyManager keyManager) {
		// The key manager is required and fixed for the key's lifetime.
		if (keyManager == null) {
			throw new IllegalArgumentException("Cannot create an abstract key given a null key manager.");
		}
		this.keyManager = keyManager;
	}

	@Override
	public KeyManager getKeyManager() {
		return keyManager;
	}

	@Override
	public Symmetry getSymmetry() throws KeyException {
		return this.symmetry; 
	}

	protected void setSymmetry(Symmetry symmetry) {
		this.symmetry = symmetry;
	}

	@Override
	public int getKeyLength() throws KeyException {
		return this.keyLength;
	}

	protected void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}
	
	@Override
	public Purpose getPurpose() throws KeyException {
		return this.purpose;
	}
	
	protected void setPurpose(Purpose purpose) {
		this.purpose = purpose;
	}
	
	@Override
	public String getType() throws KeyException {
		return this.type;
	}

	protected void setType(String type) {
		this.type = type;
	}
	
	@Override
	public boolean isResolved() throws KeyException {
		return this.resolved;
	}
	
	protected void setResolved(boolean resolved) {
		this.resolved = resolved;
	}
	
	@Override
	public boolean isShredded() throws KeyException {
		return this.shredded;
	}

	/**
	 * Shredding is one-way. Nothing in this class clears the flag.
	 */
	protected void setShredded() {
		shredded = true;
	}
	
	@Override
	public void close() throws Exception {
		// Closing always shreds the key, so try-with-resources destroys the material on exit.
		shred();
	}

	@Override
	public Annotations getAnnotations() {
		// Returns the live annotations object, so annotations added later are visible through it.
		return this.annotations;
	}

	/**
	 * Adds an annotation to the key.
	 * 
	 * @param key
	 *            The key of the annotation to add.
	 * @param value
	 *            The value of the annotation.
	 * @param persistent
	 *            Whether the annotation is persistent.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the key is null or empty.
	 */
	protected void addAnnotation(String key, String value, boolean persistent) {
		// Only the annotation key is checked. A null value is accepted.
		if (key == null || key.isEmpty()) {
			throw new IllegalArgumentException("Cannot add an annotation with a null or empty key.");
		}
		annotations.addAnnotation(new BasicAnnotation(key, value, persistent));
	}
	
	/**
	 * Common method to get the encoded purpose from the key's purpose.
	 *
	 * @throws EncodingException
	 *             Thrown if there was a problem encoding the purpose.
	 */	
	protected com.sylerel.core.barricade.cryptography.serialization.internal.Purpose getEncodedPurpose()
			throws EncodingException {
		// A null purpose yields null instead of an exception.
		if (this.getPurpose() == null) {
			return null;
		}
		
		// Maps each key purpose to the serialization enum of the same name. A new purpose not
		// listed here falls to default and throws EncodingException.
		switch (this.getPurpose()) {
		case UNSPECIFIED:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.UNSPECIFIED;
		case ENCRYPTION_DECRYPTION:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.ENCRYPTION_DECRYPTION;
		case ENCRYPTION:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.ENCRYPTION;
		case DECRYPTION:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.DECRYPTION;
		case HASHING:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.HASHING;
		case SIGNING:
			return com.sylerel.core.barricade.cryptography.serialization.internal.Purpose.SIGNING;
		default:
			throw new EncodingException("The purpose \"" + this.getPurpose() + "\" is not a recognized encodable purpose.");
		}
	}

}
