package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.ReferenceKeyPair;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.KeyReferenceBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.ReferenceKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Defines an abstract implementation of the <b><i>ReferenceKeyPair</i></b>
 * specification.
 */
public abstract class AbstractReferenceKeyPair extends AbstractKeyPair implements ReferenceKeyPair {	
	/**
	 * The private key is held only as a reference. Transient keeps it out of default Java
	 * serialization.
	 */
	private final transient KeyReference privateKey;			
	
	/**
	 * Creates a new abstract reference key pair using the given key manager,
	 * public key, and private key reference.
	 * 
	 * @param keyManager The key manager for this reference key pair.
	 * @param publicKey The public key to use for this key pair.
	 * @param privateKey The reference to the private key for this key pair.
	 */
	public AbstractReferenceKeyPair(final KeyManager keyManager, final PublicKey publicKey, final KeyReference privateKey) {
		super(keyManager, publicKey);
		
		// This is checked after the superclass constructor, which handles the public key.
		if(privateKey == null) {
			throw new IllegalArgumentException("Cannot create an abstract reference key pair given a null private key reference.");
		}
		
		this.privateKey = privateKey;
	}

	/**
	 * {@inheritDoc}
	 */
	public KeyReference getPrivateKey() {
		// Once the pair is shredded, every path that reads the private key fails here, including
		// getEncoding.
		if(isShredded()) {
			throw new ShreddedKeyException("Invalid private key access.  The private key has been shredded.");
		}
		
		return this.privateKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shred() throws KeyException {
		// The reference is shredded before the flag is set. If its shred throws, the pair stays
		// unshredded and the reference is still returned.
		this.privateKey.shred();
		this.setShredded();
	}

	/**
	 * {@inheritDoc}
	 */
	public Encoding getEncoding() throws EncodingException {
		// This reads through getPrivateKey, so encoding a shredded pair throws
		// ShreddedKeyException.
		Encoding privateKeyEncoding = this.getPrivateKey().getEncoding();
		KeyReferenceBuffer privKey = null;
		
		// A FrameworkEncoding already carries the parsed buffer, which is reused. Any other
		// encoding must have an encoded value that parses as a KeyReferenceBuffer.
		if(privateKeyEncoding instanceof FrameworkEncoding) {
			privKey = (KeyReferenceBuffer)((FrameworkEncoding)privateKeyEncoding).getBuffer();
		} else {
			try {
				privKey = KeyReferenceBuffer.parseFrom(privateKeyEncoding.getEncodedValue());
			} catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode reference key pair.  An error occurred serialziing the private key reference.", ipbe);
			}
		}
		
		Encoding publicKeyEncoding = this.getPublicKey().getEncoding();
		PublicKeyBuffer pubKey = null;
		
		if(publicKeyEncoding instanceof FrameworkEncoding) {
			pubKey = (PublicKeyBuffer)((FrameworkEncoding)publicKeyEncoding).getBuffer();
		} else {
			try {
				pubKey = PublicKeyBuffer.parseFrom(publicKeyEncoding.getEncodedValue());
			} catch (InvalidProtocolBufferException ipbe) {
				throw new EncodingException("Cannot encode reference key pair.  An error occurred serialziing the public key.", ipbe);
			}
		}
		
		ReferenceKeyPairBuffer.Builder referenceKeyPairBuilder = ReferenceKeyPairBuffer.newBuilder();
		referenceKeyPairBuilder.setPrivateKey(privKey).setPublicKey(pubKey);
		
		//let subclasses configure their own content
		this.customizeEncoding(referenceKeyPairBuilder);
		
		// The buffer is built after customizeEncoding, which sees both keys already set and may
		// overwrite them.
		ReferenceKeyPairBuffer keyBuffer = referenceKeyPairBuilder.build();
		
		//package the key in a barricade envelope
		BarricadeEnvelope envelope = BarricadeEnvelope.newBuilder().
				setBufferType(BarricadeEnvelope.BufferType.REFERENCE_KEY_PAIR).
				setDecoderId(this.getKeyManager().getIdentifier().getUUID()).
				setDecoderVersion(this.getKeyManager().getVersion().getVersionString()).
				setContent(keyBuffer.toByteString()).build();
		
		// The built buffer is kept alongside the envelope bytes. Enclosing encoders can then take
		// it through a FrameworkEncoding branch without parsing.
		return new FrameworkEncoding<>(keyBuffer, envelope.toByteArray());
	}
	
	/**
	 * Allows implementing classes to add their own content to the reference
	 * key pair buffer before it is packaged.
	 * 
	 * @param referenceKeyPairBuilder An instance of the protocol buffer builder.
	 * @throws EncodingException An error occurred encoding the reference key pair.
	 */
	abstract protected void customizeEncoding(ReferenceKeyPairBuffer.Builder referenceKeyPairBuilder) throws EncodingException;
}
