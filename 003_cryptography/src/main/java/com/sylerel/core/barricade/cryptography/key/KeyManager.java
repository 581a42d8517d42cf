/*
 * Generates and loads keys, and carries an identifier and a version of its own. Wrapping under a
 * KeyReference yields a WrappedKey, and wrapping under a PublicKey yields a HybridWrappedKey. The
 * KeyReference overloads of generateKey and loadWrappedKey, and the PublicKey overload of
 * generateKey, each come in a short form and a long form that adds purpose and type. The
 * KeyReference long forms also add symmetry. A pair combines a public key with either a private
 * KeyReference or a WrappedKey private half. rewrap moves an existing WrappedKey under a new
 * KeyReference or PublicKey.
 */
package com.sylerel.core.barricade.cryptography.key;

import com.sylerel.core.barricade.cryptography.util.Identified;
import com.sylerel.core.barricade.cryptography.util.Versioned;

public interface KeyManager extends Identified, Versioned {

	byte[] getApplicationSalt() throws KeyException;

	KeyReference getKeyReference (String id, String version) throws KeyException;

	WrappedKey generateKey (KeyReference key, int length) throws KeyException;

	WrappedKey generateKey (KeyReference key, int length, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException;

	HybridWrappedKey generateKey (PublicKey key, int length) throws KeyException;

	HybridWrappedKey generateKey (PublicKey key, int length, Key.Purpose purpose, String type) throws KeyException;

	WrappedKey loadWrappedKey (KeyReference wrappingKey, byte[] wrappedKey) throws KeyException;

	WrappedKey loadWrappedKey (KeyReference wrappingKey, byte[] wrappedKey, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException;

	HybridWrappedKey loadWrappedKey (PublicKey wrappingKey, byte[] wrappedKey) throws KeyException;

	/**
	 * Builds a public key from its type and its encoded key material.
	 */
	PublicKey loadPublicKey (String type, String keyMaterial) throws KeyException;

	PublicKey loadPublicKey (KeyReference privateKey) throws KeyException;

	ReferenceKeyPair loadReferenceKeyPair (PublicKey publicKey, KeyReference privateKey) throws KeyException;

	WrappedKeyPair generateWrappedKeyPair (KeyReference wrappingKey, int length, String curve) throws KeyException;
	
	WrappedKeyPair loadWrappedKeyPair (PublicKey publicKey, WrappedKey wrappedPrivateKey) throws KeyException;
	
	WrappedKey rewrap (WrappedKey wrappedKey, KeyReference newWrappingKey) throws KeyException;

	HybridWrappedKey rewrap (WrappedKey wrappedKey, PublicKey newWrappingKey) throws KeyException;

}
