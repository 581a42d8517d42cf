/*
 * Stored description of a finished digest. It mirrors the strength, salt, key-stretch salt and
 * security factor of DigestionContext, so Digestor.getContextFromMetaData can rebuild a context
 * from it.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.crypto.util.CryptographyMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;

public interface DigestionMetaData extends CryptographyMetaData {

	HashStrength getStrength() throws DigestionException;

	byte[] getSalt() throws DigestionException;

	byte[] getKeyStretchSalt() throws DigestionException;

	int getKeyStretchSecurityFactor() throws DigestionException;
}
