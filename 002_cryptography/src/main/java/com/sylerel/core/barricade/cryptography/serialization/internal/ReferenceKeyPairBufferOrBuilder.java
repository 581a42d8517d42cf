package com.sylerel.core.barricade.cryptography.serialization.internal;

import java.util.Map;

/**
 * Message fields keep presence, so test hasPublicKey or hasPrivateKey first. When a field is
 * unset, its getter returns an empty default instance, not null. The private half is a
 * KeyReferenceBuffer holding only id, version and properties, whereas the public half carries its
 * material inline.
 */
public interface ReferenceKeyPairBufferOrBuilder extends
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
     * <code>optional .key.KeyReferenceBuffer privateKey = 2;</code>
     */
    boolean hasPrivateKey();

    /**
     * <code>optional .key.KeyReferenceBuffer privateKey = 2;</code>
     */
    KeyReferenceBuffer getPrivateKey();

    /**
     * <code>optional .key.KeyReferenceBuffer privateKey = 2;</code>
     */
    KeyReferenceBufferOrBuilder getPrivateKeyOrBuilder();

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
