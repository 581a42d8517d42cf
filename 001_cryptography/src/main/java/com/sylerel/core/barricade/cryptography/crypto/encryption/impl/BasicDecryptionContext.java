package com.sylerel.core.barricade.cryptography.crypto.encryption.impl;

import com.sylerel.core.barricade.cryptography.crypto.encryption.DecryptionContext;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

import java.util.Arrays;

/**
 * This class provides a basic implementation of the following interface(s): {@link DecryptionContext}
 * 
 */
public class BasicDecryptionContext implements DecryptionContext
{

	/**
	 * Stores any additional data to be used during 
	 * the decryption process.
	 * 
	 */
	private final byte [] additionalData;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final BasicAnnotations annotations = new BasicAnnotations();
	
	/**
	 * Creates an instance of this class with the specified additional
	 * data.
	 * 
	 * @param additionalData		Stores any additional data to be used during
	 * 								the decryption process.
	 */
	public BasicDecryptionContext(final byte [] additionalData)
	{
		// Null is accepted and means there is no additional data. A non-null array must hold at
		// least one byte, so new byte[0] is rejected rather than treated as none.
		if(additionalData != null && additionalData.length <= 0)
			throw new IllegalArgumentException("If the additional data is passed for the decryption context it must be greater than zero in length.");
		
		this.additionalData = additionalData;
	}
	
	/**
	 * Returns any additional data associated with
	 * this decryption request.
	 * 
	 * @return		Any additional data associated with
	 * 				this decryption request.
	 * 
	 * @throws EncryptionException	Thrown if an error occurs while attempting
	 * 								to retrieve the additional data.
	 */
	@Override
	public byte [] getAdditionalData() throws EncryptionException
	{
		// Return null or a copy of the additional data as to ensure immutability of the object....
		return  (additionalData == null) ? null : (Arrays.copyOf(additionalData, additionalData.length));
	}
	
	/**
	 * Returns any annotations associated with this object.
	 * 
	 * @return	Any annotations associated with this object.
	 */
	@Override
	public Annotations getAnnotations()
	{
		// Returns the live annotations object, so annotations added through addAnnotation are
		// visible through it.
		return annotations;
	}
	
	/**
	 * Adds a simple annotation to the instance of this class.
	 * 
	 * @param key	The name/key of the annotation to add.
	 * @param value	The value of the annotation to add.
	 */
	@Override
	public void addAnnotation(final String key, final String value)
	{
		// Make sure the key is not null or empty....
		if(key == null || key.isEmpty())
			throw new IllegalArgumentException("Cannot add ana annotation with a null or empty key.");
		
		// Only the key is checked; the value is passed on as given, including null.
		BasicAnnotation annotation = new BasicAnnotation(key, value, false);
		annotations.addAnnotation(annotation);		
	}
	
}
