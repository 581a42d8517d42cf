/*
 * Names an object by a long-valued UUID plus qualified and simple names.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Identifier {

	long getUUID();
	
	String getQualifiedName();
	
	String getSimpleName();
	
}
