/*
 * Declares how raw key bytes are recovered from either a plain wrapped key or a hybrid wrapped
 * key.
 */
package com.sylerel.core.barricade.cryptography.key.internal;

import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;

public interface InternalKeyManager {
	byte[] unwrapKey(WrappedKey wrappedKey) throws KeyException;

	byte[] unwrapKey(HybridWrappedKey hybridKey) throws KeyException;
}
