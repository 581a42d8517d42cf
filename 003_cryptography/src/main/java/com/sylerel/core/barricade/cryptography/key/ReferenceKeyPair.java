/*
 * A KeyPair whose private half is a KeyReference, as returned by KeyManager.loadReferenceKeyPair.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface ReferenceKeyPair extends KeyPair {

	KeyReference getPrivateKey();
	
}
