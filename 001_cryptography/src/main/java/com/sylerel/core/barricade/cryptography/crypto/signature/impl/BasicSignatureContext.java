package com.sylerel.core.barricade.cryptography.crypto.signature.impl;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

/**
 * This class provides a basic implementation of the following interface(s): {@link SignatureContext}
 * 
 */
public class BasicSignatureContext implements SignatureContext
{

	/**
	 * Stores strength of hash used during the
	 * signing process.
	 * 
	 */
	private final HashStrength strength;
	
	/**
	 * Stores any annotations associated with this object.
	 * 
	 */
	private final Annotations annotations = new BasicAnnotations();
	
	/**
	 * Constructs an instance of this class given the 
	 * specified hash strength.
	 * 
	 * @param strength	Stores strength of hash used during the
	 * 					signing process.
	 * 
	 */
	public BasicSignatureContext(final HashStrength strength)
	{
		// Make sure the passed strength is not null....
		if(strength == null)
			throw new IllegalArgumentException("Cannot create a signature context given a null strength.");
		
		// Checked non-null above, so getStrength never returns null.
		this.strength = strength;
	}
	
	/**
	 * The declared DigestionException comes from the interface; this implementation only returns
	 * the stored field.
	 */
	@Override
	public HashStrength getStrength() throws DigestionException
	{
		return strength;
	}

	/**
	 * Returns the live annotations object rather than a copy.
	 */
	@Override
	public Annotations getAnnotations()
	{
		return annotations;
	}
	
}
