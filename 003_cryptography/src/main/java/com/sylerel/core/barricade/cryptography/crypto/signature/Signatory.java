/*
 * Signs data with a Key, taking a byte array or an InputStream, and verifies a Signature against
 * the same kinds of input. getContextFromMetaData rebuilds a SignatureContext from a signature's
 * stored metadata, so verify can run with matching settings.
 */
package com.sylerel.core.barricade.cryptography.crypto.signature;

import com.sylerel.core.barricade.cryptography.key.Key;

import java.io.InputStream;

public interface Signatory {

	Signature sign(Key key, byte[] data, SignatureContext context)
			throws SigningException;

	Signature sign(Key key, InputStream data, SignatureContext context)
			throws SigningException;

	SignatureVerification verify(Key key, Signature signature, byte[] data,
			SignatureContext context) throws SigningException;

	SignatureVerification verify(Key key, Signature signature,
			InputStream data, SignatureContext context) throws SigningException;

	SignatureContext getContextFromMetaData(SignatureMetaData metaData)
			throws SigningException;
}
