/*
 * Keeps two registries, one of key managers and one of cryptography services, each keyed by
 * identifier and holding every registered version of that identifier in descending version order.
 * It also routes encoded values to whichever registered object can decode them. Registration
 * checks the object, appends it to its identifier's list, re-sorts the list and makes the first
 * object ever registered the default. Lookups return either the highest version for an identifier
 * or an exact version match, and throw UnknownKeyManagerException or
 * UnknownCryptographyServicesException when nothing matches. Decoding first tries to read the
 * bytes as a protobuf BarricadeEnvelope and uses its buffer type, decoder id and decoder version
 * to pick a registry entry; if that fails, it scans both registries for a Decoder that accepts the
 * encoding.
 */
package com.sylerel.core.barricade.cryptography.impl;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.CryptographyManager;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.internal.Decoder;
import com.sylerel.core.barricade.cryptography.internal.DecodingException;
import com.sylerel.core.barricade.cryptography.key.KeyManager;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope.BufferType;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Version;
import com.sylerel.core.barricade.cryptography.util.internal.BarricadeEncoding;
import com.sylerel.core.barricade.cryptography.util.internal.BasicIdentifier;
import com.sylerel.core.barricade.cryptography.util.internal.SimpleVersion;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic implementation of the cryptography manager.
 *
 */
public class BasicCryptographyManager implements CryptographyManager {

	/**
	 * The logger.
	 */
	private final static Logger LOG = LoggerFactory
			.getLogger(BasicCryptographyManager.class);

	/**
	 * The key managers registered with this cryptography manager.
	 */
	private final Map<Identifier, List<KeyManager>> keyManagers = new LinkedHashMap<Identifier, List<KeyManager>>();

	/**
	 * The default key manager if no key manager is specified.
	 */
	private KeyManager defaultKeyManager;

	/**
	 * The cryptography services registered with the cryptography manager.
	 */
	private final Map<Identifier, List<CryptographyServices>> cryptographyServices = new LinkedHashMap<Identifier, List<CryptographyServices>>();

	/**
	 * The default cryptography services to use if none are specified.
	 */
	private CryptographyServices defaultCryptographyServices;

	/**
	 * Default constructor.
	 */
	public BasicCryptographyManager() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<Identifier> getKeyManagerIds() throws CryptographyException {
		// Returns a read-only view over the live key set rather than a snapshot, so identifiers
		// registered later appear in it, and callers cannot remove entries through it.
		return Collections.unmodifiableSet(this.keyManagers.keySet());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized KeyManager getKeyManager() throws CryptographyException {
		// The default is assigned only in registerKeyManager, to the first key manager that
		// registers successfully, so this throws until at least one registration has happened.
		if (this.defaultKeyManager == null) {
			throw new CryptographyException(
					"Cannot get default key manager.  No key managers have been registered.");
		}
		return this.defaultKeyManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized KeyManager getKeyManager(Identifier id) throws CryptographyException {
		if (id == null) {
			throw new IllegalArgumentException(
					"Cannot get a key manager given a null identifier.");
		}
		// A list exists only for an identifier that has had a registration, and nothing here
		// removes entries, so a non-null list always has an element at index 0.
		List<KeyManager> kmsList = this.keyManagers.get(id);
		if (kmsList == null) {
			throw new UnknownKeyManagerException(
					"Cannot get key manager.  No key manager with the id \""
							+ id.getQualifiedName() + "\" has been registered.");
		}
		// registerKeyManager keeps each list in descending version order, so index 0 is the
		// highest version for this id; with 1.0 and 2.0 registered, 2.0 is returned.
		return kmsList.get(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public KeyManager getKeyManager(long uuid) throws CryptographyException {
		// Wraps the number in a BasicIdentifier whose two names are both its decimal text; the map
		// lookup succeeds only if a registered key is equal to this constructed identifier under
		// the identifier's own equals and hashCode.
		return getKeyManager(new BasicIdentifier(uuid, "" + uuid, "" + uuid));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized KeyManager getKeyManager(Identifier id, Version version)
			throws CryptographyException {
		if (id == null) {
			throw new IllegalArgumentException(
					"Cannot get a key manager given a null identifier.");
		}
		if (version == null) {
			throw new IllegalArgumentException(
					"Cannot get a key manager given a null version.");
		}
		List<KeyManager> kmsList = this.keyManagers.get(id);
		if (kmsList == null) {
			throw new UnknownKeyManagerException(
					"Cannot get key manager.  No key manager with the id \""
							+ id.getQualifiedName() + "\" has been registered.");
		}
		// Linear scan by equals; Collections.sort is stable, so among entries with equal versions
		// the one registered first comes first and is the one returned.
		for (KeyManager current : kmsList) {
			if (current.getVersion().equals(version)) {
				return current;
			}
		}
		// Both an unknown id and an unknown version raise UnknownKeyManagerException; the envelope
		// decoder catches it to fall back to the highest registered version.
		throw new UnknownKeyManagerException(
				"Cannot get key manager.  Key managers with the id \""
						+ id.getQualifiedName()
						+ "\" exist, however, no version matching \""
						+ version + "\" is registered.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public KeyManager getKeyManager(long uuid, Version version)
			throws CryptographyException {
		return getKeyManager(new BasicIdentifier(uuid, "" + uuid, "" + uuid),
				version);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void registerKeyManager(KeyManager keyManager)
			throws CryptographyException {
		// All three checks run before any state changes, so a rejected key manager leaves the map
		// and the default untouched.
		if (keyManager == null) {
			throw new IllegalArgumentException(
					"Cannot register a null key manager.");
		}
		if (keyManager.getIdentifier() == null) {
			throw new IllegalArgumentException(
					"Cannot register key manager.  The key manager has a null identifier.");
		}
		if (keyManager.getVersion() == null) {
			throw new IllegalArgumentException(
					"Cannot register key manager.  The key manager \""
							+ keyManager.getIdentifier().getQualifiedName()
							+ "\" has a null version.");
		}
		LOG.info("Registering key manager with id \"{}\" and version \"{}\".",
				keyManager.getIdentifier(), keyManager.getVersion());
		// A negative UUID only produces a warning; registration still goes ahead.
		if (keyManager.getIdentifier().getUUID() < 0L) {
			LOG.warn("Registering a key manager with a negative UUID.  Negative UUIDs are reserved for test implementations and SHOULD NEVER BE USED IN PRODUCTION.");
		}
		List<KeyManager> kmsList = this.keyManagers.get(keyManager
				.getIdentifier());
		// The first registration for an identifier creates its list; because the map is a
		// LinkedHashMap, identifiers keep the order of their first registration, which is also the
		// order in which decode scans them.
		if (kmsList == null) {
			kmsList = new ArrayList<KeyManager>();
			this.keyManagers.put(keyManager.getIdentifier(), kmsList);
		}
		// Duplicates are not checked, so registering the same object or an equal version twice
		// adds a second entry.
		kmsList.add(keyManager);
		// Sort the KMS's by their versions.  Descending order, bigger versions first.
		Collections.sort(kmsList, new Comparator<KeyManager>(){
			@Override
			public int compare(KeyManager km1, KeyManager km2) {
				// The arguments are compared in reverse; versions registered as 1.0, 3.0, 2.0 end
				// up as 3.0, 2.0, 1.0.
				return km2.getVersion().compareTo(km1.getVersion());
			}
			
		});
		LOG.info(
				"Registered key manager with id \"{}\" and version \"{}\".",
				keyManager.getIdentifier(), keyManager.getVersion());
		// Only the first successful registration becomes the default; later and higher versions
		// don't replace it, so getKeyManager() can return an older version than getKeyManager(id)
		// does.
		if (this.defaultKeyManager == null) {
			LOG.info(
					"Set default key manager to the key manager with id \"{}\" and version \"{}\".",
					keyManager.getIdentifier(), keyManager.getVersion());
			this.defaultKeyManager = keyManager;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<Identifier> getCryptographyServicesIds()
			throws CryptographyException {
		// Same live, read-only key view as getKeyManagerIds, here for the services map.
		return Collections.unmodifiableSet(this.cryptographyServices.keySet());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized CryptographyServices getCryptographyServices()
			throws CryptographyException {
		// Unlike getKeyManager(), a missing default here raises the registry-specific
		// UnknownCryptographyServicesException.
		if (this.defaultCryptographyServices == null) {
			throw new UnknownCryptographyServicesException(
					"Cannot get default cryptography services.  No cryptography services have been registered.");
		}
		return this.defaultCryptographyServices;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized CryptographyServices getCryptographyServices(Identifier id)
			throws CryptographyException {
		if (id == null) {
			throw new IllegalArgumentException(
					"Cannot get cryptography services given a null identifier.");
		}
		List<CryptographyServices> serviceList = this.cryptographyServices
				.get(id);
		if (serviceList == null) {
			throw new UnknownCryptographyServicesException(
					"Cannot get cryptography services.  No service with the id \""
							+ id.getQualifiedName() + "\" has been registered.");
		}
		// Index 0 is the highest version, because registration keeps each list sorted in
		// descending order.
		return serviceList.get(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CryptographyServices getCryptographyServices(long uuid)
			throws CryptographyException {
		return getCryptographyServices(new BasicIdentifier(uuid, "" + uuid, ""
				+ uuid));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized CryptographyServices getCryptographyServices(Identifier id,
			Version version) throws CryptographyException {
		if (id == null) {
			throw new IllegalArgumentException(
					"Cannot get cryptography services given a null identifier.");
		}
		if (version == null) {
			throw new IllegalArgumentException(
					"Cannot get cryptography services given a null version.");
		}
		List<CryptographyServices> serviceList = this.cryptographyServices
				.get(id);
		if (serviceList == null) {
			throw new UnknownCryptographyServicesException(
					"Cannot get cryptography services.  No service with the id \""
							+ id.getQualifiedName() + "\" has been registered.");
		}
		// Exact version match by equals; among equal versions the earliest registered wins,
		// because the sort is stable.
		for (CryptographyServices current : serviceList) {
			if (current.getVersion().equals(version)) {
				return current;
			}
		}
		throw new UnknownCryptographyServicesException(
				"Cannot get cryptorgraphy services.  Services with the id \""
						+ id.getQualifiedName()
						+ "\" exist, however, no version matching \""
						+ version + "\" is registered.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CryptographyServices getCryptographyServices(long uuid,
			Version version) throws CryptographyException {
		return getCryptographyServices(new BasicIdentifier(uuid, "" + uuid, ""
				+ uuid), version);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void registerCryptogrpahyServices(
			CryptographyServices services) throws CryptographyException {
		// Checks run before any map change, so an invalid service is never partly registered.
		if (services == null) {
			throw new IllegalArgumentException(
					"Cannot register null cryptography services.");
		}
		if (services.getIdentifier() == null) {
			throw new IllegalArgumentException(
					"Cannot register cryptography services.  The given service has a null identifier.");
		}
		if (services.getVersion() == null) {
			throw new IllegalArgumentException(
					"Cannot register cryptography services.  The service \""
							+ services.getIdentifier().getQualifiedName()
							+ "\" has a null version.");
		}
		LOG.info(
				"Registering cryptography services with id \"{}\" and version \"{}\".",
				services.getIdentifier(), services.getVersion());
		if (services.getIdentifier().getUUID() < 0L) {
			LOG.warn("Registering cryptography services with a negative UUID.  Negative UUIDs are reserved for test implementations and SHOULD NEVER BE USED IN PRODUCTION.");
		}
		List<CryptographyServices> serviceList = this.cryptographyServices
				.get(services.getIdentifier());
		if (serviceList == null) {
			serviceList = new ArrayList<CryptographyServices>();
			this.cryptographyServices.put(services.getIdentifier(),
					serviceList);
		}
		// As with key managers, duplicates are appended without a check.
		serviceList.add(services);
		// Descending sort by version, so get(0) in the lookups always returns the newest version.
		Collections.sort(serviceList, new Comparator<CryptographyServices>(){
			@Override
			public int compare(CryptographyServices cs1,
					CryptographyServices cs2) {
				return cs2.getVersion().compareTo(cs1.getVersion());
			}
		});
		LOG.info(
				"Registered cryptography services with id \"{}\" and version \"{}\".",
				services.getIdentifier(), services.getVersion());
		// The default stays the first service ever registered, whatever versions are added later.
		if (this.defaultCryptographyServices == null) {
			LOG.info(
					"Set default cryptography services to the service instance with id \"{}\" and version \"{}\".",
					services.getIdentifier(), services.getVersion());
			this.defaultCryptographyServices = services;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized <T> T decode(Encoding encoding, Class<T> type)
			throws CryptographyException {
		// A null encoding is rejected before any parsing or registry scan.
		if (encoding == null) {
			throw new IllegalArgumentException("Cannot decode a null encoding.");
		}
		// First try to parse the encoding as a BarricadeEnvelope message
		Decoder decoder = null;
		try {
			// Any byte array that protobuf accepts counts as an envelope; once it parses, the
			// envelope path is final, and its exceptions propagate rather than falling through to
			// the scan below.
			BarricadeEnvelope envelope = BarricadeEnvelope.parseFrom(encoding
					.getEncodedValue());
			// We parsed it! So call decode with the newly parsed envelope.
			return decode(envelope, type);
		} catch (InvalidProtocolBufferException ipbe) {
			// A parse failure is only logged at trace level and then swallowed, so control
			// continues to the registry scan.
			LOG.trace("InvalidProtocolBufferException occured.", ipbe);
		}
		// It can't be parsed as a plain barricade envelope, so now we need to decode
		// using the KMS/CryptoServices accepting the encoding.
		for (Map.Entry<Identifier, List<KeyManager>> entry : this.keyManagers
				.entrySet()) {
			List<KeyManager> current = entry.getValue();
			for (KeyManager keyManager : current) {
				// Only key managers that also implement Decoder are considered; the inner break
				// stops at the first accepting entry of an identifier's list, which is its highest
				// accepting version because lists are sorted in descending order.
				if (keyManager instanceof Decoder
						&& ((Decoder) keyManager).acceptsEncoding(encoding)) {
					decoder = (Decoder) keyManager;
					break;
				}
			}
		}
		// Cryptography services are scanned only when no key manager accepted the encoding.
		if (decoder == null) {
			for (Map.Entry<Identifier, List<CryptographyServices>> entry : this.cryptographyServices
					.entrySet()) {
				List<CryptographyServices> current = entry.getValue();
				for (CryptographyServices services : current) {
					if (services instanceof Decoder
							&& ((Decoder) services).acceptsEncoding(encoding)) {
						decoder = (Decoder) services;
						break;
					}
				}
			}
		}
		// Reached when neither registry holds an accepting Decoder, including when both registries
		// are empty.
		if (decoder == null) {
			throw new DecodingException(
					"Cannot decode encoding.  No managed service accpets the ecnoded value.");
		}
		// The library's decoders check that their result is assignable to type.
		return decoder.decode(encoding, type);
	}

	/**
	 * Internal helper method to decode a {@link BarricadeEnvelope}.
	 * 
	 * @param envelope
	 *            the barricade envelope to decode.
	 * @return the decoded return value.
	 * @throws DecodingException
	 *             if and only if a decoding exception occurs.
	 */
	private <T> T decode(BarricadeEnvelope envelope, Class<T> type)
			throws DecodingException {
		// The public decode passes only parsed envelopes, so this guard only matters for other
		// callers within the class.
		if (envelope == null) {
			throw new IllegalArgumentException(
					"Cannot decode a barricade envelope given a null envelope.");
		}
		// Envelopes whose buffer type is UNKOWN are rejected before any registry lookup is made.
		if (envelope.getBufferType() == BufferType.UNKOWN) {
			throw new IllegalArgumentException(
					"Cannot decode a barricade envelope given an envelope with a null buffer type.");
		}
		// A single wrapped encoding is built once and offered to both acceptsEncoding and decode,
		// so the object that is checked is the same one that gets decoded.
		BarricadeEncoding encoding = new BarricadeEncoding(envelope);
		try {
			// These six buffer types all concern keys, key pairs or key references, so they are
			// resolved in the key-manager registry.
			if (// key references
			envelope.getBufferType() == BufferType.KEY_REFERENCE ||
			// Asymmetric crypto
					envelope.getBufferType() == BufferType.WRAPPED_KEY ||
					// Hybrid crypto
					envelope.getBufferType() == BufferType.HYBRID_WRAPPED_KEY ||
					// Raw public key
					envelope.getBufferType() == BufferType.PUBLIC_KEY ||
					// key references
					envelope.getBufferType() == BufferType.REFERENCE_KEY_PAIR ||
					// Raw key pairs
					envelope.getBufferType() == BufferType.WRAPPED_KEY_PAIR) {
				// We are decoding using a KeyManager
				KeyManager km = null;
				// With a non-empty decoder version, the exact version is tried first; if that
				// version is missing, is not a Decoder or rejects the encoding, the code falls
				// back to the highest version for the id. For example, an envelope naming 1.0 when
				// only 2.0 is registered throws inside the try, is caught, and 2.0 is used.
				if (envelope.getDecoderVersion() != null
						&& !envelope.getDecoderVersion().isEmpty()) {
					try {
						km = this
								.getKeyManager(envelope.getDecoderId(),
										new SimpleVersion(envelope
												.getDecoderVersion()));
						if (!(km instanceof Decoder)
								|| !((Decoder) km).acceptsEncoding(encoding)) {
							km = this.getKeyManager(envelope.getDecoderId());
						}
					} catch (UnknownKeyManagerException ukme) {
						// This fallback lookup is outside the try, so an unknown id throws
						// UnknownKeyManagerException to the outer catch, where it becomes a
						// DecodingException.
						km = this.getKeyManager(envelope.getDecoderId());
					}
				} else {
					// A null or empty decoder version goes straight to the highest registered
					// version.
					km = this.getKeyManager(envelope.getDecoderId());
				}
				if (km == null) {
					throw new DecodingException(
							"Cannot decode barricade envelope. No valid decoder found to decode barricade envelope with decoder id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion() + "\".");
				}
				// The fallback result is checked again, because the highest version may itself not
				// be a Decoder or may reject the envelope.
				if (!(km instanceof Decoder)) {
					throw new DecodingException(
							"Cannot decode barricade envelope.  The specified key manager with  id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion()
									+ "\" is not a decdoer.");
				}
				if (!((Decoder) km).acceptsEncoding(encoding)) {
					throw new DecodingException(
							"Cannot decode barricade envelope. No decoder found with decoder id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion()
									+ "\" accepted the envelope.");
				}
				// Type checking of the decoded result is left to the chosen decoder.
				return ((Decoder) km).decode(encoding, type);
			} else if (// Symmetric crypto
			// These are all things whereby a CryptoServices
			// performed some operation, such as encryption, digestion, ...
			// which no key manager is necessary to reverse.
			envelope.getBufferType() == BufferType.ENCRYPTION_META_DATA ||
			// Digestion
			// meta-data.
					envelope.getBufferType() == BufferType.DIGESTION_META_DATA
					|| envelope.getBufferType() == BufferType.SIGNATURE_META_DATA) {
				// The same exact-version-then-newest fallback as the key-manager branch, applied
				// to the services registry.
				CryptographyServices service = null;
				if (envelope.getDecoderVersion() != null
						&& !envelope.getDecoderVersion().isEmpty()) {
					try {
						// A version string that SimpleVersion cannot parse is not caught here;
						// only UnknownCryptographyServicesException triggers the fallback.
						service = this.getCryptographyServices(
								envelope.getDecoderId(), new SimpleVersion(
										envelope.getDecoderVersion()));
						if (!(service instanceof Decoder)
								|| !((Decoder) service)
										.acceptsEncoding(encoding)) {
							service = this.getCryptographyServices(envelope
									.getDecoderId());
						}
					} catch (UnknownCryptographyServicesException ucse) {
						// An unknown id throws again here, outside the try, and the outer catch
						// converts it to a DecodingException.
						service = this.getCryptographyServices(envelope
								.getDecoderId());
					}
				} else {
					service = this.getCryptographyServices(envelope
							.getDecoderId());
				}
				if (service == null) {
					throw new DecodingException(
							"Cannot decode barricade envelope. No valid decoder found to decode barricade envelope with decoder id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion() + "\".");
				}
				// The fallback service is checked for Decoder support and acceptance, just as the
				// exact match was.
				if (!(service instanceof Decoder)) {
					throw new DecodingException(
							"Cannot decode barricade envelope.  The specified cryptography services with  id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion()
									+ "\" is not a decdoer.");
				}
				if (!((Decoder) service).acceptsEncoding(encoding)) {
					throw new DecodingException(
							"Cannot decode barricade envelope. No decoder found with decoder id \""
									+ envelope.getDecoderId()
									+ "\" and decoder version \""
									+ envelope.getDecoderVersion()
									+ "\" accepted the envelope.");
				}
				return ((Decoder) service).decode(encoding, type);
			} else {
				// Any other buffer type is rejected, so a new buffer type needs its own branch
				// above before it can be decoded.
				throw new DecodingException(
						"Cannot decode.  A Barricade envelope encoding was provided but the buffer type \""
								+ envelope.getBufferType().name()
								+ "\" is not recognized.");
			}
		} catch (UnknownKeyManagerException ukme) {
			// Converts lookup failures from either branch into DecodingException with the cause
			// kept, so callers see a single exception type when no decoder can be resolved.
			throw new DecodingException(
					"Cannot decode barricade envelope. No valid decoder found to decode barricade envelope with decoder id \""
							+ envelope.getDecoderId()
							+ "\" and decoder version \""
							+ envelope.getDecoderVersion() + "\".", ukme);
		} catch (UnknownCryptographyServicesException ucse) {
			// Same conversion for the services branch, with the decoder id and version kept in the
			// message for diagnosis.
			throw new DecodingException(
					"Cannot decode barricade envelope. No valid decoder found to decode barricade envelope with decoder id \""
							+ envelope.getDecoderId()
							+ "\" and decoder version \""
							+ envelope.getDecoderVersion() + "\".", ucse);
		}
	}
}
