package com.sylerel.core.barricade.cryptography.serialization.internal;

import java.util.Map;

/**
 * keyMaterial is a string field, so binary key data has to be text-encoded before it is stored.
 * getKeyMaterialBytes returns the UTF-8 bytes of that text, not decoded key bytes. An unset type
 * or keyMaterial reads as an empty string.
 */
public interface PublicKeyBufferOrBuilder extends
        com.google.protobuf.MessageOrBuilder {

    /**
     * <code>optional string type = 1;</code>
     */
    String getType();

    /**
     * <code>optional string type = 1;</code>
     */
    com.google.protobuf.ByteString
    getTypeBytes();

    /**
     * <code>optional string keyMaterial = 2;</code>
     */
    String getKeyMaterial();

    /**
     * <code>optional string keyMaterial = 2;</code>
     */
    com.google.protobuf.ByteString
    getKeyMaterialBytes();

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
