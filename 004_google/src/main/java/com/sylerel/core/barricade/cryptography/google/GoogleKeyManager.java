/*
 * Creates, wraps, unwraps, rewraps and loads keys, calling GoogleKMSProxy for KMS encrypt, decrypt
 * and public-key lookups. New material comes from a CSPRNG or a KeyPairGenerator. It is wrapped
 * either in KMS under a symmetric key or locally under an RSA public key, then stored in the new
 * key's cache with a fresh lease and the current session key. Unwrapping reads that cache first. A
 * GoogleWrappedKey falls back to KMS decrypt and refills the cache, while a hybrid key has no
 * fallback. The only mutable state is the session key, replaced under the object's lock once it
 * expires.
 */
package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;
import com.sylerel.core.barricade.cryptography.crypto.util.internal.SecureRandomCSPRNG;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.ReferenceKeyPair;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKeyPair;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractKeyManager;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractRSAPublicKey;
import com.sylerel.core.barricade.cryptography.key.internal.lease.CompositeLease;
import com.sylerel.core.barricade.cryptography.key.internal.lease.LeaseFactory;
import com.sylerel.core.barricade.cryptography.key.internal.lease.SessionKey;
import com.sylerel.core.barricade.cryptography.key.internal.lease.TimedLease;
import com.sylerel.core.barricade.cryptography.key.internal.lease.UsageLease;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Validator;
import com.sylerel.core.barricade.cryptography.util.Version;
import com.sylerel.core.barricade.cryptography.util.internal.BasicIdentifier;
import com.sylerel.core.barricade.cryptography.util.internal.SemanticVersion;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Key manager over Google Cloud KMS.  Data keys are wrapped by KMS keys, or locally by public keys that
 * KMS holds the private half of.  Unwrapped material is kept only in each key's cache, covered by the
 * current {@link SessionKey} and held under a lease that ends after a time or a number of uses.
 * <p/>
 */
public final class GoogleKeyManager extends AbstractKeyManager {

    // Instance of Logger for this class.
    private static final Logger LOG = LoggerFactory.getLogger(GoogleKeyManager.class);

    /**
     * The identifier for the Google key manager.
     */
    private static final Identifier GOOGLE_ID = new BasicIdentifier(2L, "com.sylerel.core.barricade.cryptography.google.GoogleKeyManager", "GoogleKeyManager");

    /**
     * The version for the Google key manager.
     */
    private static final Version GOOGLE_VERSION = new SemanticVersion(1, 0, "0");

    /**
     * Leases for cached material end after the default time or the default number of uses, whichever comes first.
     */
    private static final LeaseFactory LEASE_FACTORY = () -> {

        // A new CompositeLease is built on every call, so each cached key has its own lease and
        // one key's uses or age never count against another's.
        CompositeLease lease = new CompositeLease();
        lease.addLease(new TimedLease());
        lease.addLease(new UsageLease());
        return lease;
    };

    /**
     * Every KMS call in this class goes through this proxy: encrypt with or without a version,
     * decrypt, and getPublicKey.
     */
    private final GoogleKMSProxy kmsProxy;
    /**
     * Holds a copy made in the constructor, so later changes to the caller's array do not reach
     * the salt this manager reports.
     */
    private final byte[] applicationSalt;
    /**
     * Source of the material for every generateKey overload. Key pairs take their material from
     * KeyPairGenerator instead.
     */
    private final CSPRNG random = new SecureRandomCSPRNG();
    /**
     * Null until the first getSessionKey call. It is read and replaced only inside that
     * synchronized method, so concurrent callers never see a half-built session.
     */
    private SessionKey sessionKey;

    /**
     * Creates a Google key manager.
     *
     * @param kmsProxy        The proxy to Google KMS, carrying its endpoint, retry and timeout settings.
     * @param applicationSalt The application salt.
     * @throws IllegalArgumentException The proxy is null, or the salt is null or empty.
     */
    public GoogleKeyManager(GoogleKMSProxy kmsProxy, byte[] applicationSalt) {

        super(GOOGLE_ID, GOOGLE_VERSION);
        Validator.checkNotNull(kmsProxy, "Cannot create a Google key manager given a null KMS proxy.");
        Validator.checkNotNull(applicationSalt, "Cannot create a Google key manager given a null or empty application salt.");
        this.kmsProxy = kmsProxy;
        this.applicationSalt = Arrays.copyOf(applicationSalt, applicationSalt.length);
    }

    /**
     * The proxy that {@link GoogleKeyReference#resolve()} asks for key meta-data.
     */
    GoogleKMSProxy getKMSProxy() {

        return kmsProxy;
    }

    /**
     * The session key that covers cached material; a new one replaces it once it expires.
     */
    private synchronized SessionKey getSessionKey() {

        // An expired session is replaced rather than renewed, so every later cache lookup and
        // store in this class uses the new SessionKey.
        if (sessionKey == null || sessionKey.isExpired()) {

            LOG.debug("Starting a new session key.");
            sessionKey = new SessionKey();
        }
        return sessionKey;
    }

    @Override
    public byte[] getApplicationSalt() throws KeyException {

        // Returns a fresh copy on each call, so writing into the returned array never changes the
        // stored salt.
        return Arrays.copyOf(applicationSalt, applicationSalt.length);
    }

    @Override
    public KeyReference getKeyReference(String id, String version) throws KeyException {

        // Only builds the reference. Its symmetry, purpose, version and type are filled in by
        // resolve, which wrap and loadPublicKey call before reading them.
        return new GoogleKeyReference(this, id, version);
    }

    @Override
    public WrappedKey generateKey(KeyReference key, int length) throws KeyException {

        // Leaves symmetry, purpose and type null. The test shows such a key reports purpose
        // UNSPECIFIED.
        return generateKey(key, length, null, null, null);
    }

    @Override
    public WrappedKey generateKey(KeyReference key, int length, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException {

        // length is in bits: 256 gives 32 random bytes and 128 gives 16. Integer division drops
        // any remainder, so 130 also gives 16.
        byte[] material = random.nextBytes(length / 8);
        try {

            return wrap(key, material, symmetry, purpose, type);
        } finally {

            // Zeroes the local buffer whether wrap returns or throws, after wrap has encrypted and
            // cached the material.
            Arrays.fill(material, (byte) 0);
        }
    }

    @Override
    public HybridWrappedKey generateKey(PublicKey key, int length) throws KeyException {

        return generateKey(key, length, null, null);
    }

    @Override
    public HybridWrappedKey generateKey(PublicKey key, int length, Key.Purpose purpose, String type) throws KeyException {

        byte[] material = random.nextBytes(length / 8);
        try {

            // Symmetry is passed as null here. Only rewrap gives a hybrid key a symmetry, taken
            // from the key it rewraps.
            return wrap(key, material, null, purpose, type);
        } finally {

            Arrays.fill(material, (byte) 0);
        }
    }

    /**
     * Wraps the material with the resolved reference and caches it in the new key: a symmetric KMS key
     * encrypts it in KMS, an asymmetric decryption key's public half encrypts it here.
     */
    private GoogleWrappedKey wrap(KeyReference key, byte[] material, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException {

        Validator.checkNotNull(key, "Cannot wrap a key given a null wrapping key reference.");
        // Must run before the checks below, which read symmetry, purpose and version from the
        // reference.
        key.resolve();
        byte[] wrapped;
        if (key.getSymmetry() == Key.Symmetry.SYMMETRIC) {

            // Uses the id-only encrypt when resolve left no version, and otherwise passes the
            // resolved version through. In the test, a symmetric key resolves to its primary
            // version, 1.
            wrapped = key.getVersion() == null ? kmsProxy.encrypt(key.getId(), material) : kmsProxy.encrypt(key.getId(), key.getVersion(), material);
        } else if (key.getSymmetry() == Key.Symmetry.ASYMMETRIC && key.getPurpose() == Key.Purpose.DECRYPTION) {

            // The private half stays in KMS, so wrapping costs one getPublicKey call and no KMS
            // encrypt. A later unwrapKey sends these bytes to KMS decrypt under the same
            // reference.
            wrapped = ((AbstractRSAPublicKey) loadPublicKey(key)).encrypt(material);
        } else {

            // Any other reference, such as an EC signing key, cannot wrap. The test reaches this
            // with an EC reference.
            throw new KeyException("Cannot wrap a key with a key reference of symmetry \"" + key.getSymmetry() + "\" and purpose \"" + key.getPurpose() + "\".");
        }
        // The caller's symmetry, purpose and type describe the wrapped material, not the wrapping
        // key, and may be null.
        GoogleWrappedKey wrappedKey = new GoogleWrappedKey(this, key, wrapped, symmetry, purpose, type);
        // Caching the plaintext here lets unwrapKey on this key skip KMS for as long as the lease
        // and session last.
        wrappedKey.setUnwrappedKey(LEASE_FACTORY, getSessionKey(), material);
        return wrappedKey;
    }

    /**
     * Wraps the material with an RSA public key and caches it in the new hybrid key.
     */
    private GoogleHybridWrappedKey wrap(PublicKey key, byte[] material, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException {

        // Only RSA public keys can encrypt, so an elliptic-curve public key ends in the exception
        // below.
        if (!(key instanceof AbstractRSAPublicKey)) {

            throw new KeyException("Cannot wrap a key with a public key that cannot encrypt: " + key + ".");
        }
        byte[] wrapped = ((AbstractRSAPublicKey) key).encrypt(material);
        GoogleHybridWrappedKey hybridKey = new GoogleHybridWrappedKey(this, key, wrapped, symmetry, purpose, type);
        hybridKey.setUnwrappedKey(LEASE_FACTORY, getSessionKey(), material);
        return hybridKey;
    }

    @Override
    public byte[] unwrapKey(WrappedKey wrappedKey) throws KeyException {

        // The cast below needs this check, so any other WrappedKey gets a KeyException instead of
        // a ClassCastException.
        if (!(wrappedKey instanceof GoogleWrappedKey)) {

            throw new KeyException("Cannot unwrap a key that is not a Google wrapped key.");
        }
        GoogleWrappedKey key = (GoogleWrappedKey) wrappedKey;
        // The session is fetched once, so the lookup and any store below use the same SessionKey
        // even if another thread replaces it in between.
        SessionKey session = getSessionKey();
        byte[] material = key.getUnwrappedKey(session);
        if (material == null) {

            LOG.debug("No cached material.  Unwrapping with Google KMS.");
            byte[] wrapped = key.getWrappedKey();
            try {

                // KMS errors are not caught here. The test sees an ApiException when the wrapped
                // bytes have been tampered with.
                material = kmsProxy.decrypt(key.getWrappingKey(), wrapped);
            } finally {

                // The wrapped bytes are zeroed whether decrypt returns or throws.
                Arrays.fill(wrapped, (byte) 0);
            }
            // Refilling the cache lets the next unwrap under the same lease and session skip KMS.
            key.setUnwrappedKey(LEASE_FACTORY, session, material);
        }
        return material;
    }

    @Override
    public byte[] unwrapKey(HybridWrappedKey hybridKey) throws KeyException {

        if (!(hybridKey instanceof GoogleHybridWrappedKey)) {

            throw new KeyException("Cannot unwrap a key that is not a Google hybrid wrapped key.");
        }
        // A hybrid key holds only a public key, so this cache is its sole source of material. On a
        // miss, no KMS call is made.
        byte[] material = ((GoogleHybridWrappedKey) hybridKey).getUnwrappedKey(getSessionKey());
        if (material == null) {

            throw new KeyException("Cannot unwrap a hybrid wrapped key whose material is not cached.  Its private key cannot be reached "
                    + "from the public key; load the wrapped bytes with loadWrappedKey(privateKeyReference, bytes) instead.");
        }
        return material;
    }

    @Override
    public WrappedKey loadWrappedKey(KeyReference wrappingKey, byte[] wrappedKey) throws KeyException {

        // Nothing is checked here. Bad bytes show up only at unwrapKey, when KMS decrypt rejects
        // them.
        return new GoogleWrappedKey(this, wrappingKey, wrappedKey);
    }

    @Override
    public WrappedKey loadWrappedKey(KeyReference wrappingKey, byte[] wrappedKey, Key.Symmetry symmetry, Key.Purpose purpose, String type) throws KeyException {

        return new GoogleWrappedKey(this, wrappingKey, wrappedKey, symmetry, purpose, type);
    }

    @Override
    public HybridWrappedKey loadWrappedKey(PublicKey wrappingKey, byte[] wrappedKey) throws KeyException {

        // The new hybrid key has no cached material, so unwrapKey on it throws. Loading the bytes
        // against the private key's KeyReference gives a key KMS can decrypt.
        return new GoogleHybridWrappedKey(this, wrappingKey, wrappedKey);
    }

    /**
     * Loads a public key from its Google algorithm name and PEM key material.
     */
    @Override
    public PublicKey loadPublicKey(String type, String keyMaterial) throws KeyException {

        // Any type starting with "EC_", such as "EC_SIGN_P384_SHA384", gives an elliptic-curve
        // key. Every other type, null included, gives an RSA key.
        if (type != null && type.startsWith("EC_")) {

            return new GoogleEllipticCurvePublicKey(this, keyMaterial, null, type);
        }
        return new GoogleRSAPublicKey(this, keyMaterial, null, type);
    }

    @Override
    public PublicKey loadPublicKey(KeyReference privateKey) throws KeyException {

        Validator.checkNotNull(privateKey, "Cannot load a public key given a null private key reference.");
        privateKey.resolve();
        com.google.cloud.kms.v1.PublicKey publicKey = kmsProxy.getPublicKey(privateKey.getId(), privateKey.getVersion());
        // The KMS algorithm enum name becomes the key's type, so EC algorithms take the "EC_"
        // branch above.
        return loadPublicKey(publicKey.getAlgorithm().name(), publicKey.getPem());
    }

    @Override
    public ReferenceKeyPair loadReferenceKeyPair(PublicKey publicKey, KeyReference privateKey) throws KeyException {

        return new GoogleReferenceKeyPair(this, publicKey, privateKey);
    }

    /**
     * Generates a key pair here: RSA of the given length when no curve is named, else EC on the named curve
     * (secp256r1 or secp384r1).  The private key is wrapped, for signing, by the wrapping key.
     */
    @Override
    public WrappedKeyPair generateWrappedKeyPair(KeyReference wrappingKey, int length, String curve) throws KeyException {

        String type;
        java.security.KeyPair keyPair;
        try {

            KeyPairGenerator generator;
            if (curve == null) {

                // Only these three lengths map to a type. For example, 1024 leaves type null and
                // ends in the KeyException below, after initialize but before any key is
                // generated.
                type = length == 2048 ? GoogleKeyManagerConstants.RSA_SIGN_PKCS1_2048_SHA256
                        : length == 3072 ? GoogleKeyManagerConstants.RSA_SIGN_PKCS1_3072_SHA256
                        : length == 4096 ? GoogleKeyManagerConstants.RSA_SIGN_PKCS1_4096_SHA256 : null;
                generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(length);
            } else {

                // With a curve named, length is ignored and the curve alone picks the type.
                // secp521r1 initializes but maps to null, so it is refused below.
                type = "secp256r1".equals(curve) ? GoogleKeyManagerConstants.EC_SIGN_P256_SHA256
                        : "secp384r1".equals(curve) ? GoogleKeyManagerConstants.EC_SIGN_P384_SHA384 : null;
                generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec(curve));
            }
            // KeyException is not a GeneralSecurityException, so the catch below lets it through
            // unwrapped.
            if (type == null) {

                throw new KeyException("Cannot generate a key pair of length " + length + " on curve \"" + curve + "\".  "
                        + "Supported are RSA 2048, 3072 and 4096, and the curves secp256r1 and secp384r1.");
            }
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException gse) {

            // Covers algorithm or curve names that getInstance or initialize reject, turning them
            // into a KeyException with the original as cause.
            throw new KeyException("An error occurred generating a key pair.", gse);
        }
        // getEncoded gives the X.509 form of the public key and the PKCS#8 form of the private
        // key. The test parses the unwrapped private key with PKCS8EncodedKeySpec.
        PublicKey publicKey = curve == null ? new GoogleRSAPublicKey(this, keyPair.getPublic().getEncoded(), null, type)
                : new GoogleEllipticCurvePublicKey(this, keyPair.getPublic().getEncoded(), null, type);
        byte[] privateKey = keyPair.getPrivate().getEncoded();
        try {

            // The private key is wrapped as an asymmetric signing key of the pair's type.
            // wrappingKey must be a symmetric or asymmetric-decryption reference, or wrap throws.
            return new GoogleWrappedKeyPair(this, publicKey, wrap(wrappingKey, privateKey, Key.Symmetry.ASYMMETRIC, Key.Purpose.SIGNING, type));
        } finally {

            Arrays.fill(privateKey, (byte) 0);
        }
    }

    @Override
    public WrappedKeyPair loadWrappedKeyPair(PublicKey publicKey, WrappedKey wrappedPrivateKey) throws KeyException {

        return new GoogleWrappedKeyPair(this, publicKey, wrappedPrivateKey);
    }

    @Override
    public WrappedKey rewrap(WrappedKey wrappedKey, KeyReference newWrappingKey) throws KeyException {

        // Material comes from the cache when present and otherwise from KMS, so a rewrap may cost
        // one decrypt call.
        byte[] material = unwrapKey(wrappedKey);
        try {

            // The old key's symmetry, purpose and type carry over. The test checks that purpose
            // HASHING and type HMAC survive.
            return wrap(newWrappingKey, material, wrappedKey.getSymmetry(), wrappedKey.getPurpose(), wrappedKey.getType());
        } finally {

            Arrays.fill(material, (byte) 0);
        }
    }

    @Override
    public HybridWrappedKey rewrap(WrappedKey wrappedKey, PublicKey newWrappingKey) throws KeyException {

        byte[] material = unwrapKey(wrappedKey);
        try {

            // The hybrid result can later yield its material only from its cache, or by loading
            // its bytes against the private key's KeyReference.
            return wrap(newWrappingKey, material, wrappedKey.getSymmetry(), wrappedKey.getPurpose(), wrappedKey.getType());
        } finally {

            Arrays.fill(material, (byte) 0);
        }
    }
}
