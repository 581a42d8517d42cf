/*
 * Serves as the base for encryption settings that can be serialized, holding the services that
 * produced them and a set of annotations. getEncoding starts an empty EncryptionMetaDataBuffer and
 * has the subclass fill every field through customizeEncoding. It then wraps the built buffer in a
 * BarricadeEnvelope tagged as encryption meta-data, carrying the services' identifier and version.
 * Unlike the digest counterpart, this base writes no fields of its own into the buffer.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption.internal;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionMetaData;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.EncryptionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;

public abstract class AbstractEncryptionMetaData implements EncryptionMetaData {

    private final CryptographyServices cryptographyServices;
    /**
     * Returned directly by getAnnotations, so later addAnnotation calls show through to anyone
     * holding that reference.
     */
    private final BasicAnnotations annotations = new BasicAnnotations();

    protected AbstractEncryptionMetaData(CryptographyServices cryptographyServices) {
        super();

        if (cryptographyServices == null) {
            throw new IllegalArgumentException("Cannot create an abstract encryption meta-data given null cryptogrpahy services.");
        }

        this.cryptographyServices = cryptographyServices;
    }

    @Override
    public CryptographyServices getCryptographyServices() throws CryptographyException {
        return this.cryptographyServices;
    }

    @Override
    public Annotations getAnnotations() {
        return this.annotations;
    }

    /**
     * Follows the same key rule as the other annotation holders here: a null or empty key throws,
     * and values are not checked.
     */
    protected void addAnnotation(String key, String value, boolean persistent) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Cannot add ana annotation with a null or empty key.");
        }

        this.annotations.addAnnotation(new BasicAnnotation(key, value, persistent));
    }

    @Override
    public Encoding getEncoding() throws EncodingException {
        EncryptionMetaDataBuffer.Builder encryptionMetaDataBuilder = EncryptionMetaDataBuffer.newBuilder();

        // The builder is still empty at this point, so the buffer's content comes entirely from
        // the subclass.
        customizeEncoding(encryptionMetaDataBuilder);

        EncryptionMetaDataBuffer metaDataBuffer = encryptionMetaDataBuilder.build();
        // The envelope names the services, by identifier and version, that the content belongs to,
        // and carries the serialized buffer as its payload.
        BarricadeEnvelope envelope = BarricadeEnvelope
            .newBuilder()
            .setBufferType(BarricadeEnvelope.BufferType.ENCRYPTION_META_DATA)
            .setDecoderId(this.getCryptographyServices().getIdentifier().getUUID())
            .setDecoderVersion(this.getCryptographyServices().getVersion().getVersionString())
            .setContent(metaDataBuffer.toByteString())
            .build();

        // The caller receives both the built buffer and the envelope bytes.
        return new FrameworkEncoding<EncryptionMetaDataBuffer>(metaDataBuffer, envelope.toByteArray());
    }

    protected abstract void customizeEncoding(EncryptionMetaDataBuffer.Builder encryptionMetaDataBuilder) throws EncodingException;

}
