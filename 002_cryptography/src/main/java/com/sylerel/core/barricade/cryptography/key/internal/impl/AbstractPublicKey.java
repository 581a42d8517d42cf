package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.PublicKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;

import java.util.Base64;

/**
 * The base class for other implementations of public keys.
 *
 */
public abstract class AbstractPublicKey extends AbstractKey implements PublicKey {

    /**
     * The public key material.
     */
    private final byte[] keyMaterial;

    /**
     * The encoded key material.
     */
    private final String encodedKeyMaterial;


    /**
     * Creates a public key given key material encoded as an ascii string (conforming to PEM standards).  The key material
     * has already been encoded with the given key type.
     *
     * @param keyManager         The key manager that loaded this key.
     * @param encodedKeyMaterial The public key encoded according to PEM standards.
     * @param purpose            The intended purpose for key use.
     * @param type               The encoded key type.
     * @throws IllegalArgumentException The encoded key material or type is null or empty.
     */
    public AbstractPublicKey(KeyManager keyManager, String encodedKeyMaterial, Key.Purpose purpose, String type) {

        super(keyManager);

        if (encodedKeyMaterial == null || encodedKeyMaterial.isEmpty()) {

            throw new IllegalArgumentException("Cannot decode PEM given a null or empty PEM string.");

        } else if (type == null || type.isEmpty()) {

            throw new IllegalArgumentException("Cannot create an abstract public key given a null or empty type.");

        }

        // A null purpose defaults to UNSPECIFIED.
        if (purpose == null) {

            purpose = Key.Purpose.UNSPECIFIED;

        }

        setSymmetry(Key.Symmetry.ASYMMETRIC);

        // The string is stored exactly as supplied, header and footer included, and getEncoding
        // writes it back unchanged.
        this.encodedKeyMaterial = encodedKeyMaterial;

        // Remove the PEM header or footer (if either) of the PEM string.
        encodedKeyMaterial = encodedKeyMaterial.replaceFirst("-----BEGIN PUBLIC KEY-----", "");
        // Only the first occurrence of each marker is removed. All whitespace, including line
        // breaks inside the body, is then stripped so the Base64 decoder sees one continuous
        // string.
        encodedKeyMaterial = encodedKeyMaterial.replaceFirst("-----END PUBLIC KEY-----", "");

        encodedKeyMaterial = encodedKeyMaterial.replaceAll("\\s", "");

        // Base64.getDecoder throws IllegalArgumentException on any remaining non-Base64 character.
        // Text left over from other PEM labels or extra content fails here.
        this.keyMaterial = Base64.getDecoder().decode(encodedKeyMaterial);

        setPurpose(purpose);

        setType(type);

    }


    /**
     * Creates a public key given X.509 key material.
     *
     * @param keyManager   The key manager that loaded this key.
     * @param keyMaterial  The X.509 public key.
     * @param purpose      The intended purpose for key use.
     * @param keyAlgorithm The encoded key type.
     * @throws IllegalArgumentException The key material or type is null or empty.
     */
    public AbstractPublicKey(KeyManager keyManager, byte[] keyMaterial, Key.Purpose purpose, String keyAlgorithm) {

        super(keyManager);

        if (keyMaterial == null || keyMaterial.length <= 0) {

            throw new IllegalArgumentException("Cannot decode X.509 public key given null or empty key material.");

        } else if (keyAlgorithm == null || keyAlgorithm.isEmpty()) {

            throw new IllegalArgumentException("Cannot create an abstract public key given a null or empty type.");

        }

        if (purpose == null) {

            purpose = Key.Purpose.UNSPECIFIED;

        }

        setSymmetry(Key.Symmetry.ASYMMETRIC);

        // The PEM form is derived from the bytes, so both constructors leave both the raw and the
        // encoded fields populated.
        this.encodedKeyMaterial = generatePemEncoding(keyMaterial);
        this.keyMaterial = keyMaterial;

        setPurpose(purpose);

        setType(keyAlgorithm);

    }


    @Override
    public byte[] getKeyMaterial() {

        // Returns a copy so callers cannot alter the stored material through the result.
        byte[] copy = new byte[keyMaterial.length];

        System.arraycopy(keyMaterial, 0, copy, 0, keyMaterial.length);

        return copy;

    }

    @Override
    public String getEncodedKeyMaterial() {

        return encodedKeyMaterial;

    }

    @Override
    public void shred() throws KeyException {

        // Public keys hold nothing that needs to be cleared or destroyed.

    }

    @Override
    public Encoding getEncoding() throws EncodingException {

        // The PEM text, not the raw bytes, is serialized. decodePublicKey passes that text back to
        // loadPublicKey.
        PublicKeyBuffer.Builder publicKeyBuilder = PublicKeyBuffer.newBuilder().setKeyMaterial(getEncodedKeyMaterial());

        if (getType() != null) {

            publicKeyBuilder.setType(getType());

        }

        customizeEncoding(publicKeyBuilder);

        PublicKeyBuffer keyBuffer = publicKeyBuilder.build();

        BarricadeEnvelope envelope =
                BarricadeEnvelope.newBuilder().setBufferType(BarricadeEnvelope.BufferType.PUBLIC_KEY)
                        .setDecoderId(getKeyManager().getIdentifier().getUUID()).setDecoderVersion(getKeyManager().getVersion().getVersionString())
                        .setContent(keyBuffer.toByteString()).build();

        return new FrameworkEncoding<>(keyBuffer, envelope.toByteArray());

    }

    /**
     * Customizes the protocol buffer.
     *
     * @param buffer The protocol buffer.
     * @throws EncodingException An error occurred customizing the protocol buffer.
     */
    protected abstract void customizeEncoding(PublicKeyBuffer.Builder buffer) throws EncodingException;


    /**
     * Generates the PEM format of the supplied X.509 formatted public key material.
     *
     * @param keyMaterial The X.509 formatted key material.
     * @return The PEM string.
     * @throws IllegalArgumentException The supplied key material is null.
     */
    private String generatePemEncoding(byte[] keyMaterial) {

        if (keyMaterial == null) {

            throw new IllegalArgumentException("Cannot PEM encode null key material.");

        }

        StringBuilder buffer = new StringBuilder();

        buffer.append("-----BEGIN PUBLIC KEY-----\n");

        String base64Encoded = Base64.getEncoder().encodeToString(keyMaterial);

        // Inserts a newline after every 64th character. For example, 100 Base64 characters give
        // one 64-character line followed by a 36-character line.
        for (int i = 0; i < base64Encoded.length(); i++) {

            buffer.append(base64Encoded.charAt(i));

            if ((i + 1) % 64 == 0) {

                buffer.append("\n");

            }

        }

        // This newline ends the last body line so the footer starts on its own line.
        buffer.append("\n");

        buffer.append("-----END PUBLIC KEY-----");

        return buffer.toString();

    }

}
