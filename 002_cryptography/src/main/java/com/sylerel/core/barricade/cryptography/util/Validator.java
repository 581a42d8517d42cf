/*
 * Static argument checks that throw IllegalArgumentException carrying the caller's message; the
 * private constructor prevents instances.
 */
package com.sylerel.core.barricade.cryptography.util;

public class Validator
{
    private Validator()
    {
        super();
    }

    public static <T> void checkNotNull(T obj, String message)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * For byte arrays this overload is chosen over the generic one, and a zero-length array fails
     * just as null does.
     */
    public static void checkNotNull(byte[] obj, String message)
    {
        if ((obj == null) || (obj.length <= 0))
        {
            throw new IllegalArgumentException(message);
        }
    }
}
