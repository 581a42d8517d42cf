package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.KeyReferenceBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;

/**
 * This holds an encrypted key as bytes plus a reference to the key that wrapped it. The bytes are
 * owned by this object and are zeroed on shred.
 */
public abstract class AbstractWrappedKey extends AbstractKey implements WrappedKey {
	private final KeyReference wrappingKey;
	private final transient byte[] wrappedKey;
	
	/**
	 * Creates a new abstract Wrapped Key using the given key manager, wrapping
	 * key, and wrapped key bytes.
	 * 
	 * @param keyManager The key manager for this wrapped key.
	 * @param wrappingKey The key used to wrap the key.
	 * @param wrappedKey The wrapped (encrypted) key.
	 */
	protected AbstractWrappedKey(final KeyManager keyManager, final KeyReference wrappingKey, final byte[] wrappedKey) {
		super(keyManager);
		
		if(wrappingKey == null) {
			throw new IllegalArgumentException("Cannot create an abstract wrapped key given a null wrapping key.");
		}
		
		// Empty wrapped bytes are rejected, so the key length is never zero.
		if(wrappedKey == null || wrappedKey.length <= 0) {
			throw new IllegalArgumentException("Cannot create an abstract wrapped key given a null or empty wrapped key.");
		}
		
		this.wrappingKey = wrappingKey;
		
		// The bytes are copied so that later changes to the caller's array do not alter this key,
		// and shred zeroes only this copy.
		this.wrappedKey = new byte[wrappedKey.length];
		System.arraycopy(wrappedKey, 0, this.wrappedKey, 0, wrappedKey.length);
		
		// The length is that of the wrapped bytes, not of the key inside them. For example, 40
		// bytes gives 320 bits.
		this.setKeyLength(this.wrappedKey.length*8);
	}

	/**
	 * {@inheritDoc}
	 */
	public KeyReference getWrappingKey() {
		return this.wrappingKey;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getWrappedKey() {
		if(this.isShredded()) {
			throw new ShreddedKeyException("Invalid wrapped key access.  The wrapped key has been shredded.");
		}
		
		// A fresh copy is returned on each call, so callers cannot alter or clear the stored
		// bytes.
		byte[] copy = new byte[this.wrappedKey.length];
		System.arraycopy(this.wrappedKey, 0, copy, 0, this.wrappedKey.length);
		return copy;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shred() throws KeyException {
		// The bytes are zeroed before the wrapping key is shredded. If that shred throws, the
		// bytes are already zero but the flag stays unset.
		Arrays.fill(this.wrappedKey, (byte)0);
		this.wrappingKey.shred();
		this.setShredded();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Encoding getEncoding() throws EncodingException {
		Encoding keyReferenceEncoding = this.getWrappingKey().getEncoding();
		KeyReferenceBuffer kr = null;
		
		if(keyReferenceEncoding instanceof FrameworkEncoding) {
			kr = (KeyReferenceBuffer)((FrameworkEncoding)keyReferenceEncoding).getBuffer();
		} else {	
			try {
				kr = KeyReferenceBuffer.parseFrom(keyReferenceEncoding.getEncodedValue());
			} catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode wrapped key. An error occurred serailizing the key reference.", ipbe);
			}
		}
		
		WrappedKeyBuffer.Builder wrappedKeyBuilder = WrappedKeyBuffer.newBuilder();
		// getWrappedKey throws once the key is shredded, so a shredded key cannot be encoded.
		// ByteString.copyFrom makes one more copy for the buffer.
		wrappedKeyBuilder.setWrappedKey(ByteString.copyFrom(this.getWrappedKey())).setWrappingKey(kr);
		wrappedKeyBuilder.setPurpose(this.getEncodedPurpose());
		
		//let subclasses configure their own content
		this.customizeEncoding(wrappedKeyBuilder);
		
		WrappedKeyBuffer keyBuffer = wrappedKeyBuilder.build();
		
		//pack the key in a barricade envelope
		BarricadeEnvelope envelope = BarricadeEnvelope.newBuilder().
				setBufferType(BarricadeEnvelope.BufferType.WRAPPED_KEY).
				setDecoderId(this.getKeyManager().getIdentifier().getUUID()).
				setDecoderVersion(this.getKeyManager().getVersion().getVersionString()).
				setContent(keyBuffer.toByteString()).build();
		
		return new FrameworkEncoding<>(keyBuffer, envelope.toByteArray());
	}

	/**
	 * Allows implementing classes to append their own information to the wrapped
	 * key before it is packaged in the barricade envelope.
	 * 
	 * @param wrappedKeyBuilder An instance of the protocol buffer builder.
	 * @throws EncodingException An error occurred encoding the wrapped key.
	 */
	abstract protected void customizeEncoding(WrappedKeyBuffer.Builder wrappedKeyBuilder) throws EncodingException;
}
