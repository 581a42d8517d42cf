/*
 * Computes and checks digests. hash produces plain digests and generateMac produces keyed ones,
 * each from a byte array or an InputStream. verify has keyless and keyed forms and checks a
 * message against an earlier Digest. getContextFromMetaData turns a digest's stored metadata back
 * into a context, so the same settings can be passed to verify.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest;

import com.sylerel.core.barricade.cryptography.key.Key;

import java.io.InputStream;

public interface Digestor {

	Digest hash(byte[] message, DigestionContext context)
			throws DigestionException;

	Digest hash(InputStream message, DigestionContext context)
			throws DigestionException;

	Digest generateMac(Key key, byte[] message, DigestionContext context)
			throws DigestionException;

	Digest generateMac(Key key, InputStream message, DigestionContext context)
			throws DigestionException;

	/**
	 * digest is a previously produced Digest to check against the message.
	 */
	DigestVerification verify(Digest digest, byte[] message,
			DigestionContext context) throws DigestionException;

	DigestVerification verify(Digest digest, InputStream message,
			DigestionContext context) throws DigestionException;

	DigestVerification verify(Key key, Digest digest, byte[] message,
			DigestionContext context) throws DigestionException;

	DigestVerification verify(Key key, Digest digest,
			InputStream message, DigestionContext context)
			throws DigestionException;

	DigestionContext getContextFromMetaData(DigestionMetaData metaData)
			throws DigestionException;
}
