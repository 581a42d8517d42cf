/*
 * A Key exposing its material both as raw bytes and as a string.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface PublicKey extends Key {

	byte[] getKeyMaterial();
	
	String getEncodedKeyMaterial();
	
}
