package com.sylerel.core.barricade.cryptography.tink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sylerel.core.barricade.cryptography.CryptographyManager;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digestor;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.BasicDigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.ContentLengthDigestionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.internal.AbstractCryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.impl.BasicCryptographyManager;
import com.sylerel.core.barricade.cryptography.impl.UnknownCryptographyServicesException;
import com.sylerel.core.barricade.cryptography.internal.DecodingException;
import com.sylerel.core.barricade.cryptography.serialization.internal.DigestionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.EncryptionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.SignatureMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.tink.encryption.TinkEncryptionMetaData;
import com.sylerel.core.barricade.cryptography.tink.signature.TinkSignatureMetaData;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.internal.SemanticVersion;
import com.sylerel.core.barricade.cryptography.util.internal.SimpleVersion;

import java.util.Arrays;

import org.junit.Test;

/**
 * The Tink services as a caller reaches them through a cryptography manager: lookup, digests,
 * metadata that decodes back, and random bytes.
 */
public class TinkServicesTest {

    private final CryptographyManager manager = new BasicCryptographyManager();
    private final CryptographyServices tink = TinkCryptographyServices.newBuilder().build();

    public TinkServicesTest() {
        manager.registerCryptogrpahyServices(tink);
    }

    private static byte[] bytes(int length, int seed) {
        byte[] value = new byte[length];
        Arrays.fill(value, (byte) seed);
        value[0] = (byte) length;
        return value;
    }

    /** A later version under Tink's own id, to check ordering and exact-version lookup. */
    private CryptographyServices laterVersion() {
        return new AbstractCryptographyServices(tink.getIdentifier(), new SemanticVersion(10, 0, "0")) {
            protected void initialize() {
            }

            protected Object decodeEncryptionMetaData(EncryptionMetaDataBuffer buffer) {
                return null;
            }

            protected Object decodeDigestionMetaData(DigestionMetaDataBuffer buffer) {
                return null;
            }

            protected Object decodeSignatureMetaData(SignatureMetaDataBuffer buffer) {
                return null;
            }
        };
    }

    @Test
    public void registryLooksUpServicesByIdLongIdAndExactVersion() {
        assertSame(tink, manager.getCryptographyServices());
        assertSame(tink, manager.getCryptographyServices(tink.getIdentifier()));
        assertSame(tink, manager.getCryptographyServices(tink.getIdentifier().getUUID()));

        CryptographyServices later = laterVersion();
        manager.registerCryptogrpahyServices(later);

        // Highest version first (10 above 1 as numbers), the first registered stays the default.
        assertSame(later, manager.getCryptographyServices(1L));
        assertSame(tink, manager.getCryptographyServices());
        assertSame(tink, manager.getCryptographyServices(1L, new SimpleVersion("1.0.0")));
        assertSame(later, manager.getCryptographyServices(tink.getIdentifier(), new SimpleVersion("10.0.0")));
        assertEquals(1, manager.getCryptographyServicesIds().size());

        assertThrows(UnknownCryptographyServicesException.class, () -> manager.getCryptographyServices(1L, new SimpleVersion("3.0.0")));
        assertThrows(UnknownCryptographyServicesException.class, () -> manager.getCryptographyServices(99L));
        assertThrows(UnknownCryptographyServicesException.class, () -> new BasicCryptographyManager().getCryptographyServices());
    }

    @Test
    public void hashVerifiesForEachStrengthWithSalt() {
        Digestor digestor = manager.getCryptographyServices().getDigestor();
        int[] lengths = {64, 64, 48, 32};
        for (HashStrength strength : HashStrength.values()) {
            DigestionContext context = new BasicDigestionContext(strength, bytes(8, 7));
            Digest digest = digestor.hash(bytes(100, 1), context);
            assertEquals(strength.name(), lengths[strength.ordinal()], digest.getHash().length);
            assertTrue(strength.name(), digestor.verify(digest, bytes(100, 1), context).isValid());
            assertFalse(digestor.verify(digest, bytes(100, 2), context).isValid());
            // The salt is part of the hash.
            assertFalse(digestor.verify(digest, bytes(100, 1), new BasicDigestionContext(strength, bytes(8, 8))).isValid());
        }
    }

    @Test
    public void shortContentIsStretchedOnlyWithAStretchSalt() {
        Digestor digestor = tink.getDigestor();
        DigestionContext stretching = new BasicDigestionContext(HashStrength.HIGH, bytes(16, 3), 2);
        Digest digest = digestor.hash(bytes(10, 1), stretching);
        assertTrue(digestor.verify(digest, bytes(10, 1), stretching).isValid());
        assertFalse(digestor.verify(digest, bytes(10, 2), stretching).isValid());
        assertFalse(digestor.verify(digest, bytes(10, 1), new BasicDigestionContext(HashStrength.HIGH, bytes(16, 4), 2)).isValid());

        assertThrows(ContentLengthDigestionException.class, () -> digestor.hash(bytes(10, 1), new BasicDigestionContext(HashStrength.HIGH)));
        assertThrows(ContentLengthDigestionException.class, () -> digestor.hash(bytes(10, 1), null));
    }

    @Test
    public void digestMetaDataDecodesToAContextThatVerifies() {
        Digestor digestor = tink.getDigestor();
        Digest digest = digestor.hash(bytes(20, 1), new BasicDigestionContext(HashStrength.MINIMUM, bytes(5, 9), bytes(32, 3), 3));

        Encoding encoding = digest.getDigestionMetaData().getEncoding();
        DigestionMetaData decoded = manager.decode(encoding, DigestionMetaData.class);
        assertEquals(HashStrength.MINIMUM, decoded.getStrength());
        assertArrayEquals(bytes(5, 9), decoded.getSalt());
        assertArrayEquals(bytes(32, 3), decoded.getKeyStretchSalt());
        assertEquals(3, decoded.getKeyStretchSecurityFactor());

        DigestionContext context = digestor.getContextFromMetaData(decoded);
        assertTrue(digestor.verify(digest, bytes(20, 1), context).isValid());
    }

    @Test
    public void signatureAndEncryptionMetaDataDecodeToTinkTypes() {
        TinkCryptographyServices services = (TinkCryptographyServices) tink;
        SignatureMetaData signature = manager.decode(new TinkSignatureMetaData(services, HashStrength.HIGH).getEncoding(), SignatureMetaData.class);
        assertTrue(signature instanceof TinkSignatureMetaData);
        // The Tink decoder rebuilds signature metadata from its parent alone.
        assertEquals(HashStrength.STANDARD, signature.getStrength());

        EncryptionMetaData encryption = manager.decode(new TinkEncryptionMetaData(services).getEncoding(), EncryptionMetaData.class);
        assertTrue(encryption instanceof TinkEncryptionMetaData);
    }

    @Test
    public void envelopeOfAnUnregisteredDecoderIsRefused() {
        Encoding encoding = new TinkEncryptionMetaData((TinkCryptographyServices) tink).getEncoding();
        assertThrows(DecodingException.class, () -> new BasicCryptographyManager().decode(encoding, EncryptionMetaData.class));
    }

    @Test
    public void secureRandomGivesOneToEightKilobytes() {
        CSPRNG random = tink.getSecureRandom();
        assertEquals(1, random.nextBytes(1).length);
        assertEquals(8192, random.nextBytes(8192).length);
        assertNotEquals(Arrays.toString(random.nextBytes(32)), Arrays.toString(random.nextBytes(32)));
        assertThrows(IllegalArgumentException.class, () -> random.nextBytes(0));
        assertThrows(IllegalArgumentException.class, () -> random.nextBytes(8193));
    }
}
