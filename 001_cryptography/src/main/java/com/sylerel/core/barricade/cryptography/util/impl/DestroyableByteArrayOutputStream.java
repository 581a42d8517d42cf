/*
 * Collects bytes like ByteArrayOutputStream, but close zeroes the internal buffer and drops it.
 */
package com.sylerel.core.barricade.cryptography.util.impl;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class DestroyableByteArrayOutputStream extends ByteArrayOutputStream implements AutoCloseable {
    // Fill memory with zero
    public void destroy() {
        if (buf != null) {
            // Arrays from toByteArray taken before this keep their bytes.
            Arrays.fill(buf, (byte) 0);
            buf = null;
        }
    }

    @Override
    public void close() {
        destroy();
    }
}
