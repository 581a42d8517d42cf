/*
 * Supplies secure random bytes on demand; length gives how many are returned.
 */
package com.sylerel.core.barricade.cryptography.crypto.util;

import com.sylerel.core.barricade.cryptography.CryptographyException;

public interface CSPRNG {

	byte[] nextBytes(int length) throws CryptographyException;
}
