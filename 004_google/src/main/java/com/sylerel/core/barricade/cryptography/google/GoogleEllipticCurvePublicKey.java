package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractEllipticCurvePublicKey;

public final class GoogleEllipticCurvePublicKey extends AbstractEllipticCurvePublicKey {
    /**
     * @see AbstractEllipticCurvePublicKey
     */
    GoogleEllipticCurvePublicKey(final GoogleKeyManager keyManager, final String keyMaterial, final Key.Purpose purpose, final String type) {
        super(keyManager, keyMaterial, purpose, type);

        // having "SIGN" in the type implies that this key is ONLY for signing (and not encryption)
        if ((purpose == null) && (type != null) && (type.contains("SIGN"))) {
            // Only an absent purpose is inferred; an explicit purpose is kept even when the type
            // contains "SIGN". The match is case-sensitive, so a lowercase "sign" leaves the
            // purpose as passed.
            this.setPurpose(Key.Purpose.SIGNING);
        }
    }

    /**
     * @see AbstractEllipticCurvePublicKey
     */
    GoogleEllipticCurvePublicKey(final GoogleKeyManager keyManager, final byte[] keyMaterial, final Key.Purpose purpose, final String type) {
        super(keyManager, keyMaterial, purpose, type);

        // having "SIGN" in the type implies that this key is ONLY for signing (and not encryption)
        if ((purpose == null) && (type != null) && (type.contains("SIGN"))) {
            this.setPurpose(Key.Purpose.SIGNING);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resolve() throws KeyException {
        // no resolution required for this key implementation.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns a constant so the key material never appears in logs or other string output.
        return "{ \"GoogleEllipticCurvePublicKey\": { \"keyMaterial\":\"*** REDACTED ***\" } }";
    }
}
