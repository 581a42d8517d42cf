package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractRSAPublicKey;

/**
 * Public RSA keys hosted by GCP KMS Service are provided a seperate representation.
 * {@link GoogleRSAPublicKey#resolve()} is a no op.
 * </p>
 */
public final class GoogleRSAPublicKey extends AbstractRSAPublicKey {

    /**
     * @see AbstractRSAPublicKey#AbstractRSAPublicKey(KeyManager, String, Purpose, String)
     */
    GoogleRSAPublicKey(GoogleKeyManager keyManager, String keyMaterial, Key.Purpose purpose, String type) {

        super(keyManager, keyMaterial, purpose, type);

        // The purpose is inferred only when the caller gave none. A type with "DECRYPT" is checked
        // first and means the public half encrypts. A type with "SIGN" maps to SIGNING, and any
        // other type leaves the purpose as the parent set it.
        if (purpose == null && type != null) {

            if (type.contains("DECRYPT") == true) {

                this.setPurpose(Key.Purpose.ENCRYPTION);
            } else if (type.contains("SIGN") == true) {

                this.setPurpose(Key.Purpose.SIGNING);
            }
        }
    }

    /**
     * @see AbstractRSAPublicKey#AbstractRSAPublicKey(KeyManager, byte[], Purpose, String)
     */
    GoogleRSAPublicKey(GoogleKeyManager keyManager, byte[] keyMaterial, Key.Purpose purpose, String type) {

        super(keyManager, keyMaterial, purpose, type);

        // The same inference as in the String constructor: an explicit purpose wins, and a type
        // containing "DECRYPT" maps to ENCRYPTION before "SIGN" is considered.
        if (purpose == null && type != null) {

            if (type.contains("DECRYPT") == true) {

                this.setPurpose(Key.Purpose.ENCRYPTION);
            } else if (type.contains("SIGN") == true) {

                this.setPurpose(Key.Purpose.SIGNING);
            }
        }
    }

    /**
     * @see AbstractRSAPublicKey#resolve()
     */
    @Override
    public void resolve() throws KeyException {

        // The resolve method is a no-op.
    }

    /**
     * @see AbstractRSAPublicKey#toString()
     */
    @Override
    public String toString() {

        // Return a JSON-like representation with the key material redacted.
        return "{ \"GoogleRSAPublicKey\": { \"keyMaterial\":\"*** REDACTED ***\" } }";
    }
}
