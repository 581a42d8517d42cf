package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * An implementation of the Encoding interface that knows how to return
 * an encoded value given a framework buffer and a byte array.
 *
 */
public class FrameworkEncoding<T> implements Encoding {
    /**
     * T has no bound. The constructor only requires the buffer to be non-null.
     */
    private T buffer;
    private final byte[] encodedValue;

    /**
     * Constructs a framework encoding given a buffer and an encoded value.
     *
     * @param buffer the underlying buffer
     * @param encodedValue the encoded value
     * @throws IllegalArgumentException thrown if the buffer or the encoded value is null,
     *         or if the encoded value's length is zero
     */
    public FrameworkEncoding(T buffer, byte[] encodedValue) {
        if (buffer == null) {
            throw new IllegalArgumentException(
                    "Cannot create a framework encoding given a null buffer.");
        }

        // An empty array is rejected as well as null, so getEncodedValue always returns at least
        // one byte.
        if (encodedValue == null || encodedValue.length <= 0) {
            throw new IllegalArgumentException(
                    "Cannot create a framework encoding given a null or empty encoded value.");
        }

        this.buffer = buffer;
        this.encodedValue = encodedValue;
    }

    /**
     * Returns the encoded value.
     *
     * @return the encoded value
     * @throws EncodingException thrown if an error occurs trying to retrieve
     *         the encoded value
     */
    @Override
    public byte[] getEncodedValue() throws EncodingException {
        // This returns the array passed to the constructor itself, so changes made through either
        // reference are seen by both.
        return this.encodedValue;
    }

    /**
     * Returns the underlying buffer.
     *
     * @return the underlying buffer
     */
    public T getBuffer() {
        return this.buffer;
    }
}
