/*
 * Keeps one key in memory only in AES/CBC-encrypted form under a caller's SessionKey, bound to a
 * Lease. setKey encrypts it with a fresh IV and records the session UUID; getKey decrypts it only
 * while the lease is unexpired and that same UUID is presented, counting each read against the
 * lease. Expiry, a mismatched UUID, shred, or setKey with a null key zero and drop the stored
 * bytes.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CacheManager {
	
	/**
	 * Shared by every instance, so each use also locks on it; a Cipher keeps its init state
	 * between init and doFinal and must not be used by two threads at once.
	 */
	private static final Cipher cipher;
	private UUID sessionKeyUUID;
	private Lease cacheLease;
	/**
	 * Ciphertext of the cached key; with PKCS5 padding a 16-byte key becomes 32 bytes and a
	 * 32-byte key becomes 48.
	 */
	private transient byte[] coveredCachedKey;
	private transient byte[] iv;
	
	static {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		}
		catch(NoSuchAlgorithmException nsae) {
			// The transformation is fixed, so these failures mean the provider lacks
			// AES/CBC/PKCS5Padding, and the class then fails to load.
			throw new CacheManagementException("An error occurred loading cipher for cache manager.");
		}
		catch(NoSuchPaddingException nspe) {
			throw new CacheManagementException("An error occurred loading cipher (padding) for cache manager.");
		}
	}
	
	public synchronized byte[] getKey(SessionKey sessionKey) throws CacheManagementException {
		if(sessionKey == null) {
			throw new IllegalArgumentException("Cannot get cache key given a null session key.");
		}
		if((coveredCachedKey == null) || (iv == null)) {
			return null;
		}
		else if(cacheLease.isExpired() || !sessionKey.getUUID().equals(sessionKeyUUID)) {
			Arrays.fill(coveredCachedKey, (byte)0);
			Arrays.fill(iv, (byte)0);
			cacheLease = null;
			coveredCachedKey = null;
			iv = null;
			sessionKeyUUID = null;
			
			return null;
		}
		
		// Counted before decryption, so a read that then fails to decrypt still uses up the lease.
		cacheLease.incrementUses();
		
		byte[] unwrappedKey = null;
		IvParameterSpec ivParameterSpec;
		SecretKey sessionKeySpec;
			
		synchronized(cipher) {
			ivParameterSpec = new IvParameterSpec(iv);
			sessionKeySpec = new SecretKeySpec(sessionKey.getKey(), "AES");
			
			try {
				cipher.init(Cipher.DECRYPT_MODE, sessionKeySpec, ivParameterSpec);
				unwrappedKey = cipher.doFinal(coveredCachedKey);
			}
			catch(InvalidKeyException ike) {
				throw new CacheManagementException("An error occurred unwrapping cache key with session key.", ike);
			}
			catch(IllegalBlockSizeException ibse) {
				throw new CacheManagementException("An error occurred unwrapping cache key with session key.", ibse);
			}
			catch(BadPaddingException bpe) {
				throw new CacheManagementException("An error occurred unwrapping cache key with session key.", bpe);
			}
			catch(InvalidAlgorithmParameterException iape) {
				throw new CacheManagementException("An error occurred unwrapping cache key with session key.", iape);
			}
		}
				
		// The plaintext array is not kept by the manager; only the caller holds it.
		return unwrappedKey;			
	}
	
	public synchronized void setKey(LeaseFactory leaseFactory, SessionKey sessionKey, byte[] unwrappedKey) throws CacheManagementException {
		if(leaseFactory == null) {
			throw new IllegalArgumentException("Cannot set cache key given a null lease factory.");
		}
		if(sessionKey == null) {
			throw new IllegalArgumentException("Cannot set cache key given a null session key.");
		}
		
		// Old buffers are zeroed and dropped before the new ones replace them, so a failure below
		// leaves an empty cache.
		if(coveredCachedKey != null) {
			Arrays.fill(coveredCachedKey, (byte)0);
			coveredCachedKey = null;
		}
		if(iv != null) {
			Arrays.fill(iv, (byte)0);
			iv = null;
		}
		
		if(unwrappedKey == null) {
			cacheLease = null;
			coveredCachedKey = null;
			iv = null;
			sessionKeyUUID = null;
			
			return;
		}
		
		// Each setKey starts a fresh lease from the factory, so use counts and timers restart with
		// every stored key.
		cacheLease = leaseFactory.createLease();
		sessionKeyUUID = sessionKey.getUUID();
				
		synchronized(cipher) {
			// 16-byte IV for AES/CBC
			iv = sessionKey.getSecureRandom().nextBytes(16);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			SecretKey sessionKeySpec = new SecretKeySpec(sessionKey.getKey(), "AES");
			
			try {
				cipher.init(Cipher.ENCRYPT_MODE, sessionKeySpec, ivParameterSpec);
				// unwrappedKey is only read, not zeroed; the caller keeps ownership of it.
				coveredCachedKey = cipher.doFinal(unwrappedKey);
			}
			catch(InvalidKeyException ike) {
				throw new CacheManagementException("An error occurred protecting cache key with session key.", ike);
			}
			catch(IllegalBlockSizeException ibse) {
				throw new CacheManagementException("An error occurred protecting cache key with session key.", ibse);
			}
			catch(BadPaddingException bpe) {
				throw new CacheManagementException("An error occurred protecting cache key with session key.", bpe);
			}
			catch(InvalidAlgorithmParameterException iape) {
				throw new CacheManagementException("An error occurred protecting cache key with session key.", iape);
			}
		}
	}
	
	/**
	 * Calling it on an empty manager only resets fields that are already null.
	 */
	public synchronized void shred() {
		if(coveredCachedKey != null) {
			Arrays.fill(coveredCachedKey, (byte)0);
		}
		if(iv != null) {
			Arrays.fill(iv, (byte)0);
		}
		coveredCachedKey = null;
		iv = null;
		cacheLease = null;
		sessionKeyUUID = null;
	}
	
	public synchronized Lease getCacheLease() {
		return cacheLease;
	}
	
	public synchronized UUID getSessionKeyUUID() {
		return sessionKeyUUID;
	}
}
