package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.KeyException;
import com.sylerel.core.barricade.cryptography.key.KeyReference;
import com.google.cloud.kms.v1.AsymmetricDecryptResponse;
import com.google.cloud.kms.v1.CryptoKey;
import com.google.cloud.kms.v1.CryptoKeyName;
import com.google.cloud.kms.v1.CryptoKeyPathName;
import com.google.cloud.kms.v1.CryptoKeyVersion;
import com.google.cloud.kms.v1.CryptoKeyVersionName;
import com.google.cloud.kms.v1.DecryptResponse;
import com.google.cloud.kms.v1.EncryptResponse;
import com.google.cloud.kms.v1.KeyManagementServiceClient;
import com.google.cloud.kms.v1.KeyManagementServiceSettings;
import com.google.cloud.kms.v1.PublicKey;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.time.temporal.ChronoUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.Duration;

/**
 * Proxy class to the Google Key Management Service Client. Add methods as needed when new features
 * required by the Google Key Manager class. Simple focus is on proxying the Google KMS Client
 * features.
 *
 */
@SuppressWarnings({"squid:S3776", "squid:MaximumInheritanceDepth"})
public final class GoogleKMSProxy {

    private static final Logger LOG = LoggerFactory.getLogger(GoogleKMSProxy.class);

    /**
     * The default max retries setting.
     */
    @SuppressWarnings({"WeakerAccess","squid:S109"})
    public static final int DEFAULT_MAX_RETRIES = 0;

    /**
     * The default retry delay (in milliseconds).
     */
    @SuppressWarnings({"WeakerAccess","squid:S109"})
    public static final long DEFAULT_RETRY_DELAY = 500L;

    /**
     * The default maximum retry delay (in milliseconds).
     */
    @SuppressWarnings({"WeakerAccess","squid:S109"})
    public static final long DEFAULT_RETRY_MAX_DELAY = 2000L;

    /**
     * The configured maximum retries setting.
     */
    private final int maxRetries;

    /**
     * The configured retry delay (in milliseconds).
     */
    private final long retryDelay;

    /**
     * The configured maximum retry delay (in milliseconds).
     */
    private final long maxRetryDelay;

    /**
     * The configured Google gRPC endpoint.
     */
    private final String grpcEndpoint;

    /**
     * The configured Google gRPC timeout.
     */
    private final long grpcTimeout;

    /**
     * The configured Google gRPC Retry Disabled
     */
    private final boolean grpcRetryDisable;

    /**
     * The Google KMS Settings.
     */
    private KeyManagementServiceSettings settings;

    /**
     * Initialize with 0 retries.
     */
    public GoogleKMSProxy() {
        // Zero retries means each call is tried once. A null endpoint keeps the library's default
        // endpoint. With retries not disabled and a timeout of -1, neither timeout block in
        // getKMSSettings applies.
        this(DEFAULT_MAX_RETRIES, DEFAULT_RETRY_DELAY, DEFAULT_RETRY_MAX_DELAY, null, false, -1L);
    }

    /**
     * Initialize with the given settings.
     *
     * @param maxRetries The max number of retries.
     * @param retryDelay The retry delay (in milliseconds).
     * @param maxRetryDelay The maximum retry delay (in milliseconds).
     */
    @SuppressWarnings("squid:S00107")
    public GoogleKMSProxy(final int maxRetries, final long retryDelay, final long maxRetryDelay, final String grpcEndpoint, final boolean grpcRetryDisable, final long grpcTimeout) {
        // Values are stored without checks. Failsafe rejects a retryDelay that is not below
        // maxRetryDelay, so a bad pair shows up as an exception on the first proxy call rather
        // than here. In Failsafe a maxRetries of -1 means no retry limit.
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.maxRetryDelay = maxRetryDelay;
        this.grpcEndpoint = grpcEndpoint;
        this.grpcRetryDisable = grpcRetryDisable;
        this.grpcTimeout = grpcTimeout;
    }

    /**
     * Proxy encrypt method using the primary key of the key ring identified by the resourceId.
     *
     * @param keyResourceId The key resource id.
     * @param plainText The plain text.
     * @return The cipher text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] encrypt(final String keyResourceId, final byte[] plainText) throws KMSProxyException {
        // Only KMSProxyException triggers another attempt. In the do methods it comes from
        // building the settings or creating the client. IllegalArgumentException from the input
        // checks and runtime errors from the KMS call itself pass straight through. The backoff
        // doubles from retryDelay up to maxRetryDelay, so with the defaults and maxRetries 4 the
        // waits are 500, 1000, 2000 and 2000 ms. With maxRetries 0 the call runs once.
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);

        return Failsafe.with(retryPolicy).get(() -> doEncrypt(keyResourceId, plainText));
    }

    /**
     * Proxy encrypt method using the primary key of the key ring identified by the resourceId.
     *
     * @param keyResourceId The key resource id.
     * @param plainText The plain text.
     * @return The cipher text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    private byte[] doEncrypt(final String keyResourceId, final byte[] plainText) throws KMSProxyException {
        // Only the key id is logged; the plain text is never written.
        LOG.debug("Encrypting witn Google plainText \"*** REDACTED ***\" using key \"{}\".", keyResourceId);
        // Validate Input
        if (keyResourceId == null || keyResourceId.isEmpty()) {
            throw new IllegalArgumentException("Cannot encrypt given a null or empty Google key resource id.");
        }
        // Empty input is rejected before any client is created. Because this is an
        // IllegalArgumentException, it is not retried.
        if (plainText == null || plainText.length <= 0) {
            throw new IllegalArgumentException("Cannot encrypt null or empty plain text.");
        }
        // Invoke the Google KMS Client
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            // The client is created for this one call and closed when the try exits, so its
            // channel never outlives a request. Only the settings are shared between calls.
            return callKMSProxyEncrypt(keyResourceId, plainText, keyManagementServiceClient);
        } catch (final IOException ioe) {
            // Wrapping the IOException from client creation turns it into the one exception the
            // retry policy handles.
            throw new KMSProxyException("An error occurred encrypting using Google KMS.", ioe);
        }
    }

    /**
     * Invoke the Google KMS Client encrypt.
     * @param keyResourceId The key resource id.
     * @param plainText The Plain text to encrypt.
     * @param keyManagementServiceClient The Google KMS client.
     * @return Cipher text
     */
    private byte[] callKMSProxyEncrypt(final String keyResourceId, final byte[] plainText,
            final KeyManagementServiceClient keyManagementServiceClient) {
        // The path names no version, so Google KMS encrypts with the key's primary version.
        final CryptoKeyPathName cryptoKeyPathName = CryptoKeyPathName.parse(keyResourceId);
        final EncryptResponse encrypt = keyManagementServiceClient.encrypt(cryptoKeyPathName,
                        ByteString.copyFrom(plainText));
        return encrypt.getCiphertext().toByteArray();
    }

    /**
     * Proxy encrypt method that uses the key version provided.
     *
     * @param keyResourceId The key resource id.
     * @param version The key version.
     * @param plainText The plain text.
     * @return The cipher text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] encrypt(final String keyResourceId, final String version, final byte[] plainText)
                    throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);

        return Failsafe.with(retryPolicy).get(() -> doEncrypt(keyResourceId, version, plainText));
    }

    /**
     * Proxy encrypt method that uses the key version provided.
     *
     * @param keyResourceId The key resource id.
     * @param version The key version.
     * @param plainText The plain text.
     * @return The cipher text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    private byte[] doEncrypt(final String keyResourceId, final String version, final byte[] plainText)
                    throws KMSProxyException {
        // Only the key id and version are logged; the plain text is never written.
        LOG.debug("Encrypting witn Google plainText \"*** REDACTED ***\" using key \"{}\" with version \"{}\".",
                        keyResourceId, version);
        // Validate Input
        if (keyResourceId == null || keyResourceId.isEmpty()) {
            throw new IllegalArgumentException("Cannot encrypt given a null or empty Google key resource id.");
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Cannot encrypt given a null or empty Google key version.");
        }
        if (plainText == null || plainText.length <= 0) {
            throw new IllegalArgumentException("Cannot encrypt null or empty plain text.");
        }
        // Invoke the Google KMS Client
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            // The version is joined onto the key id as a path; see callKMSProxyEncryptWithVersion
            // for the resulting form.
            return callKMSProxyEncryptWithVersion(keyResourceId, version, plainText, keyManagementServiceClient);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred encrypting using Google KMS.", ioe);
        }
    }

    /**
     * Invoke the Google KMS Client encrypt with version.
     * @param keyResourceId The key resource id.
     * @param version The key version.
     * @param plainText The Plain text to encrypt.
     * @param keyManagementServiceClient The Google KMS client.
     * @return Cipher text
     */
    private byte[] callKMSProxyEncryptWithVersion(final String keyResourceId, final String version,
            final byte[] plainText, final KeyManagementServiceClient keyManagementServiceClient) {
        // The version is appended to the key id as a path segment, so a key id ending in
        // "/cryptoKeys/k" with version "3" becomes ".../cryptoKeys/k/cryptoKeyVersions/3". The key
        // id must therefore end at the crypto key, with no trailing slash and no version of its
        // own.
        final CryptoKeyPathName cryptoKeyPathName = CryptoKeyPathName
                        .parse(keyResourceId + "/cryptoKeyVersions/" + version);
        final EncryptResponse encrypt = keyManagementServiceClient.encrypt(cryptoKeyPathName,
                        ByteString.copyFrom(plainText));
        return encrypt.getCiphertext().toByteArray();
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyReference The key reference to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KeyException Thrown if the key is invalid.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] decrypt(final KeyReference keyReference, final byte[] cipherText) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);

        return Failsafe.with(retryPolicy).get(() -> doDecrypt(keyReference, cipherText));
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyReference The key reference to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KeyException Thrown if the key is invalid.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] doDecrypt(final KeyReference keyReference, final byte[] cipherText) throws KMSProxyException {
        LOG.debug("Decrypting witn Google ciphertext \"*** REDACTED ***\" using key reference \"{}\".", keyReference);
        // Validate Input
        if (keyReference == null) {
            throw new IllegalArgumentException("Cannot decrypt given a null key reference.");
        }
        if (cipherText == null || cipherText.length <= 0) {
            throw new IllegalArgumentException("Cannot decrypt given null or empty cipher text.");
        }

        keyReference.resolve();
        // Symmetric keys go to the String overload by id alone, and the reference's version is
        // ignored. Asymmetric keys need a version. Any other symmetry, including null, ends in
        // KeyException.
        if (keyReference.getSymmetry() == Key.Symmetry.SYMMETRIC) {
            return decrypt(keyReference.getId(), cipherText);
        } else if (keyReference.getSymmetry() == Key.Symmetry.ASYMMETRIC) {
            return asymmetricDecrypt(keyReference, cipherText);
        } else {
            throw new KeyException("Cannot decrypt a value with a symmetry value of \"" + keyReference.getSymmetry() + "\".");
        }
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyResourceId The key id to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] decrypt(final String keyResourceId, final byte[] cipherText) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);

        // doDecrypt also calls this for symmetric keys, after resolving the key reference.
        return Failsafe.with(retryPolicy).get(() -> doDecrypt(keyResourceId, cipherText));
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyResourceId The key id to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    private byte[] doDecrypt(final String keyResourceId, final byte[] cipherText) throws KMSProxyException {
        LOG.debug("Decrypting symmetrically witn Google ciphertext \"*** REDACTED ***\" using key resource \"{}\".", keyResourceId);
        // Validate Input
        if (keyResourceId == null || keyResourceId.isEmpty()) {
            throw new IllegalArgumentException("Cannot decrypt given a null or empty Google key resource id.");
        }
        if (cipherText == null || cipherText.length <= 0) {
            throw new IllegalArgumentException("Cannot decrypt null or empty cipher text.");
        }
        // Terminal Method
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            return callKMSProxyDecrypt(keyResourceId, cipherText, keyManagementServiceClient);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred decrypting key using Google KMS.", ioe);
        }
    }

    /**
     * Invoke the Google KMS Client decrypt.
     * @param keyResourceId The key id to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @param keyManagementServiceClient The Google KMS client.
     * @return Clear text
     */
    private byte[] callKMSProxyDecrypt(final String keyResourceId, final byte[] cipherText,
            final KeyManagementServiceClient keyManagementServiceClient) {
        // Symmetric decrypt names only the crypto key, because Google KMS finds the version from
        // the ciphertext. Any version held by the caller is not used here.
        final CryptoKeyName cryptoKeyName = CryptoKeyName.parse(keyResourceId);
        final DecryptResponse decrypt = keyManagementServiceClient.decrypt(cryptoKeyName,
                        ByteString.copyFrom(cipherText));
        return decrypt.getPlaintext().toByteArray();
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyReference The key reference to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KMSProxyException Thrown for a general error from Google.
     */
    byte[] asymmetricDecrypt(final KeyReference keyReference, final byte[] cipherText) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);

        return Failsafe.with(retryPolicy).get(() -> doAsymmetricDecrypt(keyReference, cipherText));
    }

    /**
     * Proxy decrypt method.
     *
     * @param keyReference The key reference to use to decrypt.
     * @param cipherText The cipher text to decrypt.
     * @return The plain text.
     * @throws KeyException            a problem with the key.
     * @throws KMSProxyException A problem with the Google API.
     */
    private byte[] doAsymmetricDecrypt(final KeyReference keyReference, final byte[] cipherText)
                    throws KMSProxyException {
        LOG.debug("Decrypting asymmetrically witn Google ciphertext \"*** REDACTED ***\" using key reference \"{}\".", keyReference);
        // Validate Input
        if (keyReference == null) {
            throw new IllegalArgumentException("Cannot decrypt given a null key reference.");
        }
        if (cipherText == null || cipherText.length <= 0) {
            throw new IllegalArgumentException("Cannot decrypt given null or empty cipher text.");
        }
        // Asymmetric decrypt addresses one key version, so a reference without a version is
        // rejected before any client is created. The key id itself is not checked here.
        if (keyReference.getVersion() == null || keyReference.getVersion().isEmpty()) {
            throw new IllegalArgumentException(
                            "Cannot asymmetrically decrypt given a key reference with no version set.");
        }
        // Terminal Method
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            return callKMSProxyAsymmetricDecrypt(keyReference, cipherText, keyManagementServiceClient);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred getting key version meta-data using Google KMS.", ioe);
        }
    }

    /**
     * Invoke the Google KMS Client  asymmetric decrypt.
     *
     * @param cipherText The cipher text to decrypt.
     * @param keyManagementServiceClient The Google KMS client.
     * @param keyReference The key reference to use to decrypt.
     * @return Clear text
     */
    private byte[] callKMSProxyAsymmetricDecrypt(final KeyReference keyReference, final byte[] cipherText,
            final KeyManagementServiceClient keyManagementServiceClient) {
        final CryptoKeyName cryptoKeyName = CryptoKeyName.parse(keyReference.getId());
        // The version name is rebuilt from the parsed key's project, location, key ring and key
        // name. getId() must therefore be a crypto key path without a version.
        final CryptoKeyVersionName cryptoKeyVersionName = CryptoKeyVersionName
                        .of(cryptoKeyName.getProject(), cryptoKeyName.getLocation(), cryptoKeyName.getKeyRing(),
                                        cryptoKeyName.getCryptoKey(), keyReference.getVersion());
        final AsymmetricDecryptResponse asymmetricDecrypt = keyManagementServiceClient
                        .asymmetricDecrypt(cryptoKeyVersionName, ByteString.copyFrom(cipherText));
        return asymmetricDecrypt.getPlaintext().toByteArray();
    }

    /**
     * Proxy get key method.
     *
     * @param keyResourceId The key id of the key to return.
     * @return The key.
     * @throws KMSProxyException General error accessing Google.
     */
    CryptoKey getGoogleKey(final String keyResourceId) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);
        // Wrap the callable in a RetryPolicy
        return Failsafe.with(retryPolicy).get(() -> doGetGoogleKey(keyResourceId));

    }

    /**
     * Proxy get key method.
     *
     * @param keyResourceId The key id of the key to return.
     * @return The key.
     * @throws KMSProxyException General error accessing Google.
     */
    private CryptoKey doGetGoogleKey(final String keyResourceId) throws KMSProxyException {
        // There are no input checks here. The resource id goes straight to CryptoKeyName.parse,
        // which expects a crypto key path without a version.
        LOG.debug("Getting Google CryptoKey (meta-data) for resource id \"{}\".", keyResourceId);
        // Terminal method
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            final CryptoKeyName keyName = CryptoKeyName.parse(keyResourceId);
            return keyManagementServiceClient.getCryptoKey(keyName);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred getting key meta-data using Google KMS.", ioe);
        }
    }

    /**
     * Proxy get key version method.
     *
     * @param keyResourceId The key id of the key to return.
     * @param version The version of the key.
     * @return The key version.
     * @throws KMSProxyException General error accessing Google.
     */
    CryptoKeyVersion getGoogleKeyVersion(final String keyResourceId, final String version) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);
        // Wrap the callable in a RetryPolicy
        return Failsafe.with(retryPolicy).get(() -> doGetGoogleKeyVersion(keyResourceId, version));

    }

    /**
     * Proxy get key version method.
     *
     * @param keyResourceId The key id of the key to return.
     * @param version The version of the key.
     * @return The key version.
     * @throws KMSProxyException General error accessing Google.
     */
    private CryptoKeyVersion doGetGoogleKeyVersion(final String keyResourceId, final String version)
                    throws KMSProxyException {
        LOG.debug("Getting Google CryptoKeyVersion (meta-data) for resource id \"{}\" and version \"{}\".", keyResourceId, version);
        // Terminal Method
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            final CryptoKeyName keyName = CryptoKeyName.parse(keyResourceId);
            // The version string goes into the name unchecked. Unlike the encrypt path, a null or
            // empty version is not rejected here.
            final CryptoKeyVersionName cryptoKeyVersionName = CryptoKeyVersionName.of(keyName.getProject(),
                            keyName.getLocation(), keyName.getKeyRing(), keyName.getCryptoKey(), version);
            return keyManagementServiceClient.getCryptoKeyVersion(cryptoKeyVersionName);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred getting key version meta-data using Google KMS.", ioe);
        }
    }

    /**
     * Proxy get public key method.
     *
     * @param keyResourceId The key id of the key to return.
     * @param version The version of the key.
     * @return The public key.
     * @throws KMSProxyException General error accessing Google.
     */
    PublicKey getPublicKey(final String keyResourceId, final String version) throws KMSProxyException {
        final RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(KMSProxyException.class)
                        .withBackoff(retryDelay, maxRetryDelay, ChronoUnit.MILLIS).withMaxRetries(maxRetries);
        // Wrap the callable in a RetryPolicy
        return Failsafe.with(retryPolicy).get(() -> doGetPublicKey(keyResourceId, version));

    }

    /**
     * Proxy get public key method.
     *
     * @param keyResourceId The key id of the key to return.
     * @param version The version of the key.
     * @return The public key.
     * @throws KMSProxyException General error accessing Google.
     */
    private PublicKey doGetPublicKey(final String keyResourceId, final String version) throws KMSProxyException {
        LOG.debug("Getting Google public key for resource id \"{}\" and version \"{}\".", keyResourceId, version);
        // Terminal Method
        try (KeyManagementServiceClient keyManagementServiceClient = KeyManagementServiceClient
                        .create(getKMSSettings())) {
            final CryptoKeyName keyName = CryptoKeyName.parse(keyResourceId);
            final CryptoKeyVersionName cryptoKeyVersionName = CryptoKeyVersionName.of(keyName.getProject(),
                            keyName.getLocation(), keyName.getKeyRing(), keyName.getCryptoKey(), version);
            // This builds the name the same way as doGetGoogleKeyVersion and returns that
            // version's public key, which Google KMS offers only for asymmetric keys.
            return keyManagementServiceClient.getPublicKey(cryptoKeyVersionName);
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred getting public key using Google KMS.", ioe);
        }
    }

    /**
     * Gets the KMS settings, building them from the configured endpoint, retry and timeout values
     * on first use and caching them. It does not really matter if we end up with two instances of
     * the settings, so we will not synchronize.
     *
     * @return The settings.
     * @throws KMSProxyException Thrown if the settings cannot be built. The IOException's message
     *     is expected to be helpful.
     */
    @SuppressWarnings("squid:S3776")
    private KeyManagementServiceSettings getKMSSettings() throws KMSProxyException {

        // The settings are built once per instance and then reused. Every input is a final field,
        // so two builds can never differ, and a race that builds them twice only wastes work.
        if (this.settings != null) {
            return this.settings;
        }

        KeyManagementServiceSettings.Builder settingsBuilder = KeyManagementServiceSettings.newBuilder();
        if ( this.grpcEndpoint != null && !this.grpcEndpoint.isEmpty()) {
            // User-define endpoint 
            settingsBuilder.setEndpoint(this.grpcEndpoint);
        }
        // Each listed call gets a single attempt bounded by grpcTimeout. Only these eight calls
        // are changed; any other client method keeps the library defaults.
        if (this.grpcRetryDisable) {
            // User as configured, do not retry any operations
            settingsBuilder.listCryptoKeysSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.listCryptoKeyVersionsSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.getCryptoKeyVersionSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.getCryptoKeySettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.encryptSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.decryptSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.asymmetricDecryptSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
            settingsBuilder.asymmetricSignSettings().setSimpleTimeoutNoRetries(Duration.ofMillis(grpcTimeout));
        }
        // When gRPC retries stay on and a positive timeout is given, the library's default retry
        // parameters are kept and only the total timeout is replaced. All gRPC attempts of one
        // call must then finish within grpcTimeout; for example, 5000 caps one encrypt, retries
        // included, at 5 seconds. With the default constructor's -1 this block is skipped and
        // library defaults apply unchanged.
        if (!this.grpcRetryDisable && this.grpcTimeout > 0 ) {
            // User specified timeout only, set the retry backoff timer
            settingsBuilder.listCryptoKeysSettings().setRetrySettings(settingsBuilder.listCryptoKeysSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.listCryptoKeyVersionsSettings().setRetrySettings(settingsBuilder.listCryptoKeyVersionsSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.getCryptoKeyVersionSettings().setRetrySettings(settingsBuilder.getCryptoKeyVersionSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.getCryptoKeySettings().setRetrySettings(settingsBuilder.getCryptoKeySettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.encryptSettings().setRetrySettings(settingsBuilder.encryptSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.decryptSettings().setRetrySettings(settingsBuilder.decryptSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.asymmetricDecryptSettings().setRetrySettings(settingsBuilder.asymmetricDecryptSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
            settingsBuilder.asymmetricSignSettings().setRetrySettings(settingsBuilder.asymmetricSignSettings().getRetrySettings().toBuilder().setTotalTimeout(Duration.ofMillis(grpcTimeout)).build());
        }

        try {
            // If build fails the field stays null, so the next call tries to build again.
            this.settings = settingsBuilder.build();
        } catch (final IOException ioe) {
            throw new KMSProxyException("An error occurred creating Google KMS service settings.", ioe);
        }
        return this.settings;
    }

}
