package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractReferenceKeyPair;
import com.sylerel.core.barricade.cryptography.serialization.internal.ReferenceKeyPairBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a reference based key pair where the private key is held by google, and the public key
 * is its common public representation.
 * </p>
 */
public final class GoogleReferenceKeyPair extends AbstractReferenceKeyPair {

    // Instance of Logger class.
    private static final Logger LOG = LoggerFactory.getLogger(GoogleReferenceKeyPair.class);

    /**
     * {@link GoogleReferenceKeyPair} default, and only constructor form.
     * <p/>
     *
     * @param keyManager The keyManager which instantiated this instance of {@link GoogleReferenceKeyPair}.
     * @param publicKey  The public key component of this instance of {@link GoogleReferenceKeyPair}.
     * @param privateKey The private key reference component.  This is the value implementations should use to
     *                   look up private key material on behalf of a user.
     */
    GoogleReferenceKeyPair(GoogleKeyManager keyManager, PublicKey publicKey, KeyReference privateKey) {

        // Both parts are held by the parent. resolve() resolves the public key and then the
        // private key reference.
        super(keyManager, publicKey, privateKey);
    }

    /**
     * @see AbstractReferenceKeyPair#resolve()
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
        // The public key is resolved first. If the private reference then throws, the pair stays
        // unresolved, and a later call repeats both steps.
        this.getPublicKey().resolve();

        // Call to resolve for private key.
        LOG.trace("Calling resolve for private key.");
        this.getPrivateKey().resolve();

        // Mark resolution complete.
        LOG.trace("Marking resolution as complete.");
        // The pair is marked resolved only after both parts finish without an exception.
        this.setResolved(true);
    }

    /**
     * @see AbstractReferenceKeyPair#customizeEncoding(ReferenceKeyPairBuffer.Builder)
     */
    protected void customizeEncoding(ReferenceKeyPairBuffer.Builder referenceKeyPairBuilder) throws EncodingException {

        // No encoding customization needed.
        LOG.debug("No encoding customization required.  Returning.");
    }
}
