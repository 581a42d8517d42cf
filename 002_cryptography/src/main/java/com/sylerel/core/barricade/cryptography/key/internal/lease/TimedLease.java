/*
 * A lease that expires by wall-clock time alone: its expiry instant is fixed at construction and
 * use counts are ignored.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

import java.time.Duration;
import java.time.Instant;

public final class TimedLease implements Lease {
	
	public static final Duration MAXIMUM_TTL = Duration.ofHours(1);
	public static final Duration DEFAULT_TTL = Duration.ofMinutes(10);
	
	private final Duration TTL;
	private final Instant leaseStart;
	private Instant expiryTime;
	
	public TimedLease() {
		this(DEFAULT_TTL);
	}
	
	/**
	 * A TTL above one hour throws, exactly one hour is allowed, and a negative TTL is clamped to
	 * zero, giving a lease that expires as soon as the clock moves past its start.
	 */
	public TimedLease(Duration TTL) {
		if(TTL == null) {
			throw new IllegalArgumentException("Cannot create a lease given a null TTL.");
		}
		else if(MAXIMUM_TTL.compareTo(TTL) < 0) {
			throw new IllegalArgumentException("Cannot create lease.  The given TTL of \"" + TTL + "\" exceeds the maximum allowed TTL of \"" + MAXIMUM_TTL + "\".");
		}
		
		if(TTL.isNegative()) {
			TTL = Duration.ZERO;
		}
		this.TTL = TTL;
		
		leaseStart = Instant.now();
		expiryTime = leaseStart.plus(TTL);
	}
	
	public Duration getTTL() {
		return TTL;
	}
	
	public Instant getLeaseStart() {
		return leaseStart;
	}

	@Override
	public void incrementUses() throws LeaseException {
		// No operation as this is a timed lease.
	}

	@Override
	public synchronized boolean isExpired() throws LeaseException {
		// Strictly after, so the expiry instant itself still counts as valid.
		return (Instant.now().isAfter(expiryTime));
	}
	
	/**
	 * The expiry instant is left out; it equals leaseStart plus TTL.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("{ \"TimedLease\":{\"TTL\":");
		buffer.append(getTTL());
		buffer.append(", \"leaseStart\":\"");
		buffer.append(getLeaseStart());
		buffer.append("\" } }");
		
		return buffer.toString();
	}
}
