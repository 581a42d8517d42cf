/*
 * Reads bytes like ByteArrayInputStream, but close or destroy zeroes the array and drops the
 * reference.
 */
package com.sylerel.core.barricade.cryptography.util.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public class DestroyableByteArrayInputStream extends ByteArrayInputStream implements AutoCloseable {

    public DestroyableByteArrayInputStream(byte buf[]) {
        super(buf);
    }

    // Fill memory with zero
    public void destroy() {
        // The null check makes a second destroy or close do nothing.
        if (buf != null) {
            // This zeroes the caller's own array, because the stream keeps the array passed to the
            // constructor.
            Arrays.fill(buf, (byte) 0);
            buf = null;
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException ignore) {
        }
        destroy();
    }
}
