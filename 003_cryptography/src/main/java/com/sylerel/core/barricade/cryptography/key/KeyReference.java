/*
 * A Key carrying the id and version strings that KeyManager.getKeyReference takes.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface KeyReference extends Key {

	String getId();
	
	String getVersion();

}
