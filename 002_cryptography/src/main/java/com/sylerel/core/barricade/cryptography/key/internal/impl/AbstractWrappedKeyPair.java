package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKeyPair;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * This pairs a public key with a wrapped private key. Shredding the pair shreds the private key.
 */
public abstract class AbstractWrappedKeyPair extends AbstractKeyPair implements WrappedKeyPair {
	/**
	 * Transient keeps the wrapped private key out of default Java serialization.
	 */
	private final transient WrappedKey privateKey;
	
	/**
	 * Creates a new abstract wrapped key pair using the given key manager,
	 * public key, and wrapped private key.
	 * 
	 * @param keyManager The key manager for this wrapped key pair.
	 * @param publicKey The public key to use for this wrapped key pair.
	 * @param privateKey The wrapped private key to use for this wrapped key pair.
	 */
	public AbstractWrappedKeyPair(final KeyManager keyManager, final PublicKey publicKey, final WrappedKey privateKey) {
		super(keyManager, publicKey);
		
		if(privateKey == null) {
			throw new IllegalArgumentException("Cannot create an abstract wrapped key pair given a null wrapped private key.");
		}
		
		this.privateKey = privateKey;
	}

	/**
	 * {@inheritDoc}
	 */
	public WrappedKey getPrivateKey() {
		// After shred, getEncoding also fails here, because it reads the private key through this
		// getter.
		if(this.isShredded()) {
			throw new ShreddedKeyException("Invalid private key access.  The private key has been shredded.");
		}
		
		return this.privateKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shred() throws KeyException {
		// The private key is shredded first. If that throws, the flag stays unset and
		// getPrivateKey keeps returning the key.
		this.privateKey.shred();
		this.setShredded();
	}

	/**
	 * {@inheritDoc}
	 */
	public Encoding getEncoding() throws EncodingException {
		Encoding privateKeyEncoding = this.getPrivateKey().getEncoding();
		WrappedKeyBuffer privKey = null;
		
		// The parsed buffer of a FrameworkEncoding is reused. Any other encoding must have an
		// encoded value that parses as a WrappedKeyBuffer.
		if(privateKeyEncoding instanceof FrameworkEncoding) {
			privKey = (WrappedKeyBuffer)((FrameworkEncoding)privateKeyEncoding).getBuffer();
		} else {
			try {
				privKey = WrappedKeyBuffer.parseFrom(privateKeyEncoding.getEncodedValue());
			} catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode wrapped key pair.  An error occurred serialziing the warpped private key.", ipbe);
			}
		}
		
		Encoding publicKeyEncoding = this.getPublicKey().getEncoding();
		PublicKeyBuffer pubKey = null;
		
		// The public key follows the same rule, using PublicKeyBuffer.
		if(publicKeyEncoding instanceof FrameworkEncoding) {
			pubKey = (PublicKeyBuffer)((FrameworkEncoding)publicKeyEncoding).getBuffer();
		} else {
			try {
				pubKey = PublicKeyBuffer.parseFrom(publicKeyEncoding.getEncodedValue());
			} catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode wrapped key pair.  An error occurred serialziing the public key.", ipbe);
			}
		}
		
		WrappedKeyPairBuffer.Builder wrappedKeyPairBuilder = WrappedKeyPairBuffer.newBuilder();
		wrappedKeyPairBuilder.setPrivateKey(privKey).setPublicKey(pubKey);
		
		//let subclasses configure their own content before they are sent
		this.customizeEncoding(wrappedKeyPairBuilder);
		
		// The buffer is built after customizeEncoding, which sees both keys already set on the
		// builder.
		WrappedKeyPairBuffer keyBuffer = wrappedKeyPairBuilder.build();
		
		//package the buffer in an envelope
		BarricadeEnvelope envelope = BarricadeEnvelope.newBuilder().
				setBufferType(BarricadeEnvelope.BufferType.WRAPPED_KEY_PAIR).
				setDecoderId(this.getKeyManager().getIdentifier().getUUID()).
				setDecoderVersion(this.getKeyManager().getVersion().getVersionString()).
				setContent(keyBuffer.toByteString()).build();
		
		// The envelope records the buffer type and the key manager's identifier and version. The
		// buffer is returned with it so enclosing encoders can skip reparsing.
		return new FrameworkEncoding<>(keyBuffer, envelope.toByteArray());
	}
	
	/**
	 * Allows for implementors to configure their own parameters on the
	 * protocol buffer.
	 * 
	 * @param wrappedKeyPairBuilder The protocol buffer builder from which we should serialize data from.
	 * @throws EncodingException An error occurred encoding the wrapped key pair.
	 */
	protected abstract void customizeEncoding(WrappedKeyPairBuffer.Builder wrappedKeyPairBuilder) throws EncodingException;
}
