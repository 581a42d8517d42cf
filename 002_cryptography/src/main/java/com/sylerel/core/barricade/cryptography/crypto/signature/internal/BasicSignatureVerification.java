package com.sylerel.core.barricade.cryptography.crypto.signature.internal;

import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureVerification;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * Basic implementation of signature verification data.
 */
public class BasicSignatureVerification implements SignatureVerification
{
    /**
     * Fixed at construction; a verification result never changes validity.
     */
    private final boolean valid;
    /**
     * Starts empty and changes only through addAnnotation.
     */
    private final BasicAnnotations annotations = new BasicAnnotations();

    /**
     * Constructor.
     * 
     * @param valid True if the signature is valid, otherwise false.
     */
    public BasicSignatureVerification(boolean valid)
    {
        this.valid = valid;
    }

    /**
     * Returns whether or not the signature was valid.
     */
    public boolean isValid()
    {
        return this.valid;
    }

    /**
     * Returns the annotations for the signature verification.
     */
    public Annotations getAnnotations()
    {
        // Returns the field itself, so later annotations added by subclasses are visible through
        // it.
        return this.annotations;
    }

    /**
     * Adds an annotation to the signature verification.
     * 
     * @param key The annotation's name.
     * @param value The annotation's value.
     * @param persistIndefinitely True if the annotation should persist indefinitely, otherwise false.
     * 
     * @throws IllegalArgumentException Thrown if key is null or empty.
     */
    protected void addAnnotation(String key, String value, boolean persistIndefinitely)
    {
        // Verify valid key
        if (key == null || key.isEmpty())
            throw new IllegalArgumentException("Cannot add an annotation with a null or empty key.");

        // Add the annotation.
        this.annotations.addAnnotation(new BasicAnnotation(key, value, persistIndefinitely));
    }
}
