/*
 * Base class for digest verification results. The valid flag is fixed at construction and never
 * changes. Subclasses attach annotations through addAnnotation, and callers read them back through
 * getAnnotations.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest.internal;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestVerification;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

public abstract class AbstractDigestionVerification implements DigestVerification
{
    private final boolean valid;
    private final BasicAnnotations annotations;

    protected AbstractDigestionVerification(boolean valid)
    {
        this.annotations = new BasicAnnotations();
        this.valid = valid;
    }

    @Override
    public boolean isValid() throws DigestionException
    {
        return this.valid;
    }

    @Override
    public Annotations getAnnotations()
    {
        // Returns the same collection object that addAnnotation fills, so annotations added after
        // this call still show up through the returned reference.
        return this.annotations;
    }

    /**
     * Rejects a null or empty name before storing. The value is passed on unchecked, and the
     * persistent flag is kept with the annotation.
     */
    protected void addAnnotation(String name, String value, boolean persistent)
    {
        if ((name == null) || (name.isEmpty()))
        {
            throw new IllegalArgumentException("Cannot add an annotation with a null or empty key.");
        }
        this.annotations.addAnnotation(new BasicAnnotation(name, value, persistent));
    }
}
