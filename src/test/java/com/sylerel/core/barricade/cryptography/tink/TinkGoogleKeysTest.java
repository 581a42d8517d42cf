package com.sylerel.core.barricade.cryptography.tink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digestor;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.BasicDigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionResponse;
import com.sylerel.core.barricade.cryptography.crypto.encryption.Encryptor;
import com.sylerel.core.barricade.cryptography.crypto.encryption.impl.BasicDecryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.impl.BasicEncryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signatory;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signature;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.google.KMSFixture;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKeyPair;
import com.sylerel.core.barricade.cryptography.tink.digest.InvalidDigestionPurposeException;
import com.sylerel.core.barricade.cryptography.tink.encryption.InvalidEncryptionPurposeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Encryption, MACs and signatures of the Tink services with keys from GoogleKeyManager.
 */
public class TinkGoogleKeysTest {

    private static KMSFixture fixture;
    private static CryptographyServices tink;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new KMSFixture();
        tink = fixture.manager.getCryptographyServices();
    }

    @AfterClass
    public static void stop() {
        fixture.close();
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    private static WrappedKey dataKey(Key.Purpose purpose) {
        return fixture.keyManager.generateKey(fixture.reference("sym", null), 256, Key.Symmetry.SYMMETRIC, purpose, null);
    }

    private static byte[] decrypt(Key key, byte[] cipherText, byte[] additionalData) {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        tink.getEncryptor().decrypt(key, cipherText, plain, new BasicDecryptionContext(additionalData));
        return plain.toByteArray();
    }

    @Test
    public void dataAndHybridKeysEncryptAndDecrypt() {
        Encryptor encryptor = tink.getEncryptor();
        Key[] keys = {dataKey(Key.Purpose.ENCRYPTION_DECRYPTION),
            fixture.keyManager.generateKey(fixture.keyManager.loadPublicKey(fixture.reference("rsa", "1")), 256, Key.Purpose.ENCRYPTION_DECRYPTION, null)};
        for (Key key : keys) {
            ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
            EncryptionResponse response = encryptor.encrypt(key, text("message"), cipherText, new BasicEncryptionContext(text("header")));
            assertArrayEquals(text("header"), response.getAdditionalData());
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            assertArrayEquals(text("header"),
                    encryptor.decrypt(key, cipherText.toByteArray(), message, new BasicDecryptionContext(text("header"))).getAdditionalData());
            assertArrayEquals(text("message"), message.toByteArray());

            // Streams, and a context rebuilt from the response's metadata.
            ByteArrayOutputStream streamed = new ByteArrayOutputStream();
            encryptor.encrypt(key, new ByteArrayInputStream(text("stream")), streamed, null);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            encryptor.decrypt(key, new ByteArrayInputStream(streamed.toByteArray()), plain,
                    encryptor.getContextFromMetaData(response.getEncryptionMetaData(), null));
            assertArrayEquals(text("stream"), plain.toByteArray());

            byte[] changed = cipherText.toByteArray();
            changed[changed.length - 1] ^= 1;
            assertThrows(EncryptionException.class, () -> decrypt(key, changed, text("header")));
            assertThrows(EncryptionException.class, () -> decrypt(key, cipherText.toByteArray(), text("other")));
        }
    }

    @Test
    public void aStoredDataKeyDecryptsAfterDecoding() {
        WrappedKey key = dataKey(Key.Purpose.ENCRYPTION_DECRYPTION);
        ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
        tink.getEncryptor().encrypt(key, text("kept"), cipherText, null);
        WrappedKey stored = fixture.manager.decode(key.getEncoding(), WrappedKey.class);
        assertArrayEquals(text("kept"), decrypt(stored, cipherText.toByteArray(), null));
    }

    @Test
    public void keysOfOtherPurposesAreRefused() {
        assertThrows(InvalidEncryptionPurposeException.class,
                () -> tink.getEncryptor().encrypt(dataKey(Key.Purpose.SIGNING), text("message"), new ByteArrayOutputStream(), null));
        assertThrows(InvalidEncryptionPurposeException.class, () -> decrypt(dataKey(Key.Purpose.ENCRYPTION), text("message"), null));
        assertThrows(InvalidDigestionPurposeException.class,
                () -> tink.getDigestor().generateMac(dataKey(Key.Purpose.ENCRYPTION_DECRYPTION), text("message"), null));
    }

    @Test
    public void macVerifiesOnlyTheSameContentAndKey() {
        Digestor digestor = tink.getDigestor();
        WrappedKey key = dataKey(Key.Purpose.HASHING);
        byte[] content = new byte[100];
        DigestionContext context = new BasicDigestionContext(HashStrength.HIGH, text("salt"));
        Digest mac = digestor.generateMac(key, content.clone(), context);
        assertEquals(48, mac.getHash().length);
        assertTrue(digestor.verify(key, mac, content.clone(), context).isValid());
        content[5] = 1;
        assertFalse(digestor.verify(key, mac, content.clone(), context).isValid());
        content[5] = 0;
        assertFalse(digestor.verify(dataKey(Key.Purpose.HASHING), mac, content.clone(), context).isValid());
    }

    @Test
    public void shortContentIsStretchedForAMacOnlyWithAStretchSalt() {
        Digestor digestor = tink.getDigestor();
        WrappedKey key = dataKey(Key.Purpose.HASHING);
        DigestionContext stretching = new BasicDigestionContext(HashStrength.MINIMUM, new byte[16], 2);
        Digest stretched = digestor.generateMac(key, text("short"), stretching);
        assertTrue(digestor.verify(key, stretched, text("short"), stretching).isValid());

        Digest plain = digestor.generateMac(key, text("short"), new BasicDigestionContext(HashStrength.MINIMUM));
        assertTrue(digestor.verify(key, plain, text("short"), new BasicDigestionContext(HashStrength.MINIMUM)).isValid());
        assertFalse(digestor.verify(key, plain, text("short"), stretching).isValid());
    }

    @Test
    public void wrappedKeyPairsSignAndVerify() {
        Signatory signatory = tink.getSignatory();
        String[] curves = {null, "secp256r1", "secp384r1"};
        HashStrength[] strengths = {HashStrength.MINIMUM, HashStrength.MINIMUM, HashStrength.HIGH};
        WrappedKeyPair other = fixture.keyManager.generateWrappedKeyPair(fixture.reference("sym", null), 2048, null);
        for (int i = 0; i < curves.length; i++) {
            WrappedKeyPair pair = fixture.keyManager.generateWrappedKeyPair(fixture.reference("sym", null), curves[i] == null ? 2048 : 256, curves[i]);
            Signature signature = signatory.sign(pair.getPrivateKey(), text("document"), null);
            SignatureContext context = signatory.getContextFromMetaData(signature.getSignatureMetaData());
            assertEquals(strengths[i], context.getStrength());

            assertTrue(signatory.verify(pair.getPublicKey(), signature, text("document"), context).isValid());
            assertFalse(signatory.verify(pair.getPublicKey(), signature, text("documents"), context).isValid());
            assertFalse(signatory.verify(other.getPublicKey(), signature, text("document"), context).isValid());

            // A stored pair signs after decoding, its private key unwrapped through KMS.
            WrappedKeyPair stored = fixture.manager.decode(pair.getEncoding(), WrappedKeyPair.class);
            Signature again = signatory.sign(stored.getPrivateKey(), new ByteArrayInputStream(text("document")), null);
            assertTrue(signatory.verify(stored.getPublicKey(), again, new ByteArrayInputStream(text("document")), context).isValid());
        }
    }
}
