package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.KeyReferenceBuffer;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;

/**
 * The base implementation of a key reference.
 *
 */
public abstract class AbstractKeyReference extends AbstractKey implements KeyReference {

    /**
     * The reference id of this reference.
     */
    private final String id;

    /**
     * The version of the key referenced by this reference.
     */
    private String version;

    /**
     * Indicates whether or not the version is locked.
     */
    private boolean versionLock;


    /**
     * Creates a key reference.
     *
     * @param keyManager The key manager that created this reference.
     * @param id         The id of this reference.
     * @throws IllegalArgumentException The key manager or id is null.
     */
    protected AbstractKeyReference(KeyManager keyManager, String id) {

        // Delegates with a null version, which getEncoding then leaves out of the buffer.
        this(keyManager, id, null);

    }

    /**
     * Creates a key reference.
     *
     * @param keyManager The key manager that created this reference.
     * @param id         The id of this reference.
     * @param version    The version of this reference.
     * @throws IllegalArgumentException The key manager or id is null or empty.
     */
    protected AbstractKeyReference(KeyManager keyManager, String id, String version) {

        super(keyManager);

        if (id == null || id.isEmpty()) {

            throw new IllegalArgumentException("Cannot create an abstract key reference given a null or empty id.");

        }

        this.id = id;
        // Assigned directly, so a version given here bypasses the lock check; the lock starts off.
        this.version = version;

    }


    @Override
    public String getId() {

        return id;

    }


    @Override
    public String getVersion() {

        return version;

    }

    /**
     * Sets the version of this reference.
     *
     * @param version The version of the referenced key.
     * @throws VersionLockedException The version of this reference is already locked.
     */
    protected void setVersion(String version) throws VersionLockedException {

        // Once lockVersion has run, every later call throws, even one that passes the current
        // value.
        if (versionLock) {

            throw new VersionLockedException("Cannot set version. The version is locked.");
        }

        this.version = version;

    }

    /**
     * Locks the version of the reference.
     */
    protected void lockVersion() {
        // One-way: no method here unlocks the version.
        versionLock = true;
    }


    @Override
    public void shred() throws KeyException {

        // Key references cannot be shredded.

    }


    @Override
    public boolean isShredded() throws KeyException {

        // Key references cannot be shredded.
        return false;

    }


    @Override
    public Encoding getEncoding() throws EncodingException {

        KeyReferenceBuffer.Builder keyReferenceBuilder = KeyReferenceBuffer.newBuilder();

        keyReferenceBuilder.setId(getId());

        // The version is set only when non-null. On decode, an absent version reads as empty and
        // is mapped back to null.
        if (getVersion() != null) {

            keyReferenceBuilder.setVersion(getVersion());

        }

        // Subclasses add their fields before build, because the built protobuf message is
        // immutable.
        customizeEncoding(keyReferenceBuilder);

        KeyReferenceBuffer keyBuffer = keyReferenceBuilder.build();

        // The envelope records this manager's UUID and version string. AbstractKeyManager.decode
        // checks both before reading the content.
        BarricadeEnvelope envelope =
                BarricadeEnvelope.newBuilder().setBufferType(BarricadeEnvelope.BufferType.KEY_REFERENCE)
                        .setDecoderId(getKeyManager().getIdentifier().getUUID()).setDecoderVersion(getKeyManager().getVersion().getVersionString())
                        .setContent(keyBuffer.toByteString()).build();

        return new FrameworkEncoding<KeyReferenceBuffer>(keyBuffer, envelope.toByteArray());

    }

    /**
     * Customizes the protocol buffer.
     *
     * @param buffer The protocol buffer.
     * @throws EncodingException An error occurred customizing the protocol buffer.
     */
    protected abstract void customizeEncoding(KeyReferenceBuffer.Builder buffer) throws EncodingException;

}
