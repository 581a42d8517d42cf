/*
 * Holds the settings shared by digest operations (hash strength, salt, key-stretch salt and
 * security factor) together with the services that created them, and serializes those settings.
 * The constructor rejects null services or a null strength and copies both salt arrays, and the
 * salt getters return fresh copies, so the stored bytes are fixed once the object is built.
 * getEncoding fills a DigestionMetaDataBuffer from the getters and lets the subclass add its own
 * fields through customizeEncoding. It then wraps the result in a BarricadeEnvelope tagged with
 * the services' identifier and version. Annotations are kept in one mutable set that subclasses
 * extend through addAnnotation.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest.internal;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.DigestionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;
import com.google.protobuf.ByteString;

public abstract class AbstractDigestionMetaData implements DigestionMetaData {

    private final CryptographyServices cryptographyServices;
    /**
     * Created per instance and returned directly by getAnnotations, so annotations added later
     * through addAnnotation are visible to anyone already holding that reference.
     */
    private final BasicAnnotations annotations = new BasicAnnotations();
    private final HashStrength hashStrength;
    /**
     * Null means no salt, and the encoding then leaves the salt field unset.
     */
    private final byte[] salt;
    private final byte[] keyStretchSalt;
    private final int securityFactor;

    protected AbstractDigestionMetaData(CryptographyServices cryptographyServices, HashStrength strength, byte[] salt, byte[] keyStretchSalt, int securityFactor) {
        super();

        if (cryptographyServices == null) {
            throw new IllegalArgumentException("Cannot create an abstract digestion meta-data given null cryptogrpahy services.");
        } else if (strength == null) {
            throw new IllegalArgumentException("Cannot create an abstract digestion meta-data given a null strength value.");
        }

        this.cryptographyServices = cryptographyServices;
        this.hashStrength = strength;
        this.securityFactor = securityFactor;

        // Copying the array means later changes the caller makes to its own array do not alter
        // this object; a null salt stays null rather than becoming an empty array.
        if (salt != null) {
            this.salt = new byte[salt.length];
            System.arraycopy(salt, 0, this.salt, 0, salt.length);
        } else {
            this.salt = null;
        }

        if (keyStretchSalt != null) {
            this.keyStretchSalt = new byte[keyStretchSalt.length];
            System.arraycopy(keyStretchSalt, 0, this.keyStretchSalt, 0, keyStretchSalt.length);
        } else {
            this.keyStretchSalt = null;
        }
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
     * Only the key is checked, so the value may be null; the persistent flag is handed to
     * BasicAnnotation unchanged.
     */
    protected void addAnnotation(String key, String value, boolean persistent) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Cannot add an annotation with a null or empty key.");
        }

        this.annotations.addAnnotation(new BasicAnnotation(key, value, persistent));
    }

    @Override
    public Encoding getEncoding() throws EncodingException {
        DigestionMetaDataBuffer.Builder digestionMetaDataBuilder = DigestionMetaDataBuffer.newBuilder();

        // Base fields are read through the public getters rather than the fields, so a subclass
        // that overrides a getter changes what gets encoded.
        digestionMetaDataBuilder.setSecurityFactor(this.getKeyStretchSecurityFactor());

        DigestionMetaDataBuffer.HashStrength mdHashStrength;

        // Maps the framework strength one-to-one onto the buffer's own enum; for example STANDARD
        // becomes DigestionMetaDataBuffer.HashStrength.STANDARD, and any value other than the four
        // listed ends in an EncodingException.
        switch (this.getStrength()) {
            case HIGH:
                mdHashStrength = DigestionMetaDataBuffer.HashStrength.HIGH;
                break;
            case MAXIMUM:
                mdHashStrength = DigestionMetaDataBuffer.HashStrength.MAXIMUM;
                break;
            case MINIMUM:
                mdHashStrength = DigestionMetaDataBuffer.HashStrength.MINIMUM;
                break;
            case STANDARD:
                mdHashStrength = DigestionMetaDataBuffer.HashStrength.STANDARD;
                break;
            default:
                throw new EncodingException("Unknown strength \"" + this.getStrength() + "\".  Cannot convert to encodable form.");
        }

        digestionMetaDataBuilder.setHashStrength(mdHashStrength);

        // getSalt returns a copy and ByteString.copyFrom copies again, so the buffer never shares
        // bytes with this object; a null salt is simply omitted from the buffer.
        if (this.getSalt() != null) {
            digestionMetaDataBuilder.setSalt(ByteString.copyFrom(this.getSalt()));
        }

        if (this.getKeyStretchSalt() != null) {
            digestionMetaDataBuilder.setKeyStretchSalt(ByteString.copyFrom(this.getKeyStretchSalt()));
        }

        // Called after the base fields are set, so the subclass sees them on the builder and can
        // add fields of its own before build.
        customizeEncoding(digestionMetaDataBuilder);

        DigestionMetaDataBuffer metaDataBuffer = digestionMetaDataBuilder.build();
        // The envelope records the buffer type and the services, by identifier and version, that
        // the content belongs to, with the serialized buffer as its payload.
        BarricadeEnvelope envelope = BarricadeEnvelope
            .newBuilder()
            .setBufferType(BarricadeEnvelope.BufferType.DIGESTION_META_DATA)
            .setDecoderId(this.getCryptographyServices().getIdentifier().getUUID())
            .setDecoderVersion(this.getCryptographyServices().getVersion().getVersionString())
            .setContent(metaDataBuffer.toByteString())
            .build();

        return new FrameworkEncoding<DigestionMetaDataBuffer>(metaDataBuffer, envelope.toByteArray());
    }

    protected abstract void customizeEncoding(DigestionMetaDataBuffer.Builder digestionMetaDataBuilder) throws EncodingException;

    @Override
    public HashStrength getStrength() throws DigestionException {
        return this.hashStrength;
    }

    @Override
    public byte[] getSalt() throws DigestionException {
        if(salt == null){
            return null;
        }

        byte[] returnValue = new byte[salt.length];
        System.arraycopy(salt, 0, returnValue, 0, salt.length);

        return returnValue;
    }

    @Override
    public byte[] getKeyStretchSalt() throws DigestionException {
        if(keyStretchSalt == null){
            return null;
        }

        byte[] returnValue = new byte[keyStretchSalt.length];
        System.arraycopy(keyStretchSalt, 0, returnValue, 0, keyStretchSalt.length);

        return returnValue;
    }

    @Override
    public int getKeyStretchSecurityFactor() throws DigestionException {
        return this.securityFactor;
    }

}
