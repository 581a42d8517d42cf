/*
 * A lease that expires after a number of counted uses; time plays no part.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

public final class UsageLease implements Lease {
	
	public static final long MAXIMUM_ALLOWED_USES = 250000000;
	public static final long DEFAULT_ALLOWED_USES = 10000;

	private final long maxUses;
	/**
	 * Starts at zero and only grows; nothing here resets it.
	 */
	private long currentUses;
	
	public UsageLease() {
		this(DEFAULT_ALLOWED_USES);
	}
	
	/**
	 * Limits above 250,000,000 throw, and negative limits are clamped to zero.
	 */
	public UsageLease(long maxUses) {
		if(maxUses > MAXIMUM_ALLOWED_USES) {
			throw new IllegalArgumentException("Cannot create lease.  The given number of uses \"" + maxUses + "\" exceeds the maximum allowed number of uses \"" + MAXIMUM_ALLOWED_USES + "\".");
		}
		else if(maxUses < 0) {
			maxUses = 0;
		}
		this.maxUses = maxUses;
	}
	
	public long getMaxUses() {
		return maxUses;
	}
	
	public synchronized long getCurrentUses() {
		return currentUses;
	}
	
	@Override
	public synchronized void incrementUses() {
		currentUses++;
	}
	
	@Override
	public synchronized boolean isExpired() {
		// Expires only once the count exceeds the limit: with maxUses 2, CacheManager.getKey
		// succeeds three times and clears the cache on the fourth call.
		return (getCurrentUses() > getMaxUses());
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("{ \"UsageLease\":{\"maxUses\":");
		buffer.append(getMaxUses());
		buffer.append(", \"currentUses\":");
		buffer.append(getCurrentUses());
		buffer.append(" } }");
		
		return buffer.toString();
	}
}
