/*
 * The contract shared by every key kind. Each key reports its manager, symmetry, length, purpose
 * and type, and can be resolved and shredded. Every method except getKeyManager may throw
 * KeyException. Because it extends AutoCloseable, a key can be opened in try-with-resources.
 */
package com.sylerel.core.barricade.cryptography.key;

import com.sylerel.core.barricade.cryptography.util.Annotated;
import com.sylerel.core.barricade.cryptography.util.Encodable;

public interface Key extends AutoCloseable, Annotated, Encodable {

	public enum Symmetry {UNSPECIFIED, SYMMETRIC, ASYMMETRIC};
	
	public enum Purpose {UNSPECIFIED, ENCRYPTION_DECRYPTION, ENCRYPTION, DECRYPTION, HASHING, SIGNING};

	KeyManager getKeyManager();
	
	Key.Symmetry getSymmetry() throws KeyException;

	int getKeyLength() throws KeyException;

	Key.Purpose getPurpose() throws KeyException;

	String getType() throws KeyException;
	
	void resolve() throws KeyException;

	boolean isResolved() throws KeyException;

	void shred() throws KeyException;

	boolean isShredded() throws KeyException;

}
