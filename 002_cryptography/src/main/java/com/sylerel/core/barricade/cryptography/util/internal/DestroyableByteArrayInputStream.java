/*
 * An input stream over a byte array whose backing array can be wiped. close runs the superclass
 * close and then destroy, which can also be called directly.
 */
package com.sylerel.core.barricade.cryptography.util.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public class DestroyableByteArrayInputStream extends ByteArrayInputStream implements AutoCloseable
{
    public DestroyableByteArrayInputStream(byte[] buf)
    {
        super(buf);
    }

    public void destroy()
    {
        if (this.buf != null)
        {
            // ByteArrayInputStream reads the constructor's array without copying it, so the
            // caller's own array is zeroed here.
            Arrays.fill(this.buf, (byte) 0);
            // Setting buf to null makes a second destroy or close a no-op.
            this.buf = null;
        }
    }

    @Override
    public void close()
    {
        try
        {
            super.close();
        }
        catch (IOException ioe)
        {
            // do nothing
        }
        finally
        {
            // Placed in finally so the wipe still runs if the superclass close throws.
            destroy();
        }
    }
}
