package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractWrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.lease.CacheManager;
import com.sylerel.core.barricade.cryptography.key.internal.lease.LeaseFactory;
import com.sylerel.core.barricade.cryptography.key.internal.lease.SessionKey;
import com.sylerel.core.barricade.cryptography.serialization.internal.WrappedKeyBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google implementation of {@link WrappedKey}.
 * <p/>
 */
public final class GoogleWrappedKey extends AbstractWrappedKey {

    // Instance of logger class.
    private static final Logger LOG = LoggerFactory.getLogger(GoogleWrappedKey.class);

    // Instance of CacheManager class.  Holds the unwrapped key material per session.
    private final CacheManager cacheManager = new CacheManager();

    /**
     * The {@link GoogleWrappedKey} default constructor.
     * <p/>
     *
     * @param keyManager The {@link KeyManager} implementation which instantiated this instance of
     *                   {@link GoogleWrappedKey}.
     * @param wrappingKey  The wrapping {@link KeyReference} used to instantiate this {@link GoogleWrappedKey}.
     * @param wrappedKey The opaque byte array representing the private key.
     */
    GoogleWrappedKey(GoogleKeyManager keyManager, KeyReference wrappingKey, byte[] wrappedKey) {

        // Symmetry, purpose and type are not set here. They stay as the parent initialises them.
        super(keyManager, wrappingKey, wrappedKey);
    }

    /**
     * Convenience constructor which allows the caller to specify the meta-data fields of {@link Key}, for
     * situations where the creator of the key already knows the meta-data before {@link GoogleWrappedKey} is
     * instantiated.  A {@code null} symmetry or purpose is replaced by the respective UNSPECIFIED value.
     * <p/>
     *
     * @param keyManager The keyManager which instantiated this instance of {@link GoogleWrappedKey}.
     * @param wrappingKey  The wrapping {@link KeyReference} used to instantiate this {@link GoogleWrappedKey}.
     * @param wrappedKey The opaque byte array representing the private key.
     * @param symmetry   One of {@link Key.Symmetry}.
     * @param purpose    One of {@link Key.Purpose}.
     * @param type       The type of the key.
     */
    GoogleWrappedKey(GoogleKeyManager keyManager, KeyReference wrappingKey, byte[] wrappedKey, Key.Symmetry symmetry,
                     Key.Purpose purpose, String type) {

        super(keyManager, wrappingKey, wrappedKey);

        // A null symmetry or purpose becomes UNSPECIFIED. The type is stored as given, even when
        // null.
        symmetry = symmetry != null ? symmetry : Key.Symmetry.UNSPECIFIED;
        purpose = purpose != null ? purpose : Key.Purpose.UNSPECIFIED;

        this.setSymmetry(symmetry);
        this.setPurpose(purpose);
        this.setType(type);
    }

    /**
     * @see KeyReference#resolve()
     */
    @Override
    public void resolve() throws KeyException {

        // Resolve key.
        LOG.debug("Resolving wrapped key.");

        // Short circuit processing if already resolved.
        if (isResolved() == true) {

            LOG.trace("The Google wrapped key is already resolved.  Skipping resolution.");
            return;
        }

        // Call resolve for wrapping key.
        LOG.trace("Calling resolve for the wrapping key.");
        // Only the wrapping reference is resolved. The wrapped bytes are left untouched, and
        // nothing is cached here.
        this.getWrappingKey().resolve();

        // Mark resolution as complete.
        LOG.trace("Marking resolution as complete.");
        // This is set only after the wrapping key resolves. If that throws, the key stays
        // unresolved and the next call tries again.
        this.setResolved(true);
    }

    /**
     * @see AbstractWrappedKey#shred()
     */
    @Override
    public synchronized void shred() throws KeyException {

        // Shred the cached, unwrapped key material if present.
        this.cacheManager.shred();

        // Let the parent shred its own state.
        super.shred();
    }

    /**
     * Returns the cached unwrapped material held by this instance of {@link GoogleWrappedKey} for the passed in
     * {@link SessionKey}.  The material is set using
     * {@link GoogleWrappedKey#setUnwrappedKey(LeaseFactory, SessionKey, byte[])}.
     * <p/>
     *
     * @param sessionKey The current session.
     * @return The encapsulated key material's unwrapped representation, as held by the cache manager.
     */
    synchronized byte[] getUnwrappedKey(SessionKey sessionKey) {

        // Return the leased opaque key material.
        return this.cacheManager.getKey(sessionKey);
    }

    /**
     * Package-private method used to cache the unwrapped opaque key material held by {@link GoogleWrappedKey}
     * for the passed in {@link SessionKey}.
     * <p/>
     *
     * @param leaseFactory The lease factory which issued the lease request for the key material.
     * @param sessionKey   The current session.
     * @param unwrappedKey The bytes representing the unwrapped private key.
     */
    synchronized void setUnwrappedKey(LeaseFactory leaseFactory, SessionKey sessionKey, byte[] unwrappedKey) {

        // Set the unwrapped opaque key data.
        this.cacheManager.setKey(leaseFactory, sessionKey, unwrappedKey);
    }

    /**
     * @see AbstractWrappedKey#customizeEncoding(WrappedKeyBuffer.Builder)
     */
    protected void customizeEncoding(WrappedKeyBuffer.Builder wrappedKeyBuilder) throws EncodingException {

        // No custom encoding needed.
        LOG.debug("No custom encoding required.  Returning.");
    }

    /**
     * @see AbstractWrappedKey#toString()
     */
    @Override
    public String toString() {

        // Allocate a buffer to reduce the cost of using String.
        StringBuilder buffer = new StringBuilder();

        // Build a JSON-like representation with the wrapped key redacted.
        buffer.append("{ \"GoogleWrappedKey\": { ");
        buffer.append("\"wrappedKey\":\"*** REDACTED ***\"");
        buffer.append(", \"wrappingKey\":");
        // This appends the wrapping key's own toString(), so for a GoogleKeyReference the output
        // shows its id and version. The wrapped bytes are never printed.
        buffer.append(this.getWrappingKey());
        buffer.append(" } }");

        // Return constructed representation.
        return buffer.toString();
    }
}
