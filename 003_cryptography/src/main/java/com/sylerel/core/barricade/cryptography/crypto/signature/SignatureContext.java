/*
 * Settings for a sign or verify call. Beyond annotations it carries only a hash strength, and its
 * getter declares DigestionException.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.util.Annotated;

public interface SignatureContext extends Annotated {

	HashStrength getStrength() throws DigestionException;
}
