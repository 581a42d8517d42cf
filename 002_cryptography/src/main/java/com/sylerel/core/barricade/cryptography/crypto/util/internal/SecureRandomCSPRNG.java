package com.sylerel.core.barricade.cryptography.crypto.util.internal;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Provides a cryptographically secure pseudo-random number generator based on JAVA's SecureRandom class. 
 */
public class SecureRandomCSPRNG implements CSPRNG {

	/**
	 * The SecureRandom generator to use.
	 */
	private final SecureRandom random;
	
	/**
	 * Constructs a new JAVA SecureRandom based CSPRNG.
	 * 
	 * @throws CryptographyException Thrown if there is a problem constructing the CSPRNG. 
	 */
	public SecureRandomCSPRNG() 
	{
		try {
			random = SecureRandom.getInstanceStrong();
			
			// Force an initial random read so the generator seeds itself.
			byte[] forceSeed = new byte[256];
			random.nextBytes(forceSeed);
		}
		catch (NoSuchAlgorithmException nsae) {
			// getInstanceStrong throws this when no strong algorithm is configured for the
			// platform.
			throw new CryptographyException("An error occurred creating secure random number generator.", nsae);
		}
	}
	
	@Override
	public byte[] nextBytes(int length) throws CryptographyException 
	{
		// Valid lengths are 1 to 8192 bytes inclusive; anything outside that range is rejected
		// before allocating.
		if (length <= 0) {
			throw new IllegalArgumentException("Cannot get random bytes for a length less than or equal to zero.");
		}
		else if (length > 8 * 1024) {
			throw new IllegalArgumentException("Cannot get more than 8192 random bytes at a time.");
		}
		
		// Each call fills a fresh array, so callers never share output buffers.
		byte[] randomBytes = new byte[length];
		random.nextBytes(randomBytes);
		
		return randomBytes;
	}

}
