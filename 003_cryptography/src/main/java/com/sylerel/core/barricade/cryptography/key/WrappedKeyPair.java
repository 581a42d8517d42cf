/*
 * A KeyPair whose private half is a WrappedKey, returned by generateWrappedKeyPair or
 * loadWrappedKeyPair.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface WrappedKeyPair extends KeyPair {

	WrappedKey getPrivateKey();
	
}
