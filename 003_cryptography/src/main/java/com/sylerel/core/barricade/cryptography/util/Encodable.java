/*
 * Lets an object supply an Encoding; Key and KeyPair both extend it.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Encodable {

	Encoding getEncoding() throws EncodingException;
	
}
