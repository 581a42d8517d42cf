/*
 * A Key whose wrapped bytes are paired with the PublicKey that wrapped them.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface HybridWrappedKey extends Key {

	PublicKey getWrappingKey();
	
	byte[] getWrappedKey();

}
