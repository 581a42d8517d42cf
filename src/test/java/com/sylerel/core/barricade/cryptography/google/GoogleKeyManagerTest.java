/*
 * Exercises GoogleKeyManager through a shared KMSFixture, built once in start and closed in stop,
 * so all tests share its keys and manager. The fixture's ring holds symmetric keys, an RSA
 * decryption key and an EC signing key, and the manager's salt is {1, 2, 3}. Most tests build a
 * key or reference, round-trip it through getEncoding and CryptographyManager.decode, and check
 * that material or metadata survives. Others check that KMS errors reach the caller, that
 * shredding works, that lookups match by id and version, and the lease rules of CacheManager used
 * directly.
 */
package com.sylerel.core.barricade.cryptography.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.api.gax.rpc.ApiException;
import com.google.api.gax.rpc.NotFoundException;
import com.sylerel.core.barricade.cryptography.CryptographyManager;
import com.sylerel.core.barricade.cryptography.impl.UnknownKeyManagerException;
import com.sylerel.core.barricade.cryptography.key.EllipticCurvePublicKey;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.RSAPublicKey;
import com.sylerel.core.barricade.cryptography.key.ReferenceKeyPair;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKeyPair;
import com.sylerel.core.barricade.cryptography.key.internal.impl.ShreddedKeyException;
import com.sylerel.core.barricade.cryptography.key.internal.lease.CacheManager;
import com.sylerel.core.barricade.cryptography.key.internal.lease.CompositeLease;
import com.sylerel.core.barricade.cryptography.key.internal.lease.SessionKey;
import com.sylerel.core.barricade.cryptography.key.internal.lease.TimedLease;
import com.sylerel.core.barricade.cryptography.key.internal.lease.UsageLease;
import com.sylerel.core.barricade.cryptography.util.internal.SimpleVersion;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GoogleKeyManager through GoogleKMSProxy against the KMS stand-in, as a caller uses it.
 */
public class GoogleKeyManagerTest {

    /**
     * Prefix of every key name in the fixture. Appending "sym", "rsa", "ec" or a version path
     * gives a full id.
     */
    private static final String RING = KMSFixture.RING;
    private static KMSFixture fixture;
    private static GoogleKeyManager keyManager;
    private static CryptographyManager manager;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new KMSFixture();
        keyManager = fixture.keyManager;
        manager = fixture.manager;
    }

    @AfterClass
    public static void stop() {
        fixture.close();
    }

    /**
     * Round-trips a value through its encoding and the CryptographyManager, the way a stored key
     * or reference is read back.
     */
    private static <T> T decoded(com.sylerel.core.barricade.cryptography.util.Encodable value, Class<T> type) {
        return manager.decode(value.getEncoding(), type);
    }

    @Test
    public void referencesResolveFromKMS() {
        // Goes through the manager by id 2, the GoogleKeyManager's identifier value, rather than
        // through the field.
        KeyReference sym = manager.getKeyManager(2L).getKeyReference(RING + "sym", null);
        sym.resolve();
        // With no version given, resolve takes the symmetric key's primary version, 1, which KMS
        // also marks with a primary annotation.
        assertEquals("1", sym.getVersion());
        assertEquals(Key.Symmetry.SYMMETRIC, sym.getSymmetry());
        assertEquals(Key.Purpose.ENCRYPTION_DECRYPTION, sym.getPurpose());
        assertEquals(256, sym.getKeyLength());
        assertEquals("GOOGLE_SYMMETRIC_ENCRYPTION", sym.getType());
        assertEquals("true", sym.getAnnotations().getAnnotation("primary").getValue());
        KeyReference back = decoded(sym, KeyReference.class);
        assertTrue(back instanceof GoogleKeyReference);
        assertEquals(sym.getId(), back.getId());
        assertEquals("1", back.getVersion());

        KeyReference rsa = keyManager.getKeyReference(RING + "rsa/cryptoKeyVersions/1", null);
        rsa.resolve();
        // A version path inside the id is split off, so the id ends at the key name.
        assertEquals(RING + "rsa", rsa.getId());
        assertEquals(Key.Purpose.DECRYPTION, rsa.getPurpose());
        assertEquals("RSA_DECRYPT_OAEP_2048_SHA256", rsa.getType());

        // An asymmetric key has no primary version, so without one the version stays unset.
        KeyReference ec = keyManager.getKeyReference(RING + "ec", null);
        ec.resolve();
        assertNull(ec.getVersion());
        assertEquals(Key.Purpose.SIGNING, ec.getPurpose());

        // An id lacking the leading part that RING supplies is refused, and so is a version in the
        // id that disagrees with the argument.
        assertThrows(InvalidKeyReferenceURLException.class, () -> keyManager.getKeyReference("keyRings/ring/cryptoKeys/sym", null));
        assertThrows(InvalidKeyReferenceURLException.class, () -> keyManager.getKeyReference(RING + "sym/cryptoKeyVersions/1", "2"));
        // Building a reference to a missing key succeeds. The NotFoundException from KMS arrives
        // only at resolve.
        assertThrows(NotFoundException.class, () -> keyManager.getKeyReference(RING + "missing", null).resolve());
    }

    @Test
    public void dataKeysUnwrapThroughKMSOnceTheirCacheIsGone() {
        // Covers both wrapping branches: KMS encrypt under the symmetric key, and local encryption
        // under the RSA key's public half.
        for (KeyReference reference : new KeyReference[] {keyManager.getKeyReference(RING + "sym", null), keyManager.getKeyReference(RING + "rsa", "1")}) {
            WrappedKey key = keyManager.generateKey(reference, 256, Key.Symmetry.SYMMETRIC, Key.Purpose.ENCRYPTION_DECRYPTION, "AES");
            byte[] material = keyManager.unwrapKey(key);
            // 256 bits gives 32 bytes.
            assertEquals(32, material.length);

            WrappedKey decoded = decoded(key, WrappedKey.class);
            assertTrue(decoded instanceof GoogleWrappedKey);
            assertEquals(reference.getId(), decoded.getWrappingKey().getId());
            assertEquals(Key.Purpose.ENCRYPTION_DECRYPTION, decoded.getPurpose());
            // Both the decoded key and a key loaded from the bare wrapped bytes must give back the
            // same material.
            assertArrayEquals(material, keyManager.unwrapKey(decoded));
            assertArrayEquals(material, keyManager.unwrapKey(keyManager.loadWrappedKey(reference, key.getWrappedKey())));
        }
        // An EC signing key fits neither wrapping branch, so generateKey throws KeyException.
        assertThrows(KeyException.class, () -> keyManager.generateKey(keyManager.getKeyReference(RING + "ec", "1"), 256));
    }

    @Test
    public void hybridKeysUnwrapOnlyFromCacheOrThroughThePrivateKey() {
        KeyReference rsa = keyManager.getKeyReference(RING + "rsa", "1");
        // 128 bits gives 16 bytes, encrypted locally with the public key KMS returns for version 1
        // of the rsa key.
        HybridWrappedKey key = keyManager.generateKey(keyManager.loadPublicKey(rsa), 128, Key.Purpose.ENCRYPTION_DECRYPTION, null);
        byte[] material = keyManager.unwrapKey(key);
        assertEquals(16, material.length);

        HybridWrappedKey decoded = decoded(key, HybridWrappedKey.class);
        assertTrue(decoded instanceof GoogleHybridWrappedKey);
        assertArrayEquals(key.getWrappedKey(), decoded.getWrappedKey());
        // The decoded hybrid key has no material cached for it, and hybrid unwrapping never calls
        // KMS, so this throws.
        assertThrows(KeyException.class, () -> keyManager.unwrapKey(decoded));
        // Loading the same bytes against the private key's reference gives a GoogleWrappedKey,
        // which KMS can decrypt.
        assertArrayEquals(material, keyManager.unwrapKey(keyManager.loadWrappedKey(rsa, decoded.getWrappedKey())));

        PublicKey ec = keyManager.loadPublicKey(keyManager.getKeyReference(RING + "ec", "1"));
        // An EC public key cannot encrypt, so hybrid wrapping refuses it.
        assertThrows(KeyException.class, () -> keyManager.generateKey(ec, 256));
    }

    @Test
    public void publicKeysComeFromKMSOrFromTypeAndPem() throws Exception {
        PublicKey rsa = keyManager.loadPublicKey(keyManager.getKeyReference(RING + "rsa", "1"));
        assertTrue(rsa instanceof RSAPublicKey);
        // The public half of a DECRYPTION key reports ENCRYPTION as its purpose.
        assertEquals(Key.Purpose.ENCRYPTION, rsa.getPurpose());
        assertEquals(2048, rsa.getKeyLength());

        PublicKey ec = keyManager.loadPublicKey(keyManager.getKeyReference(RING + "ec", "1"));
        assertTrue(ec instanceof EllipticCurvePublicKey);
        assertEquals(Key.Purpose.SIGNING, ec.getPurpose());
        assertEquals("EC_SIGN_P384_SHA384", ec.getType());

        // Rebuilding the key from its type and PEM text must give the same key material as the key
        // fetched from KMS.
        PublicKey fromPem = keyManager.loadPublicKey("EC_SIGN_P384_SHA384", ec.getEncodedKeyMaterial());
        assertTrue(fromPem instanceof GoogleEllipticCurvePublicKey);
        assertArrayEquals(ec.getKeyMaterial(), fromPem.getKeyMaterial());

        // A P-256 key whose X coordinate has leading zero bits is still a 256-bit key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey shortX;
        // Loops until X has at most 253 bits, meaning at least 3 leading zero bits, which happens
        // about once in 8 tries. The length must then come from the curve, not from the
        // coordinate's size.
        do {
            shortX = (ECPublicKey) generator.generateKeyPair().getPublic();
        } while (shortX.getW().getAffineX().bitLength() > 253);
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(shortX.getEncoded()) + "\n-----END PUBLIC KEY-----";
        assertEquals(256, keyManager.loadPublicKey("EC_SIGN_P256_SHA256", pem).getKeyLength());
        // A P-521 key is a 521-bit key.
        generator.initialize(new ECGenParameterSpec("secp521r1"));
        pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
        assertEquals(521, keyManager.loadPublicKey("EC_SIGN_P521_SHA512", pem).getKeyLength());

        for (PublicKey key : new PublicKey[] {rsa, ec}) {
            PublicKey back = decoded(key, PublicKey.class);
            // Decoding must keep the concrete class, the type and the key material.
            assertSame(key.getClass(), back.getClass());
            assertEquals(key.getType(), back.getType());
            assertArrayEquals(key.getKeyMaterial(), back.getKeyMaterial());
        }
    }

    @Test
    public void keyPairsAreGeneratedWrappedAndReferencePairsResolve() throws Exception {
        KeyReference sym = keyManager.getKeyReference(RING + "sym", null);
        // Each row gives bit length, curve (null for RSA), expected type, and the KeyFactory
        // algorithm the unwrapped PKCS#8 bytes must parse as.
        String[][] kinds = {{"2048", null, "RSA_SIGN_PKCS1_2048_SHA256", "RSA"}, {"256", "secp256r1", "EC_SIGN_P256_SHA256", "EC"},
            {"384", "secp384r1", "EC_SIGN_P384_SHA384", "EC"}};
        for (String[] kind : kinds) {
            // The symmetric key wraps every generated private key, whatever the pair's own
            // algorithm.
            WrappedKeyPair pair = keyManager.generateWrappedKeyPair(sym, Integer.parseInt(kind[0]), kind[1]);
            assertEquals(kind[2], pair.getPublicKey().getType());
            assertEquals(Key.Purpose.SIGNING, pair.getPrivateKey().getPurpose());

            WrappedKeyPair back = decoded(pair, WrappedKeyPair.class);
            assertTrue(back instanceof GoogleWrappedKeyPair);
            assertArrayEquals(pair.getPublicKey().getKeyMaterial(), back.getPublicKey().getKeyMaterial());
            byte[] privateKey = keyManager.unwrapKey(back.getPrivateKey());
            // The decoded pair's private key must unwrap to PKCS#8 bytes that KeyFactory parses as
            // the expected algorithm.
            assertEquals(kind[3], KeyFactory.getInstance(kind[3]).generatePrivate(new PKCS8EncodedKeySpec(privateKey)).getAlgorithm());
        }
        // RSA 1024 maps to no type, so generation is refused.
        assertThrows(KeyException.class, () -> keyManager.generateWrappedKeyPair(sym, 1024, null));

        KeyReference ec = keyManager.getKeyReference(RING + "ec", "1");
        ReferenceKeyPair pair = keyManager.loadReferenceKeyPair(keyManager.loadPublicKey(ec), ec);
        ReferenceKeyPair back = decoded(pair, ReferenceKeyPair.class);
        assertTrue(back instanceof GoogleReferenceKeyPair);
        back.resolve();
        assertTrue(back.isResolved());
        // The private reference keeps the version it was created with, and resolve supplies its
        // SIGNING purpose from KMS.
        assertEquals("1", back.getPrivateKey().getVersion());
        assertEquals(Key.Purpose.SIGNING, back.getPrivateKey().getPurpose());
    }

    @Test
    public void rewrapKeepsMaterialAndProperties() {
        // Purpose HASHING and type HMAC are set only to check that rewrap carries them over.
        WrappedKey key = keyManager.generateKey(keyManager.getKeyReference(RING + "sym", null), 256, Key.Symmetry.SYMMETRIC, Key.Purpose.HASHING, "HMAC");
        byte[] material = keyManager.unwrapKey(key);

        KeyReference sym2 = keyManager.getKeyReference(RING + "sym2", null);
        WrappedKey moved = keyManager.rewrap(key, sym2);
        assertEquals(RING + "sym2", moved.getWrappingKey().getId());
        assertEquals(Key.Purpose.HASHING, moved.getPurpose());
        assertEquals("HMAC", moved.getType());
        // The rewrapped bytes must unwrap through KMS under sym2 to the original material.
        assertArrayEquals(material, keyManager.unwrapKey(keyManager.loadWrappedKey(sym2, moved.getWrappedKey())));

        KeyReference rsa = keyManager.getKeyReference(RING + "rsa", "1");
        HybridWrappedKey hybrid = keyManager.rewrap(key, keyManager.loadPublicKey(rsa));
        // The original symmetry survives a hybrid rewrap, unlike generateKey with a public key,
        // which leaves symmetry null.
        assertEquals(Key.Symmetry.SYMMETRIC, hybrid.getSymmetry());
        assertEquals(Key.Purpose.HASHING, hybrid.getPurpose());
        assertArrayEquals(material, keyManager.unwrapKey(keyManager.loadWrappedKey(rsa, hybrid.getWrappedKey())));
    }

    @Test
    public void shreddedKeysLoseTheirMaterial() throws Exception {
        WrappedKey key = keyManager.generateKey(keyManager.getKeyReference(RING + "sym", null), 256);
        // The two-argument generateKey leaves purpose unset, and the key reports it as
        // UNSPECIFIED.
        assertEquals(Key.Purpose.UNSPECIFIED, key.getPurpose());
        keyManager.unwrapKey(key);
        // close shreds the key, after which both unwrapping and encoding throw
        // ShreddedKeyException.
        key.close();
        assertTrue(key.isShredded());
        assertThrows(ShreddedKeyException.class, () -> keyManager.unwrapKey(key));
        assertThrows(ShreddedKeyException.class, () -> key.getEncoding());
    }

    @Test
    public void kmsErrorsReachTheCaller() {
        KeyReference sym = keyManager.getKeyReference(RING + "sym", null);
        byte[] wrapped = keyManager.generateKey(sym, 256).getWrappedKey();
        // Flipping the low bit of the last byte is enough for KMS decrypt to reject the
        // ciphertext, and its ApiException reaches the caller as is.
        wrapped[wrapped.length - 1] ^= 1;
        assertThrows(ApiException.class, () -> keyManager.unwrapKey(keyManager.loadWrappedKey(sym, wrapped)));
        // The rsa key has no version 2, so the public-key lookup fails with NotFoundException.
        assertThrows(NotFoundException.class, () -> keyManager.loadPublicKey(keyManager.getKeyReference(RING + "rsa", "2")));
    }

    @Test
    public void keyManagerIsFoundByIdAndExactVersion() {
        assertSame(keyManager, manager.getKeyManager());
        assertSame(keyManager, manager.getKeyManager(keyManager.getIdentifier()));
        // Version 1.0.0 matches the manager's own version but 1.1.0 does not, so a lookup by
        // version needs the exact one. Id 3 is unknown.
        assertSame(keyManager, manager.getKeyManager(2L, new SimpleVersion("1.0.0")));
        assertThrows(UnknownKeyManagerException.class, () -> manager.getKeyManager(2L, new SimpleVersion("1.1.0")));
        assertThrows(UnknownKeyManagerException.class, () -> manager.getKeyManager(3L));
    }

    @Test
    public void applicationSaltIsACopy() {
        byte[] salt = keyManager.getApplicationSalt();
        assertArrayEquals(new byte[] {1, 2, 3}, salt);
        // Writing into the returned array must not change the manager's copy.
        salt[0] = 9;
        assertArrayEquals(new byte[] {1, 2, 3}, keyManager.getApplicationSalt());
    }

    @Test
    public void cachedMaterialLastsWhileItsLeaseAndSessionDo() throws Exception {
        SessionKey session = new SessionKey();
        CacheManager cache = new CacheManager();
        // With UsageLease(2), the test expects three successful reads and null on the fourth.
        cache.setKey(() -> new UsageLease(2), session, new byte[] {7});
        for (int use = 0; use < 3; use++) {
            assertArrayEquals(new byte[] {7}, cache.getKey(session));
        }
        assertNull(cache.getKey(session));

        CompositeLease composite = new CompositeLease();
        composite.addLease(new UsageLease());
        composite.addLease(new TimedLease(Duration.ofMillis(1)));
        cache.setKey(() -> composite, session, new byte[] {7});
        // After a 5 ms sleep the 1 ms TimedLease has run out, so the composite yields null even
        // though its usage lease was never read.
        Thread.sleep(5);
        assertNull(cache.getKey(session));

        cache.setKey(() -> new UsageLease(), session, new byte[] {7});
        // A different SessionKey gets null, and the test then expects null from the original
        // session too.
        assertNull(cache.getKey(new SessionKey()));
        assertNull(cache.getKey(session));
    }
}
