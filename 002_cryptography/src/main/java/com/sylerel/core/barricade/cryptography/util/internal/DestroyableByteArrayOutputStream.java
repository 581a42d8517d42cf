/*
 * A growable byte output stream whose close zeroes and drops the internal buffer rather than
 * leaving written data in memory.
 */
package com.sylerel.core.barricade.cryptography.util.internal;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class DestroyableByteArrayOutputStream extends ByteArrayOutputStream implements AutoCloseable
{
    public DestroyableByteArrayOutputStream()
    {
        super();
    }

    public void destroy()
    {
        if (this.buf != null)
        {
            // Only the current internal array is zeroed; arrays already returned by toByteArray
            // are copies and keep their contents.
            Arrays.fill(this.buf, (byte) 0);
            this.buf = null;
        }
    }

    @Override
    public void close()
    {
        destroy();
    }
}
