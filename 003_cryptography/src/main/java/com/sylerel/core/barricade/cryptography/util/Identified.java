/*
 * Lets an object expose an Identifier; KeyManager extends it.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Identified {

	Identifier getIdentifier();
	
}
