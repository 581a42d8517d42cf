package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.internal.Decoder;
import com.sylerel.core.barricade.cryptography.internal.DecodingException;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.InternalKeyManager;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.HybridWrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.KeyReferenceBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.Purpose;
import com.sylerel.core.barricade.cryptography.serialization.internal.ReferenceKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Version;
import com.sylerel.core.barricade.cryptography.util.internal.BarricadeEncoding;
import com.sylerel.core.barricade.cryptography.util.internal.SimpleVersion;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;

import java.util.Objects;

/**
 * The base implementation of a Barricade key manager.
 *
 */
public abstract class AbstractKeyManager implements KeyManager, InternalKeyManager, Decoder {

    /**
     * The identifier of this key manager.
     */
    private final Identifier identifier;

    /**
     * The version of this key manager.
     */
    private final Version version;


    /**
     * Creates a key manager.
     *
     * @param identifier The key manager's identifier.
     * @param version    The key manager's version.
     * @throws IllegalArgumentException The supplied id or version is null.
     */
    protected AbstractKeyManager(Identifier identifier, Version version) {

        // Both values are required: acceptsEncoding and decode compare envelopes against them, and
        // the keys' getEncoding methods write them into every envelope.
        if (identifier == null) {

            throw new IllegalArgumentException("Cannot create an abstract key manager given a null identifier.");

        } else if (version == null) {

            throw new IllegalArgumentException("Cannot create an abstract key manager given a null version.");

        }

        this.identifier = identifier;
        this.version = version;

    }


    @Override
    public Identifier getIdentifier() {

        return identifier;

    }


    @Override
    public Version getVersion() {

        return version;

    }


    /**
     * Reports unsupported input by returning false rather than throwing. Only BarricadeEncoding
     * instances are examined, so an encoding holding raw envelope bytes is never accepted here,
     * even though decode can parse one.
     */
    @Override
    public boolean acceptsEncoding(Encoding encoding) throws DecodingException {

        if (encoding == null) {

            return false;

        } else if (!(encoding instanceof BarricadeEncoding)) {

            return false;

        }

        BarricadeEnvelope envelope = ((BarricadeEncoding) encoding).getEnvelope();

        // If the id is not this value, the encoding is not for this key manager.
        if (!Objects.equals(getIdentifier().getUUID(), envelope.getDecoderId())) {

            return false;

        }

        // If the version is present and the version of this key manager is less than the decoder version, this key manager
        // cannot decode the payload.
        if (envelope.getDecoderVersion() != null && !envelope.getDecoderVersion().isEmpty() &&
                getVersion().compareTo(new SimpleVersion(envelope.getDecoderVersion())) < 0) {

            return false;

        }

        // If the buffer type is not present or otherwise not recognized, this key manager cannot decode the value.
        if (envelope.getBufferType() == null || (envelope.getBufferType() != BarricadeEnvelope.BufferType.KEY_REFERENCE &&
                envelope.getBufferType() != BarricadeEnvelope.BufferType.WRAPPED_KEY &&
                envelope.getBufferType() != BarricadeEnvelope.BufferType.HYBRID_WRAPPED_KEY &&
                envelope.getBufferType() != BarricadeEnvelope.BufferType.PUBLIC_KEY &&
                envelope.getBufferType() != BarricadeEnvelope.BufferType.REFERENCE_KEY_PAIR &&
                envelope.getBufferType() != BarricadeEnvelope.BufferType.WRAPPED_KEY_PAIR)) {

            return false;

        }

        // An envelope with no decoder version passes this check, but decode itself rejects it.
        return true;

    }


    @Override
    public <T> T decode(Encoding encoding, Class<T> type) throws DecodingException {

        // Steps run in a fixed order: obtain the envelope, check the decoder id, check the
        // version, check the content, parse by buffer type, dispatch, then verify the result type.
        // Each step relies on the ones before it.
        if (encoding == null) {

            throw new IllegalArgumentException("Cannot decode a null value.");

        } else if (type == null) {

            throw new IllegalArgumentException("Cannot decode to a null type.");

        }

        BarricadeEnvelope envelope = null;

        // A BarricadeEncoding already carries a parsed envelope. Any other encoding is treated as
        // serialized envelope bytes and parsed here.
        if (encoding instanceof BarricadeEncoding) {

            envelope = ((BarricadeEncoding) encoding).getEnvelope();

        } else {

            try {

                envelope = BarricadeEnvelope.parseFrom(encoding.getEncodedValue());

            } catch (InvalidProtocolBufferException ipbe) {

                throw new EncodingException("Cannot decode encoded value. An error occurred parsing the barricade envelope.", ipbe);

            }

        }

        // If the decoder id in the envelope does not match the id of this decoder, something is *very* wrong here.
        if (!Objects.equals(envelope.getDecoderId(), getIdentifier().getUUID())) {

            throw new DecodingException("Cannot decode value.  The declared decoder \"" +
                    envelope.getDecoderId() + "\" does not the id of this decoder (" + getIdentifier().getUUID() + ").");

        }

        String versionString = envelope.getDecoderVersion();

        if (versionString == null || versionString.isEmpty()) {

            // A version is required here because the compatibility check below needs a value to
            // compare.
            throw new DecodingException("Cannot decode value.  The barricade envelope version is not set.");

        }

        Version encodingVersion = new SimpleVersion(versionString);

        // If the version of the decoder we are using is not compatible for decoding this payload, we cannot.
        if (getVersion().compareTo(encodingVersion) < 0) {

            // Only an envelope version that compares greater than this manager's version is
            // rejected. Equal or lower versions pass.
            throw new DecodingException("Cannot decode value.  The encoded decoder version \"" +
                    encodingVersion + "\" is greater than this decoder (" + getVersion() + ").");

        }

        if (envelope.getContent() == null || envelope.getContent().isEmpty()) {

            throw new DecodingException("Cannot decode value.  The envelope content is null or empty.");

        }

        // The buffer type selects the message class that parses the content. The parsed message is
        // then dispatched by its runtime class in the protected decode overload.
        MessageOrBuilder buffer = null;

        try {

            switch (envelope.getBufferType()) {

                case KEY_REFERENCE:

                    buffer = KeyReferenceBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                case WRAPPED_KEY:

                    buffer = WrappedKeyBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                case HYBRID_WRAPPED_KEY:

                    buffer = HybridWrappedKeyBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                case PUBLIC_KEY:

                    buffer = PublicKeyBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                case REFERENCE_KEY_PAIR:

                    buffer = ReferenceKeyPairBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                case WRAPPED_KEY_PAIR:

                    buffer = WrappedKeyPairBuffer.parseFrom(envelope.getContent().toByteArray());

                    break;

                default:

                    throw new DecodingException("Cannot decode value.  Unrecognized buffer type \"" + envelope.getBufferType().name() + "\".");

            }

        } catch (InvalidProtocolBufferException ipbe) {

            throw new DecodingException("Cannot decode value.  An error occurred parsing envelope content.", ipbe);

        }

        // Subclasses may override that overload to return other values. The checks below keep a
        // null or mismatched result from reaching the caller as T.
        Object decodedValue = decode(encoding, envelope, buffer, type);

        if (decodedValue == null) {

            throw new DecodingException("Cannot decode value.  Decoding of buffer yielded a null result.");

        } else if (!type.isAssignableFrom(decodedValue.getClass())) {

            throw new DecodingException("Cannot decode value.  The decode value type \"" + decodedValue.getClass() +
                    "\" is not assignable to the requested type \"" + type + "\".");

        }

        return type.cast(decodedValue);

    }


    /**
     * Decodes the supplied protocol buffer.
     *
     * @param encoding The encoded buffer.
     * @param envelope The envelope containing the buffer.
     * @param buffer   The protocol buffer to decode.
     * @param type     The value type to decode.
     * @return The decoded value.
     * @throws IllegalArgumentException The supplied buffer is null.
     * @throws DecodingException        An error occurred decoding the value.
     */
    protected Object decode(Encoding encoding, BarricadeEnvelope envelope, MessageOrBuilder buffer, Class<?> type) throws DecodingException {

        if (buffer == null) {

            throw new IllegalArgumentException("Cannot decode a null buffer.");

        } else if (buffer instanceof KeyReferenceBuffer) {

            return decodeKeyReference((KeyReferenceBuffer) buffer);

        } else if (buffer instanceof WrappedKeyBuffer) {

            return decodeWrappedKey((WrappedKeyBuffer) buffer);

        } else if (buffer instanceof HybridWrappedKeyBuffer) {

            return decodeHybridWrappedKey((HybridWrappedKeyBuffer) buffer);

        } else if (buffer instanceof PublicKeyBuffer) {

            return decodePublicKey((PublicKeyBuffer) buffer);

        } else if (buffer instanceof ReferenceKeyPairBuffer) {

            // Both halves must decode before the pair is built. A DecodingException from either
            // half stops decoding before loadReferenceKeyPair is called.
            ReferenceKeyPairBuffer rkp = (ReferenceKeyPairBuffer) buffer;

            if (rkp.getPublicKey() == null) {

                throw new DecodingException("Cannot decode reference key pair.  The public key is null.");

            } else if (rkp.getPrivateKey() == null) {

                throw new DecodingException("Cannot decode reference key pair.  The private key is null.");

            }

            PublicKey publicKey = decodePublicKey(rkp.getPublicKey());
            KeyReference privateKey = decodeKeyReference(rkp.getPrivateKey());

            return loadReferenceKeyPair(publicKey, privateKey);

        } else if (buffer instanceof WrappedKeyPairBuffer) {

            // Same order as the reference pair: the public half is decoded first, then the wrapped
            // private half.
            WrappedKeyPairBuffer wkp = (WrappedKeyPairBuffer) buffer;

            if (wkp.getPublicKey() == null) {

                throw new DecodingException("Cannot decode wrapped key pair.  The public key is null.");

            } else if (wkp.getPrivateKey() == null) {

                throw new DecodingException("Cannot decode wrapped key pair. The private key is null.");

            }

            PublicKey publicKey = decodePublicKey(wkp.getPublicKey());
            WrappedKey privateKey = decodeWrappedKey(wkp.getPrivateKey());

            return loadWrappedKeyPair(publicKey, privateKey);

        } else {

            throw new DecodingException("Cannot decode value.  The buffer type \"" + buffer.getClass() + "\" is not recognized.");

        }

    }


    /**
     * Decodes the supplied protocol buffer.
     *
     * @param buffer The protocol buffer to decode.
     * @return The decoded value.
     * @throws IllegalArgumentException The supplied buffer is null.
     * @throws DecodingException        An error occurred decoding the key reference.
     */
    protected KeyReference decodeKeyReference(KeyReferenceBuffer buffer) throws DecodingException {

        if (buffer == null) {

            throw new IllegalArgumentException("Cannot decode a key reference given a null buffer.");

        } else if (buffer.getId() == null || buffer.getId().isEmpty()) {

            throw new DecodingException("Cannot decode key reference.  The reference id is null or empty.");

        }

        // An empty version is treated as absent, so getKeyReference receives null rather than an
        // empty string. An unset protobuf string field reads back as empty, which is what
        // AbstractKeyReference.getEncoding leaves when its version is null.
        return buffer.getVersion() == null || buffer.getVersion().isEmpty() ? getKeyReference(buffer.getId(), null) :
                getKeyReference(buffer.getId(), buffer.getVersion());

    }


    /**
     * Decodes the supplied protocol buffer.
     *
     * @param buffer The protocol buffer to decode.
     * @return The decoded value.
     * @throws IllegalArgumentException The supplied buffer is null.
     * @throws DecodingException        An error occurred decoding the wrapped key.
     */
    protected WrappedKey decodeWrappedKey(WrappedKeyBuffer buffer) throws DecodingException {

        if (buffer == null) {

            throw new IllegalArgumentException("Cannot decode a wrapped key given a null buffer.");

        } else if (buffer.getWrappingKey() == null) {

            throw new DecodingException("Cannot decode wraped key value.  The wrapping key is null.");

        } else if (buffer.getWrappedKey() == null) {

            throw new DecodingException("Cannot decode wrapped key value.  The wrapped key is null.");

        } else if (buffer.getWrappedKey().isEmpty()) {

            throw new DecodingException("Cannot decode wrapped key value.  The wrapped key is empty.");

        }

        // The wrapping reference is resolved first, and any DecodingException from it ends
        // decoding before loadWrappedKey runs.
        KeyReference kr = decodeKeyReference(buffer.getWrappingKey());

        // When a purpose is present, the five-argument overload is used with only the reference,
        // the bytes and the purpose filled in; the other two arguments are null.
        if (buffer.getPurpose() != null) {

            Key.Purpose purpose = getDecodedPurpose(buffer.getPurpose());

            return loadWrappedKey(kr, buffer.getWrappedKey().toByteArray(), null, purpose, null);

        } else {

            return loadWrappedKey(kr, buffer.getWrappedKey().toByteArray());

        }

    }


    /**
     * Decodes the supplied protocol buffer.
     *
     * @param buffer The protocol buffer to decode.
     * @return The decoded value.
     * @throws IllegalArgumentException The supplied buffer is null.
     * @throws DecodingException        An error occurred decoding the hybrid wrapped key.
     */
    protected HybridWrappedKey decodeHybridWrappedKey(HybridWrappedKeyBuffer buffer) throws DecodingException {

        if (buffer == null) {

            throw new IllegalArgumentException("Cannot decode a hybrid wrapped key given a null buffer.");

        } else if (buffer.getWrappingKey() == null) {

            throw new DecodingException("Cannot decode wraped key value.  The wrapping key is null.");

        } else if (buffer.getWrappedKey() == null) {

            throw new DecodingException("Cannot decode wrapped key value.  The wrapped key is null.");

        } else if (buffer.getWrappedKey().isEmpty()) {

            throw new DecodingException("Cannot decode wrapped key value.  The wrapped key is empty.");

        }

        // Unlike decodeWrappedKey, the wrapping key here is a public key, and no purpose is read
        // from the buffer.
        PublicKey pk = decodePublicKey(buffer.getWrappingKey());

        return loadWrappedKey(pk, buffer.getWrappedKey().toByteArray());

    }


    /**
     * Decodes the supplied protocol buffer.
     *
     * @param buffer The protocol buffer to decode.
     * @return The decoded value.
     * @throws IllegalArgumentException The supplied buffer is null.
     * @throws DecodingException        An error occurred decoding the public key.
     */
    protected PublicKey decodePublicKey(PublicKeyBuffer buffer) throws DecodingException {

        if (buffer == null) {

            throw new IllegalArgumentException("Cannot decode a public key given a null buffer.");

        } else if (buffer.getKeyMaterial() == null || buffer.getKeyMaterial().isEmpty()) {

            throw new DecodingException("Cannot decode public key.  The public key material is null or empty.");

        }

        // The PEM text from the buffer is passed on as is; the type may be empty if it was never
        // set.
        return loadPublicKey(buffer.getType(), buffer.getKeyMaterial());

    }


    /**
     * Gets the decoded purpose.
     *
     * @param purpose The purpose value encoded in the protocol buffer.
     * @return The decoded purpose.
     * @throws DecodingException An error occurred decoding the supplied purpose.
     */
    private Key.Purpose getDecodedPurpose(Purpose purpose) throws DecodingException {

        if (purpose == null) {

            // A null purpose maps to null rather than UNSPECIFIED, leaving any default to the
            // caller.
            return null;

        }

        switch (purpose) {

            case UNSPECIFIED:
                return Key.Purpose.UNSPECIFIED;
            case ENCRYPTION_DECRYPTION:
                return Key.Purpose.ENCRYPTION_DECRYPTION;
            case ENCRYPTION:
                return Key.Purpose.ENCRYPTION;
            case DECRYPTION:
                return Key.Purpose.DECRYPTION;
            case HASHING:
                return Key.Purpose.HASHING;
            case SIGNING:
                return Key.Purpose.SIGNING;
            default:
                // Constants with no counterpart listed above are rejected rather than mapped to
                // UNSPECIFIED.
                throw new DecodingException("The purpose \"" + purpose + "\" is not recognized as a decodable purpose.");
        }

    }


}
