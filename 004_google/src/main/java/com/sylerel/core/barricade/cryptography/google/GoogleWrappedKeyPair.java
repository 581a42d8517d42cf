package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractWrappedKeyPair;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google specific implementation of {@link WrappedKeyPair}.
 * <p/>
 */
public final class GoogleWrappedKeyPair extends AbstractWrappedKeyPair {

    // Instance of Logger class.
    private static final Logger LOG = LoggerFactory.getLogger(GoogleWrappedKeyPair.class);

    /**
     * The {@link GoogleWrappedKeyPair} default, and only constructor.
     * <p/>
     *
     * @param keyManager The {@link KeyManager} implementation which instantiated this instance of
     *                   {@link GoogleWrappedKeyPair}.
     * @param publicKey  The public key component of this instance of {@link GoogleWrappedKeyPair}.
     * @param privateKey The private, wrapped key which represents the private component of the
     *                   {@link GoogleWrappedKeyPair}.
     */
    GoogleWrappedKeyPair(GoogleKeyManager keyManager, PublicKey publicKey, WrappedKey privateKey) {

        // Both parts are held by the parent. resolve() resolves the public key and then the
        // wrapped private key.
        super(keyManager, publicKey, privateKey);
    }

    /**
     * @see AbstractWrappedKeyPair#resolve()
     */
    public void resolve() throws KeyException {

        // Resolve key pair.
        LOG.debug("Resolving key pair.");

        // Short circuit processing if already resolved.
        if (isResolved() == true) {

            LOG.trace("The Google reference key pair is already resolved.  Skipping resolution.");
            return;
        }

        // Call resolve for public key.
        LOG.trace("Calling resolve for public key.");
        // The public key is resolved before the private key. A failure in the private key leaves
        // the pair unresolved, and a later call repeats both steps.
        this.getPublicKey().resolve();

        // Call resolve for private key.
        LOG.trace("Calling resolve for private key.");
        this.getPrivateKey().resolve();

        // Mark resolution as complete.
        LOG.trace("Marking resolution as complete.");
        // The pair is marked resolved only after both parts finish without an exception.
        this.setResolved(true);
    }

    /**
     * @see AbstractWrappedKeyPair#customizeEncoding(WrappedKeyPairBuffer.Builder)
     */
    protected void customizeEncoding(WrappedKeyPairBuffer.Builder wrappedKeyPairBuilder) throws EncodingException {

        // No encoding customization needed.
        LOG.debug("No encoding customization is needed.  Returning.");
    }
}
