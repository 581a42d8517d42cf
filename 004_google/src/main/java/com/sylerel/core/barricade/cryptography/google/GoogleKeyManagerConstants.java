package com.sylerel.core.barricade.cryptography.google;

/**
 * Names of the Google KMS crypto key version algorithms.
 *
 */
final class GoogleKeyManagerConstants {

    /**
     * RSA_DECRYPT_OAEP_2048_SHA256.
     */
    static final String RSA_DECRYPT_OAEP_2048_SHA256 = "RSA_DECRYPT_OAEP_2048_SHA256";

    /**
     * RSA_DECRYPT_OAEP_3072_SHA256.
     */
    static final String RSA_DECRYPT_OAEP_3072_SHA256 = "RSA_DECRYPT_OAEP_3072_SHA256";

    /**
     * RSA_DECRYPT_OAEP_4096_SHA256.
     */
    static final String RSA_DECRYPT_OAEP_4096_SHA256 = "RSA_DECRYPT_OAEP_4096_SHA256";

    /**
     * RSA_DECRYPT_OAEP_4096_SHA512.
     */
    static final String RSA_DECRYPT_OAEP_4096_SHA512 = "RSA_DECRYPT_OAEP_4096_SHA512";

    /**
     * RSA_SIGN_PKCS1_2048_SHA256.
     */
    static final String RSA_SIGN_PKCS1_2048_SHA256 = "RSA_SIGN_PKCS1_2048_SHA256";

    /**
     * RSA_SIGN_PKCS1_3072_SHA256.
     */
    static final String RSA_SIGN_PKCS1_3072_SHA256 = "RSA_SIGN_PKCS1_3072_SHA256";

    /**
     * RSA_SIGN_PKCS1_4096_SHA256.
     */
    static final String RSA_SIGN_PKCS1_4096_SHA256 = "RSA_SIGN_PKCS1_4096_SHA256";

    /**
     * RSA_SIGN_PKCS1_4096_SHA512.
     */
    static final String RSA_SIGN_PKCS1_4096_SHA512 = "RSA_SIGN_PKCS1_4096_SHA512";

    /**
     * RSA_SIGN_PSS_2048_SHA256.
     */
    static final String RSA_SIGN_PSS_2048_SHA256 = "RSA_SIGN_PSS_2048_SHA256";

    /**
     * RSA_SIGN_PSS_3072_SHA256.
     */
    static final String RSA_SIGN_PSS_3072_SHA256 = "RSA_SIGN_PSS_3072_SHA256";

    /**
     * RSA_SIGN_PSS_4096_SHA256.
     */
    static final String RSA_SIGN_PSS_4096_SHA256 = "RSA_SIGN_PSS_4096_SHA256";

    /**
     * RSA_SIGN_PSS_4096_SHA512.
     */
    static final String RSA_SIGN_PSS_4096_SHA512 = "RSA_SIGN_PSS_4096_SHA512";

    /**
     * EC_SIGN_P256_SHA256.
     */
    static final String EC_SIGN_P256_SHA256 = "EC_SIGN_P256_SHA256";

    /**
     * EC_SIGN_P384_SHA384.
     */
    static final String EC_SIGN_P384_SHA384 = "EC_SIGN_P384_SHA384";

    /**
     * The constructor is private; this class only holds constants.
     */
    private GoogleKeyManagerConstants() {
    }

}
