/*
 * Groups a PublicKey with a private half that subtypes expose. It shares the resolve, shred and
 * close lifecycle of Key but none of its attribute queries.
 */
package com.sylerel.core.barricade.cryptography.key;

import com.sylerel.core.barricade.cryptography.util.Annotated;
import com.sylerel.core.barricade.cryptography.util.Encodable;

public interface KeyPair extends AutoCloseable, Annotated, Encodable {

	KeyManager getKeyManager();
	
	PublicKey getPublicKey();

	void resolve() throws KeyException;

	boolean isResolved() throws KeyException;

	void shred() throws KeyException;

	boolean isShredded() throws KeyException;

}
