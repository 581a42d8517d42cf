/*
 * Holds a public wrapping key together with a private copy of the bytes it wrapped, and reports
 * the key length from those bytes. Reads hand out copies and are refused once the key is shredded;
 * shredding zeroes the bytes and also shreds the wrapping key. getEncoding nests the wrapping
 * key's PublicKeyBuffer and the wrapped bytes in a HybridWrappedKeyBuffer. It then lets the
 * subclass adjust that buffer and seals it in a BarricadeEnvelope tagged with the key manager's
 * identity.
 */
package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.HybridWrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;

public abstract class AbstractHybridWrappedKey extends AbstractKey implements HybridWrappedKey {

	/**
	 * The public key used to wrap this hybrid key.
	 */
	private final PublicKey wrappingKey;

	/**
	 * The wrapped key material.
	 */
	private final transient byte[] wrappedKey;

	protected AbstractHybridWrappedKey(KeyManager keyManager, PublicKey wrappingKey, byte[] wrappedKey) {
		super(keyManager);
		
		if (wrappingKey == null) {
			throw new IllegalArgumentException("Cannot create an abstract hybrid wrapped key given a null wrapping key.");
		}

		if (wrappedKey == null || wrappedKey.length <= 0) {
			throw new IllegalArgumentException("Cannot create an abstract hybrid wrapped key given a null or empty wrapped key.");
		}
		
		this.wrappingKey = wrappingKey;

		// Keep a private copy so later changes to the caller's array cannot alter this key, and so
		// shred zeroes only this copy.
		this.wrappedKey = new byte[wrappedKey.length];
		System.arraycopy(wrappedKey, 0, this.wrappedKey, 0, wrappedKey.length);
		
		// The length is recorded in bits, so a 32-byte wrapped key gives 256.
		setKeyLength(this.wrappedKey.length * 8);
	}

	@Override
	public PublicKey getWrappingKey() {
		return wrappingKey;
	}

	@Override
	public byte[] getWrappedKey() {
		// After shred the stored bytes are all zeros, so access fails instead of returning them.
		if (isShredded()) {
			throw new ShreddedKeyException("Invalid wrapped key access.  The wrapped key has been shredded.");
		}
		
		// Hand out a copy so callers can neither change nor zero the stored bytes.
		byte[] copy = new byte[wrappedKey.length];
		System.arraycopy(wrappedKey, 0, copy, 0, wrappedKey.length);
		
		return copy;
	}
	
	@Override
	public void shred() throws KeyException {
		// The wrapping key is the same object passed to the constructor, so shredding it here also
		// affects every other holder of that object.
		Arrays.fill(wrappedKey, (byte)0);
		wrappingKey.shred();
		
		setShredded();
	}
	
	@Override
	public Encoding getEncoding() throws EncodingException {
		Encoding publicKeyEncoding = getWrappingKey().getEncoding();
		
		PublicKeyBuffer pk = null;
		// Reuse the already built buffer when the encoding carries one; otherwise parse the
		// encoded bytes.
		if (publicKeyEncoding instanceof FrameworkEncoding) {
			pk = (PublicKeyBuffer)((FrameworkEncoding)publicKeyEncoding).getBuffer();
		}
		else {
			try {
				pk = PublicKeyBuffer.parseFrom(publicKeyEncoding.getEncodedValue());
			}
			catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode hybrid wrapped key. An error occurred serailizing the public key.", ipbe);
			}
		}
		
		HybridWrappedKeyBuffer.Builder hybridWrappedKeyBuilder = HybridWrappedKeyBuffer.newBuilder();
		hybridWrappedKeyBuilder.setWrappingKey(pk);
		
		// This goes through getWrappedKey, so encoding a shredded key throws ShreddedKeyException.
		hybridWrappedKeyBuilder.setWrappedKey(ByteString.copyFrom(getWrappedKey()));
		
		// The subclass hook runs after the standard fields are set, so it can add to them or
		// overwrite them.
		customizeEncoding(hybridWrappedKeyBuilder);
		
		HybridWrappedKeyBuffer keyBuffer = hybridWrappedKeyBuilder.build();

		BarricadeEnvelope envelope = BarricadeEnvelope.newBuilder()
				.setBufferType(BarricadeEnvelope.BufferType.HYBRID_WRAPPED_KEY)
				.setDecoderId(getKeyManager().getIdentifier().getUUID())
				.setDecoderVersion(getKeyManager().getVersion().getVersionString())
				.setContent(keyBuffer.toByteString()).build();

		// Return the built buffer with the envelope bytes so in-process callers can reuse it
		// without parsing, as this method does for the wrapping key.
		return new FrameworkEncoding<>(keyBuffer, envelope.toByteArray());
	}
	
	protected abstract void customizeEncoding(HybridWrappedKeyBuffer.Builder hybridWrappedKeyBuilder) throws EncodingException;
}
