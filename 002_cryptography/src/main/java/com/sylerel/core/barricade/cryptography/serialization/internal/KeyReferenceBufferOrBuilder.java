package com.sylerel.core.barricade.cryptography.serialization.internal;

import java.util.Map;

/**
 * This is the read-only OrBuilder view of KeyReferenceBuffer. An unset id or version reads as an
 * empty string, never null. The Bytes getters return that text as UTF-8.
 * getCustomPropertiesOrThrow throws IllegalArgumentException for an absent key.
 */
public interface KeyReferenceBufferOrBuilder extends
        com.google.protobuf.MessageOrBuilder {

    /**
     * <code>optional string id = 1;</code>
     */
    String getId();

    /**
     * <code>optional string id = 1;</code>
     */
    com.google.protobuf.ByteString
    getIdBytes();

    /**
     * <code>optional string version = 2;</code>
     */
    String getVersion();

    /**
     * <code>optional string version = 2;</code>
     */
    com.google.protobuf.ByteString
    getVersionBytes();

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
