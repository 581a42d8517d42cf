/*
 * Runs the library end to end inside one try-with-resources block, so the KMSStandIn server is
 * closed even when a step throws. A GoogleKeyManager and Tink-based services are registered with a
 * BasicCryptographyManager, and everything after that is reached through the manager. A
 * KMS-wrapped data key encrypts and decrypts the message. The same ciphertext is then decrypted
 * again with the key decoded from its encoding. Finally, a salted hash and an EC signature of the
 * message are each checked.
 */
import com.google.cloud.kms.v1.CryptoKey.CryptoKeyPurpose;
import com.google.cloud.kms.v1.CryptoKeyVersion.CryptoKeyVersionAlgorithm;
import com.sylerel.core.barricade.cryptography.CryptographyManager;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.BasicDigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signature;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.google.GoogleKMSProxy;
import com.sylerel.core.barricade.cryptography.google.GoogleKeyManager;
import com.sylerel.core.barricade.cryptography.impl.BasicCryptographyManager;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKeyPair;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kms.KMSStandIn;

/**
 * The library in use: a data key wrapped by a KMS key (here the KMS stand-in's) encrypts a message,
 * is stored and loaded back, and the message is hashed and signed.
 */
public final class Example {

    /**
     * Used both to create the key in KMSStandIn and to reference it, so the two always name the
     * same key.
     */
    private static final String KEY = "projects/example/locations/global/keyRings/example/cryptoKeys/data";

    public static void main(String[] args) throws Exception {
        // A non-empty first argument replaces the default message.
        String message = args.length > 0 && !args[0].isEmpty() ? args[0] : "Hello from Security.";
        try (KMSStandIn kms = KMSStandIn.start()) {
            // Without this key, resolve below would find nothing in KMS.
            kms.addKey(KEY, CryptoKeyPurpose.ENCRYPT_DECRYPT, CryptoKeyVersionAlgorithm.GOOGLE_SYMMETRIC_ENCRYPTION);

            CryptographyManager manager = new BasicCryptographyManager();
            // The proxy points at the local server's endpoint. The salt bytes become what
            // getApplicationSalt returns, and they feed the digest context below.
            manager.registerKeyManager(new GoogleKeyManager(new GoogleKMSProxy(0, 500L, 2000L, kms.getEndpoint(), false, -1L),
                    "example salt".getBytes(StandardCharsets.UTF_8)));
            manager.registerCryptogrpahyServices(TinkCryptographyServices.newBuilder().build());
            KeyManager keyManager = manager.getKeyManager();
            CryptographyServices services = manager.getCryptographyServices();

            KeyReference reference = keyManager.getKeyReference(KEY, null);
            // With a null version, resolve fills in the version, type and other metadata from KMS
            // before they are printed.
            reference.resolve();
            System.out.println("key reference: " + reference.getId() + " version " + reference.getVersion() + ", " + reference.getType());

            // 256 bits gives 32 bytes of material, wrapped by KMS encrypt because the key is
            // symmetric.
            WrappedKey dataKey = keyManager.generateKey(reference, 256, Key.Symmetry.SYMMETRIC, Key.Purpose.ENCRYPTION_DECRYPTION, null);
            System.out.println("data key: " + dataKey.getWrappedKey().length + " wrapped bytes");

            ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
            services.getEncryptor().encrypt(dataKey, message.getBytes(StandardCharsets.UTF_8), cipherText, null);
            System.out.println("encrypted: " + Base64.getEncoder().encodeToString(cipherText.toByteArray()));
            ByteArrayOutputStream plainText = new ByteArrayOutputStream();
            services.getEncryptor().decrypt(dataKey, cipherText.toByteArray(), plainText, null);
            System.out.println("decrypted: " + plainText.toString(StandardCharsets.UTF_8));

            // Encoding and decoding the key is how a stored key comes back. Decrypting with it
            // must give the same plaintext as before.
            WrappedKey loaded = manager.decode(dataKey.getEncoding(), WrappedKey.class);
            // Empties the buffer so the second decrypt's output is not appended to the first.
            plainText.reset();
            services.getEncryptor().decrypt(loaded, cipherText.toByteArray(), plainText, null);
            System.out.println("decrypted with the decoded key: " + plainText.toString(StandardCharsets.UTF_8));

            // Combines the key manager's salt with 16 fresh random bytes. The same context object
            // is passed to verify, so its random salt matches the one used for the hash.
            DigestionContext context = new BasicDigestionContext(HashStrength.STANDARD, keyManager.getApplicationSalt(),
                    services.getSecureRandom().nextBytes(16), 1);
            Digest digest = services.getDigestor().hash(message.getBytes(StandardCharsets.UTF_8), context);
            System.out.println("hash: " + Base64.getEncoder().encodeToString(digest.getHash()) + ", verifies: "
                    + services.getDigestor().verify(digest, message.getBytes(StandardCharsets.UTF_8), context).isValid());

            // With a curve named, the 256 is not used. secp256r1 alone picks an
            // EC_SIGN_P256_SHA256 pair, whose private key is wrapped by the same KMS key.
            WrappedKeyPair pair = keyManager.generateWrappedKeyPair(reference, 256, "secp256r1");
            // Signing takes the wrapped private key, while verify below takes the plain public
            // key.
            Signature signature = services.getSignatory().sign(pair.getPrivateKey(), message.getBytes(StandardCharsets.UTF_8), null);
            System.out.println("signature: " + signature.getSignature().length + " bytes, verifies: " + services.getSignatory()
                    .verify(pair.getPublicKey(), signature, message.getBytes(StandardCharsets.UTF_8), null).isValid());
        }
    }
}
