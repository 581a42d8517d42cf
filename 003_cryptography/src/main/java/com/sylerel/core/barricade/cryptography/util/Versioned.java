/*
 * Lets an object expose its Version; KeyManager extends it.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Versioned {

	Version getVersion();
	
}
