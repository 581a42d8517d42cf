/*
 * Marker type for encryption metadata; it adds nothing to CryptographyMetaData.
 */
package com.sylerel.core.barricade.cryptography.crypto.encryption;

import com.sylerel.core.barricade.cryptography.crypto.util.CryptographyMetaData;

public interface EncryptionMetaData extends CryptographyMetaData {

}
