/*
 * Lets an object expose its Annotations; Key and KeyPair both extend it.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Annotated {

	Annotations getAnnotations();
	
}
