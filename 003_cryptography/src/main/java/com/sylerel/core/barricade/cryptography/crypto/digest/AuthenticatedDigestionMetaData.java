/*
 * Digestion metadata that also exposes a Key, for digests computed with one.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.key.Key;

public interface AuthenticatedDigestionMetaData extends DigestionMetaData {

	Key getKey() throws DigestionException;
}
