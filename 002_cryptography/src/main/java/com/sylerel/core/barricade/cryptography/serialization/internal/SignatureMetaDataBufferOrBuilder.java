/*
 * Read-only view of the signature metadata message and its builder: a string-to-string custom
 * properties map with lookup helpers, plus a hash strength enum field.
 */
package com.sylerel.core.barricade.cryptography.serialization.internal;

public interface SignatureMetaDataBufferOrBuilder
        extends com.google.protobuf.MessageOrBuilder {

    int getCustomPropertiesCount();

    boolean containsCustomProperties(
            String key);

    /**
     * Use {@link #getCustomPropertiesMap()} instead.
     */
    @Deprecated
    java.util.Map<String, String>
    getCustomProperties();

    java.util.Map<String, String>
    getCustomPropertiesMap();

    String getCustomPropertiesOrDefault(
            String key,
            String defaultValue);

    String getCustomPropertiesOrThrow(
            String key);

    /**
     * Raw enum number, kept even when it matches no HashStrength constant.
     */
    int getHashStrengthValue();

    SignatureMetaDataBuffer.HashStrength getHashStrength();
}
