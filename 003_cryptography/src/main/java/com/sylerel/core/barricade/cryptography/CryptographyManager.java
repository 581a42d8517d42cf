/*
 * Central registry through which callers find and register key managers and cryptography service
 * providers. Each of the two kinds has an id listing, a no-argument lookup, lookups by Identifier
 * or by long id with or without a Version, and a register method. The generic decode method turns
 * an Encoding into an instance of the requested class. Every method may throw
 * CryptographyException.
 */
package com.sylerel.core.barricade.cryptography;

import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Version;

import java.util.Set;

public interface CryptographyManager {

	Set<Identifier> getKeyManagerIds() throws CryptographyException;
	
	/**
	 * The no-argument form takes no id or version, so the implementation decides which manager it
	 * returns.
	 */
	KeyManager getKeyManager() throws CryptographyException;

	KeyManager getKeyManager(Identifier id) throws CryptographyException;

	KeyManager getKeyManager(long id) throws CryptographyException;

	KeyManager getKeyManager(Identifier id, Version version)
			throws CryptographyException;

	KeyManager getKeyManager(long id, Version version)
			throws CryptographyException;

	void registerKeyManager(KeyManager keyManager) throws CryptographyException;

	Set<Identifier> getCryptographyServicesIds() throws CryptographyException;
	
	CryptographyServices getCryptographyServices() throws CryptographyException;

	CryptographyServices getCryptographyServices(Identifier id)
			throws CryptographyException;

	CryptographyServices getCryptographyServices(long id)
			throws CryptographyException;

	CryptographyServices getCryptographyServices(Identifier id, Version version)
			throws CryptographyException;

	CryptographyServices getCryptographyServices(long id, Version version)
			throws CryptographyException;

	void registerCryptogrpahyServices(CryptographyServices services)
			throws CryptographyException;

	<T> T decode(Encoding encoding, Class<T> c) throws CryptographyException;
}
