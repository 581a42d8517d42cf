/*
 * Common base for digest, encryption and signature metadata. It can be annotated and encoded, and
 * it names the CryptographyServices provider it belongs to.
 */
package com.sylerel.core.barricade.cryptography.crypto.util;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.util.Annotated;
import com.sylerel.core.barricade.cryptography.util.Encodable;

public interface CryptographyMetaData extends Annotated, Encodable {

	CryptographyServices getCryptographyServices() throws CryptographyException;
}
