package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractKeyReference;
import com.sylerel.core.barricade.cryptography.serialization.internal.KeyReferenceBuffer;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.google.cloud.kms.v1.CryptoKey;
import com.google.cloud.kms.v1.CryptoKeyPathName;
import com.google.cloud.kms.v1.CryptoKeyVersion;
import com.google.cloud.kms.v1.CryptoKeyVersionName;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a {@link KeyReference} to assets or resources managed by Google KMS.  Google identifies
 * its {@link Key} assets by predictable resource URLs, which {@link GoogleKeyReference} parses for its id and
 * version.  Further meta-data is loaded from the Google KMS service when {@link GoogleKeyReference#resolve()}
 * is called.
 * <p/>
 *
 */
public final class GoogleKeyReference extends AbstractKeyReference {

    // Instance of Logger for this class.
    private static final Logger LOG = LoggerFactory.getLogger(GoogleKeyReference.class);

    /**
     * Package-private, secondary {@link GoogleKeyReference} constructor.  Without an explicit version the
     * reference points to the version contained in the id, or to the primary version of the {@link Key}.
     *
     * @param keyManager - {@link Key#getKeyManager()}
     * @param id         - {@link KeyReference#getId()}
     */
    GoogleKeyReference(GoogleKeyManager keyManager, String id) {

        // Passes a null version, so the version is taken from the id when the id has one.
        // Otherwise it stays null until resolve() falls back to the key's primary version.
        this(keyManager, id, null);
    }

    /**
     * Package-private {@link GoogleKeyReference} constructor.  If 'id' contains a key version, it must match
     * 'version' when 'version' is given.
     * <p/>
     *
     * @param keyManager - {@link Key#getKeyManager()}
     * @param id         - {@link KeyReference#getId()}
     * @param version    - {@link KeyReference#getVersion()}
     */
    GoogleKeyReference(GoogleKeyManager keyManager, String id, String version) {

        // Java evaluates arguments left to right, so normalizeId runs first and rejects a null or
        // empty id before normalizeVersion sees it. Both helpers throw
        // InvalidKeyReferenceURLException when the id's embedded version differs from the explicit
        // one.
        super(keyManager, GoogleKeyReference.normalizeId(id, version), GoogleKeyReference.normalizeVersion(id, version));
    }

    /**
     * @see KeyReference#resolve()
     */
    @Override
    public synchronized void resolve() throws KeyException {

        // The method is synchronized and checks isResolved() inside the lock, so concurrent
        // callers make only one set of KMS lookups.
        LOG.debug("Resolving Google key reference.");

        // Short circuit processing if already resolved.
        if (isResolved() == true) {

            LOG.trace("The Google key reference is already resolved.  Skipping resolution.");
            return;
        }

        // Get the Google Specific KeyManager.
        LOG.trace("Loading Google CryptoKey (meta-data.)");
        // The cast relies on the key manager being a GoogleKeyManager; both constructors accept
        // only that type.
        GoogleKMSProxy proxy = ((GoogleKeyManager) getKeyManager()).getKMSProxy();

        // Get a reference to the underlying Google Key.
        CryptoKey cryptoKey = proxy.getGoogleKey(getId());
        CryptoKeyVersion cryptoKeyVersion = null;

        // Resolve details for the correct version, resolving the primary version as necessary.
        LOG.trace("Loading Google CryptoKeyVersion (meta-data.)");
        if (getVersion() == null) {

            LOG.trace("Explicit version not set.  Looking up Google primary key version.");
            // A key may have no primary version. In that case cryptoKeyVersion and the reference's
            // version both stay null.
            cryptoKeyVersion = cryptoKey.hasPrimary() ? cryptoKey.getPrimary() : null;

            // Set the version based on the primary, if there is one.
            if (cryptoKeyVersion != null) {

                // The primary's name is a full resource path, so only its last segment is kept.
                // That matches the plain version string that normalizeVersion produces from an id.
                CryptoKeyVersionName versionName = CryptoKeyVersionName.parse(cryptoKeyVersion.getName());
                this.setVersion(versionName.getCryptoKeyVersion());
            }
        } else {

            LOG.trace("Explicit version is set.  Looking up specified key version.");
            cryptoKeyVersion = proxy.getGoogleKeyVersion(getId(), getVersion());
        }

        // Lock down best fit version.
        LOG.trace("Google version lookup complete.  Locking reference version.");
        // This runs after the primary lookup, so a version taken from the primary is already set
        // when the version is locked.
        this.lockVersion();

        // Calculate purpose and symmetry based on the calculated purpose of the underlying key.
        LOG.trace("Resolving standard CryptoKey based properties.");
        // Symmetry and purpose come from the key itself, not the version, so they are set even
        // when no version was found. Any other KMS purpose maps to UNSPECIFIED.
        if (cryptoKey.getPurpose() == CryptoKey.CryptoKeyPurpose.ENCRYPT_DECRYPT) {

            this.setSymmetry(Key.Symmetry.SYMMETRIC);
            this.setPurpose(Key.Purpose.ENCRYPTION_DECRYPTION);
        } else if (cryptoKey.getPurpose() == CryptoKey.CryptoKeyPurpose.ASYMMETRIC_DECRYPT) {

            this.setSymmetry(Key.Symmetry.ASYMMETRIC);
            this.setPurpose(Key.Purpose.DECRYPTION);
        } else if (cryptoKey.getPurpose() == CryptoKey.CryptoKeyPurpose.ASYMMETRIC_SIGN) {

            this.setSymmetry(Key.Symmetry.ASYMMETRIC);
            this.setPurpose(Key.Purpose.SIGNING);
        } else {

            this.setSymmetry(Key.Symmetry.UNSPECIFIED);
            this.setPurpose(Key.Purpose.UNSPECIFIED);
        }
        LOG.trace("Resolved symmetry to \"{}\" and purpose to \"{}\".", this.getSymmetry(), this.getPurpose());

        // Without a version, the state, protection level, key length and type are left unset.
        if (cryptoKeyVersion != null) {

            LOG.trace("Resolving CryptKeyVersion related properties.");

            // Set 'state' and 'protection_level' annotation appropriately.
            this.addAnnotation("state", cryptoKeyVersion.getState().name(), false);
            this.addAnnotation("protection.level", cryptoKeyVersion.getProtectionLevel().name(), false);

            // Calculate key length and type based on the calculated algorithm.
            if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.GOOGLE_SYMMETRIC_ENCRYPTION) {

                // GOOGLE_SYMMETRIC_ENCRYPTION is recorded as a 256-bit key. For each case below,
                // the type is the algorithm's enum name.
                this.setKeyLength(256);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.EC_SIGN_P256_SHA256) {

                this.setKeyLength(256);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.EC_SIGN_P384_SHA384) {

                this.setKeyLength(384);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PSS_2048_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PKCS1_2048_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_DECRYPT_OAEP_2048_SHA256) {

                this.setKeyLength(2048);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PSS_3072_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PKCS1_3072_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_DECRYPT_OAEP_3072_SHA256) {

                this.setKeyLength(3072);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else if (cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PSS_4096_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PSS_4096_SHA512 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PKCS1_4096_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_SIGN_PKCS1_4096_SHA512 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_DECRYPT_OAEP_4096_SHA256 ||
                    cryptoKeyVersion.getAlgorithm() == CryptoKeyVersion.CryptoKeyVersionAlgorithm.RSA_DECRYPT_OAEP_4096_SHA512) {

                this.setKeyLength(4096);
                this.setType(cryptoKeyVersion.getAlgorithm().name());
            } else {

                // A length of -1 with a null type marks an algorithm that is not listed above.
                this.setKeyLength(-1);
                this.setType(null);
            }
            LOG.trace("Resolved key length to \"{}\" and type to \"{}\".", this.getKeyLength(), this.getType());
        }

        // Record relevant annotation values.
        LOG.trace("Setting Google specific meta-data annotation values.");
        if (cryptoKeyVersion != null) {

            // The resource id is the full version name when a version is known, and the key name
            // otherwise.
            this.addAnnotation("resourceId", cryptoKeyVersion.getName(), false);
            LOG.trace("Final resource id is \"{}\".", cryptoKeyVersion.getName());
        } else {

            this.addAnnotation("resourceId", cryptoKey.getName(), false);
            LOG.trace("Final resource id is \"{}\".", cryptoKey.getName());
        }
        // "primary" is "true" only when the resolved version's name equals the primary's name. It
        // is always "false" when no version was resolved.
        if (cryptoKeyVersion != null && cryptoKeyVersion.getName().equals(cryptoKey.getPrimary().getName())) {

            this.addAnnotation("primary", "true", false);
        } else {

            this.addAnnotation("primary", "false", false);
        }
        if (cryptoKey.getNextRotationTime() != null) {

            this.addAnnotation("next.rotation.time", cryptoKey.getNextRotationTime().toString(), false);
        } else {

            // A null annotation is still recorded, so the "next.rotation.time" entry is present
            // after every resolution.
            this.addAnnotation("next.rotation.time", null, false);
        }
        if (cryptoKey.getRotationPeriod() != null) {

            this.addAnnotation("rotation.period", cryptoKey.getRotationPeriod().toString(), false);
        } else {

            this.addAnnotation("rotation.period", null, false);
        }
        if (cryptoKey.getLabelsMap() != null) {

            // The labels are rendered in a JSON-like form inside square brackets, in map iteration
            // order. For example, env=prod and team=x give ["env":"prod","team":"x"], and an empty
            // map gives [].
            StringBuilder buffer = new StringBuilder();
            buffer.append("[");

            // Walk the entry set appending each entry.
            // TODO: Escape '"' if they occur in key names, or values.
            Iterator<Map.Entry<String, String>> it = cryptoKey.getLabelsMap().entrySet().iterator();
            while (it.hasNext() == true) {

                Map.Entry<String, String> current = it.next();
                buffer.append("\"" + current.getKey() + "\":");
                if (current.getValue() != null) {

                    buffer.append("\"" + current.getValue() + "\"");
                } else {

                    buffer.append("null");
                }

                // Look ahead, if there is at least one more entry consume ","
                if (it.hasNext() == true) {

                    buffer.append(",");
                }
            }
            buffer.append("]");

            // Attach the labels annotation.
            this.addAnnotation("labels", buffer.toString(), false);
        } else {

            this.addAnnotation("labels", null, false);
        }

        // Resolution complete.
        LOG.trace("Marking resolution as complete.");
        // This is set last. If any proxy call throws, the reference stays unresolved and the next
        // resolve() retries from the start.
        this.setResolved(true);
    }

    /**
     * @see com.sylerel.core.barricade.cryptography.key.internal.impl.AbstractKeyReference#customizeEncoding(KeyReferenceBuffer.Builder)
     */
    protected void customizeEncoding(KeyReferenceBuffer.Builder keyReferenceBuilder) throws EncodingException {

        // Nothing is added, so the encoding holds only the fields written by the parent class.
        LOG.debug("No customized encoding required.  Returning.");
    }

    /**
     * Return normalized identifier when provided with id and version.  If you pass in an id with a version that
     * matches the passed in version, the method will extract the version from the id and return the stripped id.  If
     * the version is not specified, it will be extracted if present.  If it does not match, a exception is thrown.
     * This is a helper method for {@link GoogleKeyReference#GoogleKeyReference(GoogleKeyManager, String, String)}
     * which pushes part of the Google specific parsing into {@link GoogleKeyReference}.
     * <p/>
     *
     * @param id      - The opaque identifier of the underlying key reference.
     * @param version - The version of the underlying key reference.
     * @return - The identifier with its '/cryptoKeyVersions/' section removed.
     * @throws InvalidKeyReferenceURLException Thrown if the id is an invalid Google key asset url.
     */
    private static String normalizeId(String id, String version) throws InvalidKeyReferenceURLException {

        // The id is checked for null or empty first. Then it must parse as a CryptoKeyPathName.
        // Only then is a versions section split off.
        LOG.debug("Normalizing id for id \"{}\" and version \"{}\".", id, version);

        // If id is null or empty, throw and exception.
        if (id == null || id.isEmpty() == true) {

            throw new InvalidKeyReferenceURLException("Cannot normalize a key reference id given a null or empty id.");
        }

        // A valid id should be parsable from a CryptoKeyPathName.
        if (CryptoKeyPathName.isParsableFrom(id) == false) {

            throw new InvalidKeyReferenceURLException("The key reference id \"" + id + "\" is not a valid Google KMS URL.");
        } else {

            // If id does not contain a crypto key version, return it as is.
            if (id.contains("/cryptoKeyVersions/") == false) {

                LOG.debug("Id does not contain key versions section.  Returning id as is \"{}\".", id);
                return id;
            }

            // If version is null and id contains version, strip version from id and return.
            if (version == null) {

                // Return the substring before the versions section.
                String normalizedId = id.substring(0, id.lastIndexOf("/cryptoKeyVersions/"));
                LOG.debug("Version is null and resource id contains versions.  Stripping versions.  Normalized id to \"{}\".", normalizedId);
                return normalizedId;
            } else {

                // Otherwise, verify that the version matches the id version.
                String idVersion = id.substring(id.lastIndexOf("/cryptoKeyVersions/") + 19);
                if (version.equals(idVersion) == false) {

                    throw new InvalidKeyReferenceURLException("The id contains a version which does not match the specified version.");
                }

                // If version matches, return the version stripped id.
                String normalizedId = id.substring(0, id.lastIndexOf("/cryptoKeyVersions/"));
                LOG.debug("Version is not null and id contains versions.  Asserting that versions match and stripping versions from id.  Mormalized id to \"{}\".", normalizedId);
                return normalizedId;
            }
        }
    }

    /**
     * Return normalized version for an id and a version.  If an id contains an version it must match the
     * specified version.  If no version is specified it will be extracted from the id and returned.  If the version
     * is specified and present in the id they two must match or an exception is thrown.  This is a helper method for
     * {@link GoogleKeyReference#GoogleKeyReference(GoogleKeyManager, String, String)} pushes part of the Google
     * specific parsing into {@link GoogleKeyReference}.
     * <p/>
     *
     * @param id      - The id which the returned value will validate against.
     * @param version - The version.
     * @return - The version extracted either from the specified version, or the id which contains an embedded version.
     * @throws InvalidKeyReferenceURLException Thrown if the id is an invalid Google key asset url.
     */
    private static String normalizeVersion(String id, String version) throws InvalidKeyReferenceURLException {

        // The version is validated before the id is parsed, so a bad version is reported even when
        // the id is also invalid.
        LOG.debug("Normalizing version for id \"{}\" and version \"{}\".", id, version);

        // If id is null, throw and exception.
        if (id == null) {

            throw new InvalidKeyReferenceURLException("Cannot normalize version given a null resource id.");
        }

        // if version is not null and empty throw and exception.
        if (version != null && version.isEmpty() == true) {

            throw new InvalidKeyReferenceURLException("If a version is specified it may not be null.");
        }

        // If version is not null, assert that the version is an integer greater than 0.
        if (version != null) {

            LOG.debug("Version specified.  Validating version is a valid number.");
            try {

                // parseInt rejects non-digits and anything beyond int range, such as
                // "99999999999". Both are rethrown as InvalidKeyReferenceURLException with the
                // cause kept.
                int value = Integer.parseInt(version);
                if (value <= 0) {

                    throw new InvalidKeyReferenceURLException("If a version is specified it must be greater than or equal to 0.");
                }
            } catch (NumberFormatException nfe) {

                throw new InvalidKeyReferenceURLException("If a version is specfiied the version must be valid integer.", nfe);
            }
        }

        // Assert that id is a valid resourceId URL.
        LOG.debug("Id is present.  Parsing CryptoKeyPathName from id.");
        if (CryptoKeyPathName.isParsableFrom(id) == false) {

            throw new InvalidKeyReferenceURLException("The key reference id \"" + id + "\" is not a valid Google KMS URL.");
        }

        // If id does not contain a crypto key versions section, return version as is.
        if (id.contains("/cryptoKeyVersions/") == false) {

            LOG.debug("Id does not contain a versions section.  Returning version \"{}\".", version);
            return version;
        }

        // If id contains crypto key version and version is null, extract and return.
        String idVersion = id.substring(id.lastIndexOf("/cryptoKeyVersions/") + 19);
        if (version == null) {

            LOG.debug("Id contains a versions section and explicit version is null.  Using version \"{}\".", idVersion);
            return idVersion;
        }

        // If version does not match extracted version the exception is thrown otherwise the version is returned.
        if (version.equals(idVersion) == false) {

            throw new InvalidKeyReferenceURLException("The id contains a version which does not match the specified version.");
        }

        // Id, and explicit versions match, return the version.
        LOG.debug("Id and explicit versions match. Returning verson \"{}\".", idVersion);
        return idVersion;
    }

    /**
     * @see AbstractKeyReference#toString()
     */
    @Override
    public String toString() {

        // Allocate a buffer to reduce the cost of using String.
        StringBuilder buffer = new StringBuilder();

        // Build a JSON-like representation.
        buffer.append("{ \"GoogleKeyReference\": { ");
        buffer.append("\"id\":\"");
        buffer.append(this.getId());
        buffer.append("\", \"version\":");
        // The version is quoted when present and written as a bare null otherwise, so the output
        // stays JSON-like.
        buffer.append(this.getVersion() == null ? "null" : "\"" + this.getVersion() + "\"");
        buffer.append(" } }");

        // Return constructed representation.
        return buffer.toString();
    }
}
