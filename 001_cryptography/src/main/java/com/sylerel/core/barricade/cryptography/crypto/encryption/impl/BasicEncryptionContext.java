package com.sylerel.core.barricade.cryptography.crypto.encryption.impl;

import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

import java.util.Arrays;

/**
 * This class provides a basic implementation of the following interface(s): {@link EncryptionContext}
 * 
 */
public class BasicEncryptionContext implements EncryptionContext
{

	/**
	 * An array of bytes representing the additional
	 * data to be passed to the encryption context.
	 * 
	 */
	private final byte [] additionalData;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final BasicAnnotations annotations = new BasicAnnotations();
	
	/**
	 * Creates an instance of this class given a set
	 * of additional data.
	 * 
	 * @param additionalData	Additional data to be supplied to the encryption context.
	 */
	public BasicEncryptionContext(final byte [] additionalData)
	{
		// Same rule as the decryption context: null means no additional data and is accepted, but
		// a zero-length array throws.
		if(additionalData != null && additionalData.length <= 0)
			throw new IllegalArgumentException("If additional data is supplied to the encryption context it must be greater than zero in length.");
		
		// Initialize the additionalData...
		this.additionalData = additionalData;
	}
	
	/**
	 * Returns the additional data associated with
	 * the encryption context.
	 * 
	 * @return		The additional data associated with
	 * 				the encryption context.
	 * 
	 * @throws EncryptionException	Thrown if an error occurs while attempting
	 * 								to retrieve additional data from the context.
	 */
	@Override
	public byte [] getAdditionalData() throws EncryptionException
	{
		// Return either null or a copy of the additional data as to ensure immutability of the object....
		return (additionalData == null) ? null : (Arrays.copyOf(additionalData, additionalData.length));
	}
	
	/**
	 * Returns the live annotations object that addAnnotation writes into, not a copy.
	 */
	@Override
	public Annotations getAnnotations()
	{
		return annotations;
	}

	/**
	 * Rejects a null or empty key before building the annotation; the value is not checked, so
	 * null is accepted.
	 */
	@Override
	public void addAnnotation(final String key, final String value)
	{
		// Make sure the key is not null or empty....
		if(key == null || key.isEmpty())
			throw new IllegalArgumentException("Cannot add ana annotation with a null or empty key.");
		
		BasicAnnotation annotation = new BasicAnnotation(key, value, false);
		annotations.addAnnotation(annotation);		
	}
	
}
