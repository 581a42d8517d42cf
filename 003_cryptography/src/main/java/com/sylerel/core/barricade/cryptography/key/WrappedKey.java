/*
 * A Key holding wrapped bytes together with the KeyReference that wrapped them.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface WrappedKey extends Key {

	KeyReference getWrappingKey();
	
	byte[] getWrappedKey();

}
