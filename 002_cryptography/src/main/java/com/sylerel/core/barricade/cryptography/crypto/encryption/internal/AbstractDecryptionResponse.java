/*
 * Serves as the base for decryption results, holding the key used, optional additional data and a
 * set of annotations that subclasses fill through addAnnotation. A null key is rejected at
 * construction, while the additional data may be null and is returned exactly as stored.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption.internal;

import com.sylerel.core.barricade.cryptography.crypto.encryption.DecryptionResponse;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

public abstract class AbstractDecryptionResponse implements DecryptionResponse {

    private final Key key;
    private final byte[] additionalData;
    private final BasicAnnotations annotations = new BasicAnnotations();

    protected AbstractDecryptionResponse(Key key, byte[] additionalData) {
        super();

        if (key == null) {
            throw new IllegalArgumentException("Cannot create an abstract decryption response given a null key.");
        }

        this.key = key;
        this.additionalData = additionalData;
    }

    @Override
    public Key getKey() {
        return this.key;
    }

    @Override
    public byte[] getAdditionalData() {
        return this.additionalData;
    }

    @Override
    public Annotations getAnnotations() {
        return this.annotations;
    }

    /**
     * Only the key is validated: a null or empty key throws IllegalArgumentException, while the
     * value may be null and the persistent flag passes through unchanged.
     */
    protected void addAnnotation(String key, String value, boolean persistent) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Cannot add ana annotation with a null or empty key.");
        }

        this.annotations.addAnnotation(new BasicAnnotation(key, value, persistent));
    }

}
