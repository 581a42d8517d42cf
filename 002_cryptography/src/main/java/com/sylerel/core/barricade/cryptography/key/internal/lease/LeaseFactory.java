/*
 * Supplies CacheManager.setKey with a new lease for every stored key.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

public interface LeaseFactory {
	public Lease createLease() throws LeaseException;
}
