/*
 * Wraps a non-empty byte array as an Encoding and returns that same array on request.
 */
package com.sylerel.core.barricade.cryptography.util.impl;

import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

public class BasicEncoding implements Encoding {

    private final byte[] encodedValue;

    public BasicEncoding(byte[] encodedValue) {
        // Null or zero-length input is rejected here, so getEncodedValue never yields null or an
        // empty array.
        if (encodedValue == null || encodedValue.length <= 0)
            throw new IllegalArgumentException("Cannot create a basic encoding given a null or empty encoded value.");
        this.encodedValue = encodedValue;
    }

    @Override
    public byte[] getEncodedValue() throws EncodingException {
        return encodedValue;
    }

}
