package com.sylerel.core.barricade.cryptography.crypto.digest.impl;

import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionMetaData;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * This class provides a basic implementation of the following interface(s): {@link Digest}
 * 
 */
public class BasicDigest implements Digest
{

	/**
	 * Stores the hash produced for the content items.
	 * 
	 */
	private final byte [] hash;
	
	/**
	 * Stores any metadata specific to the digestion context.
	 * 
	 */
	private final DigestionMetaData metadata;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final Annotations annotations = new BasicAnnotations();
	
	/**
	 * Creates an instance of this class given a hash.
	 * 
	 * @param hash	Stores the hash produced for the content items.
	 */
	public BasicDigest(final byte [] hash)
	{
		// Passes null metadata, so getDigestionMetaData returns null for digests built this way;
		// the null-or-empty hash check in the two-argument constructor still applies.
		this(hash, null);
	}
	
	/**
	 * Creates an instance of this class given a hash and metadata.
	 * 
	 * @param hash		Stores the hash produced for the content items.
	 * @param metadata	Stores any metadata specific to the digestion context.
	 */
	public BasicDigest(final byte [] hash, final DigestionMetaData metadata)
	{
		// Check if the hash passed is null or empty.  If so then throw an exception....
		if(hash == null || hash.length <= 0)
			throw new IllegalArgumentException("Cannot create a basic digest given a null or empty hash.");
		
		// Initialize the hash variable.
		this.hash = new byte [hash.length];
		// The hash is held in its own array, so later writes to the caller's array do not change
		// this digest. The check above ensures it is at least one byte long.
		System.arraycopy(hash, 0, this.hash, 0, hash.length);						// Copy the passed hash over as to guarantee immutability.
		
		this.metadata = metadata;
	}
	
	/**
	 * Returns the hash generated when the digest was performed.
	 * 
	 * @return	The hash generated when the digest was performed.
	 * 
	 * @throws DigestionException	Thrown if an error occurs while attempting to retrieve the hash.
	 */
	@Override
	public byte[] getHash() throws DigestionException
	{
		// Create an array that will be copied & returned to ensure immutability of the object....
		byte [] copiedHash = new byte [hash.length];
		// Each call returns a new array, so a caller writing into the result cannot change the
		// stored hash or what later callers receive.
		System.arraycopy(hash, 0, copiedHash, 0, hash.length);
			
		return copiedHash;
	}

	/**
	 * Returns any metadata specific to the digestion context.
	 *
	 * @return	Any metadata specific to the digestion context.
	 *
	 * @throws DigestionException	Thrown if an error occurs while attempting to retrieve the metadata.
	 */
	@Override
	public DigestionMetaData getDigestionMetaData() throws DigestionException
	{	
		// Null when the one-argument constructor was used.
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
		// Returns the live annotations object rather than a copy, so changes made through it stay
		// with this digest.
		return annotations;
	}

}
