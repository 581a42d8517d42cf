package com.sylerel.core.barricade.cryptography.crypto.signature.impl;

import com.sylerel.core.barricade.cryptography.crypto.signature.Signature;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureMetaData;
import com.sylerel.core.barricade.cryptography.crypto.signature.SigningException;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

import java.util.Arrays;

/**
 * This class provides a basic implementation of the following interface(s): {@link Signature}
 * 
 */
public class BasicSignature implements Signature
{

	/**
	 * Stores the signature encoded bytes.
	 * 
	 */
	private final byte [] signature;
	
	/**
	 * Stores the metadata specific to a particular
	 * signature implementation. Not to be confused
	 * with metadata stored in the signature context.
	 * 
	 */
	private final SignatureMetaData metadata;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final Annotations annotations = new BasicAnnotations();
	
	/**
	 * Creates an instance of this class given a signature.
	 * 
	 * @param signature		The signature bytes generated
	 * 						when signing completed.
	 * 
	 */
	public BasicSignature(final byte[] signature)
	{
		// Passes null metadata, so getSignatureMetaData returns null for signatures built this
		// way; the null-or-empty check still applies.
		this(signature, null);
	}
	
	/**
	 * Creates an instance of this class given a signature and the associated
	 * metadata.
	 * 
	 * @param signature		The signature bytes generated
	 * 						when signing completed.
	 * @param metadata		The metadata specific to the signature implementation.
	 * 
	 */
	public BasicSignature(final byte[] signature, final SignatureMetaData metadata)
	{
		// Make sure the signature passed is not null or empty....
		if(signature == null || signature.length <= 0)
			throw new IllegalArgumentException("Cannot create a basic signature given a null or empty signature.");
		
		// Initialize the signature variable....
		this.signature = signature;
		
		// Initialize the metadata variable...
		this.metadata = metadata;
	}
	
	/**
	 * Returns the signature bytes generated when
	 * signing the content.
	 * 
	 * @return		The signature bytes generated when
	 * 				signing the content.
	 * 
	 * @throws SigningException	Thrown if an error occurs while attempting to retrieve
	 * 							the signature bytes.
	 */
	@Override
	public byte[] getSignature() throws SigningException
	{
		// A new copy is made on each call, so writing to the result does not change the bytes
		// returned to later callers. The length is always at least one, because the constructor
		// rejects empty signatures.
		return Arrays.copyOf(signature, signature.length);
	}

	/**
	 * Returns any metadata specific to the signing context.
	 * 
	 * @return		Any metadata specific to the signing context.
	 * 
	 * @throws SigningException	Thrown if an error occurs while attempting to retrieve
	 * 							the signature metadata.
	 */
	@Override
	public SignatureMetaData getSignatureMetaData() throws SigningException
	{
		// Null when the one-argument constructor was used; returned as stored.
		return metadata;
	}

	/**
	 * Returns any annotations associated with this object.
	 * 
	 * @return	Any annotations associated with this object.
	 */
	@Override
	public Annotations getAnnotations()
	{
		// Returns the live annotations object rather than a copy.
		return annotations;
	}

}
