package com.sylerel.core.barricade.cryptography.serialization.internal;

import java.util.Map;

/**
 * wrappedKey holds raw bytes, while wrappingKey only refers to the key by id and version. Check
 * hasWrappingKey first, because an unset reference reads as an empty default instance.
 * getPurposeValue keeps numbers that Purpose does not define, getPurpose turns those into
 * UNRECOGNIZED, and an unset purpose reads as the enum's zero value.
 */
public interface WrappedKeyBufferOrBuilder extends
        com.google.protobuf.MessageOrBuilder {

    /**
     * <code>optional .key.KeyReferenceBuffer wrappingKey = 1;</code>
     */
    boolean hasWrappingKey();

    /**
     * <code>optional .key.KeyReferenceBuffer wrappingKey = 1;</code>
     */
    KeyReferenceBuffer getWrappingKey();

    /**
     * <code>optional .key.KeyReferenceBuffer wrappingKey = 1;</code>
     */
    KeyReferenceBufferOrBuilder getWrappingKeyOrBuilder();

    /**
     * <code>optional bytes wrappedKey = 2;</code>
     */
    com.google.protobuf.ByteString getWrappedKey();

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

    /**
     * <code>optional .key.Purpose purpose = 4;</code>
     */
    int getPurposeValue();

    /**
     * <code>optional .key.Purpose purpose = 4;</code>
     */
    Purpose getPurpose();
}
