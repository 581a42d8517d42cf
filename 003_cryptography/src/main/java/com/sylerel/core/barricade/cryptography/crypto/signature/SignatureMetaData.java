/*
 * Stored description of a signature, recording the hash strength so a matching SignatureContext
 * can be rebuilt.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.crypto.util.CryptographyMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;

public interface SignatureMetaData extends CryptographyMetaData {

	HashStrength getStrength() throws SigningException;
}
