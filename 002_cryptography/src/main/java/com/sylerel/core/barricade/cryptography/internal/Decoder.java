/*
 * Declares a decoder that says whether it accepts an Encoding and decodes one into a requested
 * type.
 */
package com.sylerel.core.barricade.cryptography.internal;

import com.sylerel.core.barricade.cryptography.util.Encoding;

public interface Decoder {

	boolean acceptsEncoding(Encoding encoding) throws DecodingException;
	
	<T> T decode(Encoding encoding, Class<T> objectType) throws DecodingException;
}
