package com.sylerel.core.barricade.cryptography.crypto.digest.impl;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * This class provides a basic implementation of the following interface(s): {@link DigestionContext}
 * 
 */
public class BasicDigestionContext implements DigestionContext
{

	/**
	 * Stores strength of hash used during the
	 * digesting process.
	 * 
	 */
	private final HashStrength strength;
	
	/**
	 * Stores the salt applied to the hash during
	 * digesting of the content.
	 * 
	 */
	private final byte [] salt;
	
	/**
	 * Stores the salt applied to the hash during
	 * key stretching of the content.
	 * 
	 */
	private final byte [] keyStretchSalt;
	
	/**
	 * Stores the key stretch security factor. Specifies the iteration
	 * count or multiplier for the number of iterations.
	 * 
	 */
	private final int keyStretchSecurityFactor;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final BasicAnnotations annotations = new BasicAnnotations();
	
	/**
	 * Creates an instance of this class with a standard hash strength
	 * and no salt.
	 * 
	 */
	public BasicDigestionContext()
	{
		// Default context: standard strength, no salt and no key stretching salt, so getSalt and
		// getKeyStretchSalt both return null for it.
		strength = HashStrength.STANDARD;
		salt = null;
		
		// No key stretching salt; the security factor defaults to one...
		keyStretchSalt = null;
		// One is the smallest factor the validating constructors accept, so every instance holds a
		// factor of at least one.
		keyStretchSecurityFactor = 1;
	}

	/**
	 * Creates an instance of this class with a specified hash strength
	 * and no salt.
	 * 
	 * @param strength	Stores strength of hash used during the
	 * 					digesting process.
	 */
	public BasicDigestionContext(final HashStrength strength)
	{
		// Make sure the passed strength is not null....
		if(strength == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null hash strength.");
		
		this.strength = strength;
		// Left null rather than empty; getSalt returns null to signal that no salt was given.
		salt = null;
		
		// No key stretching salt; the security factor defaults to one...
		keyStretchSalt = null;
		keyStretchSecurityFactor = 1;
	}
	
	/**
	 * Creates an instance of this class with a specified hash strength
	 * and salt.
	 * 
	 * @param strength	Stores strength of hash used during the
	 * 					digesting process.
	 * @param salt		Stores the salt applied to the hash during
	 * 					digesting of the content.
	 */
	public BasicDigestionContext(final HashStrength strength, final byte [] salt)
	{
		//	Make sure the passed strength is not null....
		if(strength == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null hash strength.");
		
		// Make sure the salt passed is not null or empty....
		if(salt == null || salt.length <= 0)
			throw new IllegalArgumentException("Cannot create a digestion context given a null or empty salt.");
		
		this.strength = strength;
		
		// Initialize the salt to a copy of the passed in salt....
		this.salt = new byte [salt.length];
		// The salt is held in its own array, so later writes to the caller's array do not change
		// this context. The check above ensures it is at least one byte.
		System.arraycopy(salt, 0, this.salt, 0, salt.length);
		
		// No key stretching salt; the security factor defaults to one...
		keyStretchSalt = null;
		keyStretchSecurityFactor = 1;
	}
	
	/**
	 * Creates an instance of this class with a specified hash strength,
	 * a key stretching salt and a key stretching security factor.
	 * 
	 * @param strength						The strength to be applied during digestion.
	 * @param keyStretchSalt  				The salt to be applied during key stretching.
	 * @param keyStretchSecurityFactor		The security factor associated with key stretching.
	 */
	public BasicDigestionContext(final HashStrength strength, final byte [] keyStretchSalt, final int keyStretchSecurityFactor)
	{
		// Make sure the passed strength is not null....
		if(strength == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null hash strength.");
		
		// Make sure the key stretch salt passed is not null....
		if(keyStretchSalt == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null key stretching salt.");
		
		// Now ensure the key stretch salt is between 16 and 64 bytes....
		if(keyStretchSalt.length < 16 || keyStretchSalt.length > 64)
			throw new IllegalArgumentException("Cannot create a digestion context given a key stretching salt that is not between 16 and 64 bytes.");
		
		// Make sure the key stretch security factor is greater than 0....
		if(keyStretchSecurityFactor <= 0)
			throw new IllegalArgumentException("Cannot create a digestion context given a key stretch security factor less than or equal to zero.");
		
		// Initialize the variables of this class....
		this.strength = strength;
		this.salt = null;									// There is no salt in this constructor....
		
		// The length was checked above to be 16 to 64 bytes inclusive, so a 15-byte or 65-byte
		// salt never reaches this copy.
		this.keyStretchSalt = new byte [keyStretchSalt.length];
		System.arraycopy(keyStretchSalt, 0, this.keyStretchSalt, 0, keyStretchSalt.length);
		
		// Only zero and negative values are rejected; no upper bound is enforced, so any positive
		// int up to Integer.MAX_VALUE is kept as given.
		this.keyStretchSecurityFactor = keyStretchSecurityFactor;
	}
	
	/**
	 * Creates an instance of this class with a specified hash strength,
	 * salt, key stretching salt and key stretching security factor.
	 *
	 * @param strength						The strength to be applied during digestion.
	 * @param salt							The salt to be applied during digestion.
	 * @param keyStretchSalt  				The salt to be applied during key stretching.
	 * @param keyStretchSecurityFactor		The security factor associated with key stretching.
	 */
	public BasicDigestionContext(final HashStrength strength, final byte [] salt, final byte [] keyStretchSalt, final int keyStretchSecurityFactor)
	{
		// Make sure the passed strength is not null....
		if(strength == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null hash strength.");
		
		// Make sure the salt passed is not null or empty....
		if(salt == null || salt.length <= 0)
			throw new IllegalArgumentException("Cannot create a digestion context given a null or empty salt.");
		
		// Make sure the key stretch salt passed is not null....
		if(keyStretchSalt == null)
			throw new IllegalArgumentException("Cannot create a digestion context given a null key stretching salt.");
		
		// Now ensure the key stretch salt is between 16 and 64 bytes....
		if(keyStretchSalt.length < 16 || keyStretchSalt.length > 64)
			throw new IllegalArgumentException("Cannot create a digestion context given a key stretching salt that is not between 16 and 64 bytes.");
		
		// Make sure the key stretch security factor is greater than 0....
		if(keyStretchSecurityFactor <= 0)
			throw new IllegalArgumentException("Cannot create a digestion context given a key stretch security factor less than or equal to zero.");
		
		// Initialize the variables of this class....
		this.strength = strength;
		
		// Initialize the salt to a copy of the passed in salt....
		this.salt = new byte [salt.length];
		// This salt only needs one byte or more, while the key stretching salt below must be 16 to
		// 64 bytes. Each array is copied and held separately.
		System.arraycopy(salt, 0, this.salt, 0, salt.length);
		
		this.keyStretchSalt = new byte [keyStretchSalt.length];
		System.arraycopy(keyStretchSalt, 0, this.keyStretchSalt, 0, keyStretchSalt.length);
		
		this.keyStretchSecurityFactor = keyStretchSecurityFactor;
	}
	
	/**
	 * Returns the strength of hash used to
	 * generate the digest.
	 * 
	 * @return	The strength of hash used to
	 * 			generate the digest.
	 * 
	 * @throws DigestionException	Thrown if an error occurs while attempting to retrieve
	 * 								the hash strength.
	 */
	@Override
	public HashStrength getStrength() throws DigestionException
	{
		// Never null: the default constructor sets STANDARD and every other constructor rejects a
		// null strength.
		return strength;
	}
	
	/**
	 * Returns the salt (if applicable) applied to the
	 * hash prior to digesting.
	 * 
	 * @return	The salt applied to the hash
	 * 			prior to digesting.
	 * 
	 * @throws DigestionException	Thrown if an error occurs while attempting to retrieve
	 * 								the hash salt.
	 */
	@Override
	public byte [] getSalt() throws DigestionException
	{
		// Null only for contexts built without a salt. An empty array is never returned, because
		// the constructors reject empty salts.
		if(salt == null)
			return null;
		else
		{
			// A new copy is made on each call, so callers cannot alter the stored salt through the
			// result.
			byte [] saltCopy = new byte [salt.length];
			System.arraycopy(salt, 0, saltCopy, 0, salt.length);
			
			return saltCopy;
		}		
	}
	
	/**
	 * Returns a copy of the key stretching salt, or null if none was given.
	 */
	@Override
	public byte[] getKeyStretchSalt() throws DigestionException
	{
		// Null only for contexts built without key stretching. Otherwise the copy returned is 16
		// to 64 bytes long.
		if(keyStretchSalt == null)
			return null;
		else
		{
			byte [] saltCopy = new byte [keyStretchSalt.length];
			System.arraycopy(keyStretchSalt, 0, saltCopy, 0, keyStretchSalt.length);
			
			return saltCopy;
		}
	}

	/**
	 * Always at least one: either the default of one or a positive value checked in the
	 * constructor.
	 */
	@Override
	public int getKeyStretchSecurityFactor() throws DigestionException
	{
		return keyStretchSecurityFactor;
	}

	/**
	 * Returns the live annotations object, which addAnnotation writes into, so annotations added
	 * either way are visible here.
	 */
	@Override
	public Annotations getAnnotations()
	{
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
