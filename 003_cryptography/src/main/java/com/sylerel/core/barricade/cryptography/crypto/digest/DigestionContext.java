/*
 * Settings passed to each Digestor call: hash strength, salt, key-stretch salt and security
 * factor, plus a way to attach string annotations.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface DigestionContext extends Annotated {

	HashStrength getStrength() throws DigestionException;

	byte[] getSalt() throws DigestionException;

	byte[] getKeyStretchSalt() throws DigestionException;

	int getKeyStretchSecurityFactor() throws DigestionException;

	void addAnnotation(String key, String value);
}
