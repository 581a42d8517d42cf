package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractHybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.lease.CacheManager;
import com.sylerel.core.barricade.cryptography.key.internal.lease.LeaseFactory;
import com.sylerel.core.barricade.cryptography.key.internal.lease.SessionKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.HybridWrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unwrapped key material is held in a per-instance CacheManager, not in the key itself, and is
 * read and written only through the synchronized accessors below.
 */
public final class GoogleHybridWrappedKey extends AbstractHybridWrappedKey {
    /**
     * The logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GoogleHybridWrappedKey.class);
    /**
     * The instance of {@link CacheManager} that facilitates key caching.
     *
     * @see CacheManager
     */
    private final CacheManager cacheManager = new CacheManager();

    /**
     * @see AbstractHybridWrappedKey
     */
    GoogleHybridWrappedKey(final GoogleKeyManager keyManager, final PublicKey wrappingKey, final byte[] wrappedKey) {
        super(keyManager, wrappingKey, wrappedKey);
    }

    /**
     * @see AbstractHybridWrappedKey
     */
    GoogleHybridWrappedKey(final GoogleKeyManager keyManager, final PublicKey wrappingKey, final byte[] wrappedKey,
                           final Key.Symmetry symmetry, final Key.Purpose purpose, final String type) {
        // Unlike the three-argument constructor, this one always sets symmetry, purpose and type,
        // so a null type is stored as null.
        super(keyManager, wrappingKey, wrappedKey);

        // missing symmetry and purpose default to UNSPECIFIED
        Key.Symmetry newSymmetry = symmetry;
        if (null == newSymmetry) {
            newSymmetry = Key.Symmetry.UNSPECIFIED;
        }
        Key.Purpose newPurpose = purpose;
        if (null == newPurpose) {
            newPurpose = Key.Purpose.UNSPECIFIED;
        }
        this.setSymmetry(newSymmetry);

        this.setPurpose(newPurpose);

        this.setType(type);
    }

    /**
     * {@inheritDoc}
     */
    public void resolve() throws KeyException {
        LOG.debug("Resolving hybrid wrapped key.");
        // Repeat calls return here and do not resolve the wrapping key again.
        if (this.isResolved()) {
            LOG.trace("The Google hybrid wrapped key is already resolved.  Skipping resolution.");
            return;
        }

        LOG.trace("Calling resolve for the wrapping public key.");
        // The resolved flag is set only after this succeeds; if it throws, the key stays
        // unresolved and a later call retries.
        this.getWrappingKey().resolve();

        LOG.trace("Marking resolution as complete.");
        this.setResolved(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shred() throws KeyException {
        // Cached unwrapped material is cleared before the superclass shreds its own state; if this
        // throws, super.shred is not reached.
        this.cacheManager.shred();

        super.shred();
    }

    /**
     * @param sessionKey An instance of {@link SessionKey} that may be used to unwrap a cached key stored in a wrapping lease.
     * @return A byte array that represents the actual key material of this shared key.
     */
    synchronized byte[] getUnwrappedKey(final SessionKey sessionKey) {
        // Both accessors lock this instance, so a read never sees a cache update halfway through.
        return this.cacheManager.getKey(sessionKey);
    }

    /**
     * @param sessionKey     An instance of {@link SessionKey} that may be used to wrap the specified <code>unwrappedKey</code>.
     * @param unwrappedKey   A byte array that represents the actual key material of this shared key.
     * @param leaseFactory   The factory passed to the {@link CacheManager} when caching the key.
     */
    synchronized void setUnwrappedKey(final LeaseFactory leaseFactory, final SessionKey sessionKey, final byte[] unwrappedKey) {
        this.cacheManager.setKey(leaseFactory, sessionKey, unwrappedKey);
    }

    /**
     * No customization required for this implementation.
     *
     * {@inheritDoc}
     */
    protected void customizeEncoding(HybridWrappedKeyBuffer.Builder wrappedKeyBuilder) throws EncodingException {
        LOG.debug("No custom encoding required.  Returning.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"GoogleHybridWrappedKey\": { \"wrappedKey\":\"*** REDACTED ***\", \"wrappingKey\":");
        // Output is redacted only as far as the wrapping key's own toString redacts it; a null
        // wrapping key appends "null".
        buffer.append(this.getWrappingKey());
        buffer.append(" } }");

        return buffer.toString();
    }
}
