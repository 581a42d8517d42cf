/*
 * Contract checked by CacheManager: count each key read, report expiry.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

public interface Lease {
	public boolean isExpired() throws LeaseException;
	public void incrementUses() throws LeaseException;
}
