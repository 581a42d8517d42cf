package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.EllipticCurvePublicKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class AbstractEllipticCurvePublicKey extends AbstractPublicKey implements EllipticCurvePublicKey {

	private final ECPublicKey ellipticKey;
	
	public AbstractEllipticCurvePublicKey(KeyManager keyManager, String keyMaterial, Key.Purpose purpose, String type) {
		super(keyManager, keyMaterial, purpose, type);

		// Reads the material through getKeyMaterial after the superclass has stored it; it must be
		// an X.509 SubjectPublicKeyInfo encoding.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getKeyMaterial());
		
		PublicKey pubKey = null;
		try {
			pubKey = KeyFactory.getInstance("EC").generatePublic(keySpec);
		} catch (InvalidKeySpecException ike) {
			throw new KeyException("Cannot decode public key.", ike);
		} catch (NoSuchAlgorithmException nsae) {
			throw new KeyException("Cannot decode public key.", nsae);
		}
		
		// The cast relies on the "EC" KeyFactory producing an ECPublicKey.
		ellipticKey = (ECPublicKey)pubKey;
		
		// set the number of bits in this key
		final int bitLength = ellipticKey.getParams().getCurve().getField().getFieldSize();

		// Accept keys on 256, 384 and 521 bit curves. The curve's size is read rather than the
		// affine X coordinate's, which is shorter whenever it has leading zero bits.
		if (bitLength == 256 || bitLength == 384 || bitLength == 521) {
			// The recorded length is the curve size, for example 256 for P-256.
			setKeyLength(bitLength);
		}
		else {
			// Any other curve size fails with IllegalArgumentException rather than KeyException.
			throw new IllegalArgumentException("Invalid key length.  Only elliptic curve keys of length 256, 384, or 521 bits are supported.");
		}
	}
	
	/**
	 * Mirrors the String constructor, so the parsing and length rules must be kept in sync between
	 * the two.
	 */
	public AbstractEllipticCurvePublicKey(KeyManager keyManager, byte[] keyMaterial, Key.Purpose purpose, String type) {
		super(keyManager, keyMaterial, purpose, type);

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getKeyMaterial());
		
		PublicKey pubKey = null;
		try {
			pubKey = KeyFactory.getInstance("EC").generatePublic(keySpec);
		} catch (InvalidKeySpecException ike) {
			throw new KeyException("Cannot decode public key.", ike);
		} catch (NoSuchAlgorithmException nsae) {
			throw new KeyException("Cannot decode public key.", nsae);
		}
		
		ellipticKey = (ECPublicKey)pubKey;

		// set the number of bits in this key
		final int bitLength = ellipticKey.getParams().getCurve().getField().getFieldSize();

		// Accept keys on 256, 384 and 521 bit curves. The curve's size is read rather than the
		// affine X coordinate's, which is shorter whenever it has leading zero bits.
		if (bitLength == 256 || bitLength == 384 || bitLength == 521) {
			setKeyLength(bitLength);
		}
		else {
			throw new IllegalArgumentException("Invalid key length.  Only elliptic curve keys of length 256, 384, or 521 bits are supported.");
		}
	}

	/**
	 * Elliptic curve public keys add no extra fields to the public key buffer.
	 */
	@Override
	protected void customizeEncoding(PublicKeyBuffer.Builder ellipticCurveKeyBuilder) throws EncodingException {
		// Nothing to do here...
	}
}
