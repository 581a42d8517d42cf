package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * An implementation of the Encoding interface that knows how to return
 * an encoded value from an underlying Barricade envelope.
 *
 */
public class BarricadeEncoding implements Encoding {
    private final BarricadeEnvelope envelope;

    /**
     * Constructs a barricade encoding based on the given envelope.
     *
     * @param envelope the barricade envelope
     * @throws IllegalArgumentException thrown if the barricade envelope is null
     */
    public BarricadeEncoding(BarricadeEnvelope envelope) {
        // The envelope is final and checked here, so the accessors below need no null checks.
        if (envelope == null) {
            throw new IllegalArgumentException(
                    "Cannot create a Barricade encoding given a null envelope.");
        }

        this.envelope = envelope;
    }

    /**
     * Returns the encoded value.  This implementation will call the underlying
     * barricade envelope's toByteArray() method and return its value.
     *
     * @return the encoded value
     * @throws EncodingException thrown if an error occurs trying to retrieve
     *         the encoded value
     */
    @Override
    public byte[] getEncodedValue() throws EncodingException {
        // Nothing is cached here. Each call asks the envelope again, so the result follows the
        // envelope's state at the time of the call.
        return this.envelope.toByteArray();
    }

    /**
     * Returns the barricade envelope.
     *
     * @return the barricade envelope
     */
    public BarricadeEnvelope getEnvelope() {
        return this.envelope;
    }
}
