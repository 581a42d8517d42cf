/*
 * An AES-128 session key: 16 bytes of key material identified by a UUID, with an absolute expiry
 * instant fixed at construction. Identity, equality and hashing use the UUID alone, which is what
 * CacheManager matches against. Key bytes are copied in and out, and all instances share one
 * static CSPRNG, used both for generating keys and for the IVs CacheManager draws.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;
import com.sylerel.core.barricade.cryptography.crypto.util.internal.SecureRandomCSPRNG;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.UUID;

public final class SessionKey {
	private final UUID uuid;

	private final byte[] key;
	private final Instant expiryTime;
	/**
	 * One hour, taken from the timed lease cap.
	 */
	private static final Duration DEFAULT_TTL = TimedLease.MAXIMUM_TTL;
	
	private static final CSPRNG random = new SecureRandomCSPRNG();
	
	public SessionKey() {
		this(UUID.randomUUID(),
			 random.nextBytes(16),
			 DEFAULT_TTL);
	}
	
	public SessionKey(Duration TTL) {
		this(UUID.randomUUID(),
			 random.nextBytes(16),
			 TTL);
	}
	
	public SessionKey(byte[] key, Duration TTL) {
		this(UUID.randomUUID(), key, TTL);
	}
	
	/**
	 * The TTL must be strictly positive; unlike TimedLease there is no upper bound here.
	 */
	public SessionKey(UUID uuid, byte[] key, Duration TTL) {
		if(uuid == null) {
			throw new IllegalArgumentException("Cannot create a session key given a null UUID.");
		}
		if(key == null) {
			throw new IllegalArgumentException("Cannot create a session key given null key material.");
		}
		else if(key.length != 16) {
			throw new IllegalArgumentException("A session key must be of length 128 bits (16 bytes).");
		}
		if(TTL == null) {
			throw new IllegalArgumentException("Cannot create a session key given a null TTL.");
		}
		else if (TTL.isNegative() || TTL.isZero()){
            throw new IllegalArgumentException("Cannot create a session key with a negative or zero TTL.");
		}
		
		this.uuid = uuid;
        this.key = Arrays.copyOf(key, key.length);       
        expiryTime = Instant.now().plus(TTL);
	}
	
	public UUID getUUID() {
		return uuid;
	}
	
	public byte[] getKey() {
		return Arrays.copyOf(key, key.length);
	}
	
	public Instant getExpiryTime() {
		return expiryTime;
	}
	
	public boolean isExpired() {
		// Strictly after: at exactly the expiry instant the key still counts as live.
		if(Instant.now().isAfter(expiryTime)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Zeroes only the internal array; copies already returned by getKey keep their bytes.
	 */
	public void shred() {
		Arrays.fill(key, (byte)0);
	}
	
	public CSPRNG getSecureRandom() {
		return random;
	}
	
	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		if(this == o) {
			return true;
		}
		else if(!(o instanceof SessionKey)) {
			return false;
		}
		else {
			SessionKey sk = (SessionKey)o;
			
			// Two keys with the same UUID are equal even if their key bytes differ.
			return this.uuid.equals(sk.uuid);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("{ \"SessionKey\":{ \"uuid\":\"");
		buffer.append(getUUID());
		buffer.append("\", \"key\":\"*** REDACTED ***\", \"expiration\":\"");
		buffer.append(expiryTime);
		buffer.append("\" } }");
	
		return buffer.toString();
	}
}
