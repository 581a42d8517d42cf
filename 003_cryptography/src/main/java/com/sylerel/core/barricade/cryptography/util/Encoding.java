/*
 * Yields an encoded value as bytes, which may fail with EncodingException.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Encoding {

	byte[] getEncodedValue() throws EncodingException;
	
}
