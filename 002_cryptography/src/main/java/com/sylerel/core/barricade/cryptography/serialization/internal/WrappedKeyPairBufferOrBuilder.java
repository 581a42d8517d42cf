package com.sylerel.core.barricade.cryptography.serialization.internal;

import java.util.Map;

/**
 * Unlike ReferenceKeyPairBuffer, the private half here is a WrappedKeyBuffer, which carries
 * wrapped key bytes inline rather than only a reference. Check hasPrivateKey first: when it is
 * unset, getPrivateKey returns a default instance with an empty wrappedKey, and getPublicKey
 * behaves the same way.
 */
public interface WrappedKeyPairBufferOrBuilder extends
        com.google.protobuf.MessageOrBuilder {

    /**
     * <code>optional .key.PublicKeyBuffer publicKey = 1;</code>
     */
    boolean hasPublicKey();

    /**
     * <code>optional .key.PublicKeyBuffer publicKey = 1;</code>
     */
    PublicKeyBuffer getPublicKey();

    /**
     * <code>optional .key.PublicKeyBuffer publicKey = 1;</code>
     */
    PublicKeyBufferOrBuilder getPublicKeyOrBuilder();

    /**
     * <code>optional .key.WrappedKeyBuffer privateKey = 2;</code>
     */
    boolean hasPrivateKey();

    /**
     * <code>optional .key.WrappedKeyBuffer privateKey = 2;</code>
     */
    WrappedKeyBuffer getPrivateKey();

    /**
     * <code>optional .key.WrappedKeyBuffer privateKey = 2;</code>
     */
    WrappedKeyBufferOrBuilder getPrivateKeyOrBuilder();

    /**
     * <code>map&lt;string, string&gt; customProperties = 3;</code>
     */
    int getCustomPropertiesCount();

    /**
     * <code>map&lt;string, string&gt; customProperties = 3;</code>
     */
    boolean containsCustomProperties(
            String key);

    /**
     * Use {@link #getCustomPropertiesMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getCustomProperties();

    /**
     * <code>map&lt;string, string&gt; customProperties = 3;</code>
     */
    Map<String, String>
    getCustomPropertiesMap();

    /**
     * <code>map&lt;string, string&gt; customProperties = 3;</code>
     */

    String getCustomPropertiesOrDefault(
            String key,
            String defaultValue);

    /**
     * <code>map&lt;string, string&gt; customProperties = 3;</code>
     */

    String getCustomPropertiesOrThrow(
            String key);
}
