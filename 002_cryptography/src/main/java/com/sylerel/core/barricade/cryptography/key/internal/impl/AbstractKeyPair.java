package com.sylerel.core.barricade.cryptography.key.internal.impl;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyPair;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * The base class for other implementations of key pairs.
 *
 */
public abstract class AbstractKeyPair implements KeyPair {

    /**
     * The key manager that loaded this key.
     */
    private final KeyManager keyManager;

    /**
     * The annotations for this key pair.
     */
    private final Annotations annotations;

    /**
     * The public key associated with this key pair.
     */
    private final PublicKey publicKey;

    /**
     * Indicates whether or not this pair is resolved.
     */
    private boolean resolved;

    /**
     * Indicates whether or not this pair has been shredded.
     */
    private boolean shredded;


    /**
     * Holds the common values for the abstract key pair.
     *
     * @param keyManager The key manager that loaded this key pair.
     * @param publicKey  The public key associated with this key pair.
     * @throws IllegalArgumentException The key manager or public key is null.
     */
    public AbstractKeyPair(KeyManager keyManager, PublicKey publicKey) {

        annotations = new BasicAnnotations();

        if (keyManager == null) {

            throw new IllegalArgumentException("Cannot create an abstract key pair given a null key manager.");

        } else if (publicKey == null) {

            throw new IllegalArgumentException("Cannot create an abstract key pair given a null public key.");

        }

        // Both fields are final and non-null for the life of the pair. Each pair also gets its own
        // annotation set.
        this.keyManager = keyManager;
        this.publicKey = publicKey;

    }

    @Override
    public KeyManager getKeyManager() {

        return keyManager;

    }

    @Override
    public PublicKey getPublicKey() {

        return publicKey;

    }

    @Override
    public boolean isResolved() throws KeyException {

        // False until a subclass calls setResolved(true); this class never changes it on its own.
        return resolved;

    }

    /**
     * Sets the resolved state of this key pair.
     *
     * @param resolved Whether or not the key pair has been resolved.
     */
    protected void setResolved(boolean resolved) {

        this.resolved = resolved;

    }


    @Override
    public boolean isShredded() throws KeyException {

        return shredded;

    }

    /**
     * Sets that this key pair has been shredded.
     */
    protected void setShredded() {

        // One-way: nothing in this class clears the flag once it is set.
        shredded = true;

    }

    @Override
    public void close() throws Exception {

        // Closing a pair shreds it, so try-with-resources shreds on exit. What shredding does is
        // left to subclasses.
        shred();

    }


    @Override
    public Annotations getAnnotations() {

        return annotations;

    }

}
