/*
 * Groups the four primitives one provider offers: a secure random generator, an encryptor, a
 * digestor and a signatory. Because it is Identified and Versioned, a CryptographyManager can list
 * providers and look them up by id and version. Each getter may fail with CryptographyException.
 */
package com.sylerel.core.barricade.cryptography.crypto;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digestor;
import com.sylerel.core.barricade.cryptography.crypto.encryption.Encryptor;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signatory;
import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;
import com.sylerel.core.barricade.cryptography.util.Annotated;
import com.sylerel.core.barricade.cryptography.util.Identified;
import com.sylerel.core.barricade.cryptography.util.Versioned;

public interface CryptographyServices extends Identified, Versioned, Annotated {

	CSPRNG getSecureRandom() throws CryptographyException;

	Encryptor getEncryptor() throws CryptographyException;

	Digestor getDigestor() throws CryptographyException;

	Signatory getSignatory() throws CryptographyException;
}
