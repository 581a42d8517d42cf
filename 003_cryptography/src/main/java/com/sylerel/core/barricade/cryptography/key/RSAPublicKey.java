/*
 * Adds no members to PublicKey; it only marks a distinct key type.
 */
package com.sylerel.core.barricade.cryptography.key;

public interface RSAPublicKey extends PublicKey {

}
