package com.sylerel.core.barricade.cryptography.google;

import com.google.cloud.kms.v1.CryptoKey.CryptoKeyPurpose;
import com.google.cloud.kms.v1.CryptoKeyVersion.CryptoKeyVersionAlgorithm;
import com.sylerel.core.barricade.cryptography.CryptographyManager;
import com.sylerel.core.barricade.cryptography.impl.BasicCryptographyManager;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;

import kms.KMSStandIn;

/**
 * A KMS stand-in with two symmetric keys (sym, sym2), an RSA decryption key (rsa) and an EC P-384
 * signing key (ec), a GoogleKeyManager over it, and a cryptography manager holding that key
 * manager and the Tink services, joined as a program joins them.
 */
public final class KMSFixture implements AutoCloseable {

    public static final String RING = "projects/p/locations/global/keyRings/ring/cryptoKeys/";

    public final KMSStandIn kms;
    public final GoogleKeyManager keyManager;
    public final CryptographyManager manager = new BasicCryptographyManager();

    public KMSFixture() throws Exception {
        kms = KMSStandIn.start();
        kms.addKey(RING + "sym", CryptoKeyPurpose.ENCRYPT_DECRYPT, CryptoKeyVersionAlgorithm.GOOGLE_SYMMETRIC_ENCRYPTION);
        kms.addKey(RING + "sym2", CryptoKeyPurpose.ENCRYPT_DECRYPT, CryptoKeyVersionAlgorithm.GOOGLE_SYMMETRIC_ENCRYPTION);
        kms.addKey(RING + "rsa", CryptoKeyPurpose.ASYMMETRIC_DECRYPT, CryptoKeyVersionAlgorithm.RSA_DECRYPT_OAEP_2048_SHA256);
        kms.addKey(RING + "ec", CryptoKeyPurpose.ASYMMETRIC_SIGN, CryptoKeyVersionAlgorithm.EC_SIGN_P384_SHA384);
        keyManager = new GoogleKeyManager(new GoogleKMSProxy(0, 500L, 2000L, kms.getEndpoint(), false, -1L), new byte[] {1, 2, 3});
        manager.registerKeyManager(keyManager);
        manager.registerCryptogrpahyServices(TinkCryptographyServices.newBuilder().build());
    }

    /** A reference to one of the keys above. */
    public KeyReference reference(String key, String version) {
        return keyManager.getKeyReference(RING + key, version);
    }

    @Override
    public void close() {
        kms.close();
    }
}
