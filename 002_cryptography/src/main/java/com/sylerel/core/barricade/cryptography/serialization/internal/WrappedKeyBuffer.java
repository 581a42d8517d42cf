/*
 * Holds a wrapped key record in protocol buffer form: an optional reference to the wrapping key
 * (field 1), the wrapped cipher bytes (field 2), a string-to-string property map (field 3) and a
 * purpose enum number (field 4). A message is built either by the streaming parsing constructor,
 * which PARSER and the parseFrom overloads reach, or by the nested Builder, whose buildPartial
 * hands its map to the result and freezes it. writeTo and getSerializedSize skip fields at their
 * default values, and they must use the same field order and conditions so the memoized size
 * matches the bytes written. DEFAULT_INSTANCE is the shared empty message that newBuilder and the
 * getters fall back to.
 */
package com.sylerel.core.barricade.cryptography.serialization.internal;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

/**
 * <pre>
 * WrappedKeyBuffer is a wrapped key and the key used to wrap it. Custom properties can be added to the wrapped key.
 * </pre>
 *
 * Protobuf type {@code key.WrappedKeyBuffer}
 */
public  final class WrappedKeyBuffer extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:key.WrappedKeyBuffer)
        WrappedKeyBufferOrBuilder {
private static final long serialVersionUID = 0L;
    // Use WrappedKeyBuffer.newBuilder() to construct.
    private WrappedKeyBuffer(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets the proto3 defaults, empty bytes and purpose number 0. wrappingKey_ stays null, meaning
     * absent, and customProperties_ stays null, which internalGetCustomProperties reads as an
     * empty map. DEFAULT_INSTANCE and the parsing constructor both start from here.
     */
    private WrappedKeyBuffer() {
        wrappedKey_ = com.google.protobuf.ByteString.EMPTY;
        purpose_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WrappedKeyBuffer();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parses one message from the stream field by field until tag 0 (end of input) or an end-group
     * tag. A tag is the field number shifted left by three plus the wire type, so 10 is field 1
     * length-delimited, 18 is field 2, 26 is field 3 and 32 is field 4 as a varint.
     */
    private WrappedKeyBuffer(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the defaults so fields missing from the input keep their empty values.
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether this parse has already allocated the properties map, so only the
        // first map entry creates it.
        int mutable_bitField0_ = 0;
        // Fields with numbers this message does not know are gathered here and kept, so writeTo
        // writes them back out.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        KeyReferenceBuffer.Builder subBuilder = null;
                        // A repeated field 1 is merged into the one read before it rather than
                        // replacing it. The earlier value goes into a builder and the new one is
                        // merged over it, so sub-fields set only in the earlier occurrence
                        // survive.
                        if (wrappingKey_ != null) {
                            subBuilder = wrappingKey_.toBuilder();
                        }
                        wrappingKey_ = input.readMessage(KeyReferenceBuffer.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(wrappingKey_);
                            wrappingKey_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 18: {

                        // For field 2 the last occurrence wins.
                        wrappedKey_ = input.readBytes();
                        break;
                    }
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            customProperties_ = MapField.newMapField(
                                    CustomPropertiesDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Each map entry arrives as a small message with a key and a value; a
                        // later entry with the same key replaces the earlier value through put.
                        MapEntry<String, String>
                                customProperties__ = input.readMessage(
                                CustomPropertiesDefaultEntryHolder.defaultEntry.getParserForType(),
                                extensionRegistry);
                        customProperties_.getMutableMap().put(
                                customProperties__.getKey(), customProperties__.getValue());
                        break;
                    }
                    case 32: {
                        // The enum number is stored raw, without checking it against Purpose, so
                        // unknown numbers survive a round trip and getPurpose reports them as
                        // UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        purpose_ = rawValue;
                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only for an end-group tag, which ends this message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so that callers such as Builder.mergeFrom can
            // still use what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped in the protocol exception type, with the same partial
            // message attached.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message has its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from Key's static table; reflection and hashCode both use it.
        return Key.internal_static_key_WrappedKeyBuffer_descriptor;
    }

    /**
     * Reflective map access by field number. 3 is the only map field, and any other number throws
     * with that number in the message.
     */
    @Override
    @SuppressWarnings({"rawtypes"})
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 3:
                return internalGetCustomProperties();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective accessor table to this class and its Builder;
        // ensureFieldAccessorsInitialized fills the table on first use.
        return Key.internal_static_key_WrappedKeyBuffer_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WrappedKeyBuffer.class, WrappedKeyBuffer.Builder.class);
    }

    public static final int WRAPPINGKEY_FIELD_NUMBER = 1;
    /**
     * Null means field 1 is absent. hasWrappingKey tests exactly this, and getWrappingKey
     * substitutes the default instance.
     */
    private KeyReferenceBuffer wrappingKey_;
    /**
     * <pre>
     * key encryption key
     * </pre>
     *
     * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
     * @return Whether the wrappingKey field is set.
     */
    @Override
    public boolean hasWrappingKey() {
        return wrappingKey_ != null;
    }
    /**
     * <pre>
     * key encryption key
     * </pre>
     *
     * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
     * @return The wrappingKey.
     */
    @Override
    public KeyReferenceBuffer getWrappingKey() {
        // Never returns null: an absent key reads as KeyReferenceBuffer's default instance, so use
        // hasWrappingKey to tell an absent key from an empty one.
        return wrappingKey_ == null ? KeyReferenceBuffer.getDefaultInstance() : wrappingKey_;
    }
    /**
     * <pre>
     * key encryption key
     * </pre>
     *
     * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
     */
    @Override
    public KeyReferenceBufferOrBuilder getWrappingKeyOrBuilder() {
        return getWrappingKey();
    }

    public static final int WRAPPEDKEY_FIELD_NUMBER = 2;
    /**
     * Never null; an absent field 2 reads as ByteString.EMPTY.
     */
    private ByteString wrappedKey_;
    /**
     * <pre>
     * wrapped cipher text
     * </pre>
     *
     * <code>bytes wrappedKey = 2;</code>
     * @return The wrappedKey.
     */
    @Override
    public ByteString getWrappedKey() {
        return wrappedKey_;
    }

    public static final int CUSTOMPROPERTIES_FIELD_NUMBER = 3;
    /**
     * Prototype map entry with a string key and a string value, both defaulting to the empty
     * string. The parser, the map fields and the serializer all use it. Because it sits in a
     * nested class, it is created only when that class is first used.
     */
    private static final class CustomPropertiesDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry
                        .<String, String>newDefaultInstance(
                                Key.internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    @SuppressWarnings("serial")
    private MapField<
            String, String> customProperties_;
    private MapField<String, String>
    internalGetCustomProperties() {
        // Returns a shared empty map field when none was set, so callers never see null.
        if (customProperties_ == null) {
            return MapField.emptyMapField(
                    CustomPropertiesDefaultEntryHolder.defaultEntry);
        }
        return customProperties_;
    }

    public int getCustomPropertiesCount() {
        // With no map set, this counts the empty map field and gives 0.
        return internalGetCustomProperties().getMap().size();
    }
    @Override
    public boolean containsCustomProperties(
            String key) {
        // A null key throws NullPointerException here and in the other key lookups, rather than
        // returning false.
        if (key == null) { throw new NullPointerException(); }
        return internalGetCustomProperties().getMap().containsKey(key);
    }
    /**
     * Use {@link #getCustomPropertiesMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<String, String> getCustomProperties() {
        return getCustomPropertiesMap();
    }
    @Override
    public java.util.Map<String, String> getCustomPropertiesMap() {
        return internalGetCustomProperties().getMap();
    }
    @Override
    public String getCustomPropertiesOrDefault(
            String key,
            String defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<String, String> map =
                internalGetCustomProperties().getMap();
        // Returns defaultValue, which may itself be null, when the key is absent.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @Override
    public String getCustomPropertiesOrThrow(
            String key) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<String, String> map =
                internalGetCustomProperties().getMap();
        // A missing key throws IllegalArgumentException with no message.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int PURPOSE_FIELD_NUMBER = 4;
    /**
     * Raw enum number. 0 is the default, and writeTo omits the field when the value equals
     * UNSPECIFIED's number.
     */
    private int purpose_ = 0;
    /**
     * <code>.key.Purpose purpose = 4;</code>
     * @return The enum numeric value on the wire for purpose.
     */
    @Override public int getPurposeValue() {
        return purpose_;
    }
    /**
     * <code>.key.Purpose purpose = 4;</code>
     * @return The purpose.
     */
    @Override public Purpose getPurpose() {
        // valueOf returns null for a number Purpose does not define, and that case is reported as
        // UNRECOGNIZED; getPurposeValue still gives the raw number.
        Purpose result = Purpose.valueOf(purpose_);
        return result == null ? Purpose.UNRECOGNIZED : result;
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) { return true; }
        if (isInitialized == 0) { return false; }

        // No field is required, so the check always succeeds and the cached answer becomes 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in ascending number order, then the unknown fields. An absent key
        // (null) writes nothing, while a key explicitly set to an empty message still writes a
        // zero-length field 1.
        if (wrappingKey_ != null) {
            output.writeMessage(1, getWrappingKey());
        }
        if (!wrappedKey_.isEmpty()) {
            output.writeBytes(2, wrappedKey_);
        }
        // Each map entry is written as its own field 3 message; an empty map writes nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetCustomProperties(),
                        CustomPropertiesDefaultEntryHolder.defaultEntry,
                        3);
        if (purpose_ != Purpose.UNSPECIFIED.getNumber()) {
            output.writeEnum(4, purpose_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Computes the byte count that writeTo will produce and caches it in memoizedSize, where
        // -1 means not yet computed; later calls return the cached value.
        int size = memoizedSize;
        if (size != -1) { return size; }

        size = 0;
        if (wrappingKey_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getWrappingKey());
        }
        // Example: 16 wrapped bytes cost one tag byte, one length byte and 16 data bytes, 18 in
        // all.
        if (!wrappedKey_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(2, wrappedKey_);
        }
        // Sizes each entry by building its map entry message, the same form that writeTo emits.
        for (java.util.Map.Entry<String, String> entry
                : internalGetCustomProperties().getMap().entrySet()) {
            MapEntry<String, String>
                    customProperties__ = CustomPropertiesDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream
                    .computeMessageSize(3, customProperties__);
        }
        // Example: purpose number 2 adds one tag byte and one varint byte, 2 in all.
        if (purpose_ != Purpose.UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(4, purpose_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two messages are equal when the presence and value of the wrapping key, the wrapped
        // bytes, the map contents, the raw purpose number and the unknown fields all match.
        if (obj == this) {
            return true;
        }
        // Objects of other types fall back to the superclass comparison.
        if (!(obj instanceof WrappedKeyBuffer)) {
            return super.equals(obj);
        }
        WrappedKeyBuffer other = (WrappedKeyBuffer) obj;

        // An absent key differs from an explicitly set empty key, even though both read the same
        // through getWrappingKey.
        if (hasWrappingKey() != other.hasWrappingKey()) {return false;}
        if (hasWrappingKey()) {
            if (!getWrappingKey()
                    .equals(other.getWrappingKey())) {return false;}
        }
        if (!getWrappedKey()
                .equals(other.getWrappedKey())) {return false;}
        if (!internalGetCustomProperties().equals(
                other.internalGetCustomProperties())) {
            return false;
        }
        // Raw numbers are compared, so two different unrecognized values are unequal.
        if (purpose_ != other.purpose_) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is cached in memoizedHashCode, where 0 means not yet computed, so a hash that
        // happens to be 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Each field is mixed in together with its field number, so equal values in different
        // fields hash differently. An absent key and an empty map add nothing, while the bytes and
        // the purpose are always mixed in.
        if (hasWrappingKey()) {
            hash = (37 * hash) + WRAPPINGKEY_FIELD_NUMBER;
            hash = (53 * hash) + getWrappingKey().hashCode();
        }
        hash = (37 * hash) + WRAPPEDKEY_FIELD_NUMBER;
        hash = (53 * hash) + getWrappedKey().hashCode();
        if (!internalGetCustomProperties().getMap().isEmpty()) {
            hash = (37 * hash) + CUSTOMPROPERTIES_FIELD_NUMBER;
            hash = (53 * hash) + internalGetCustomProperties().hashCode();
        }
        hash = (37 * hash) + PURPOSE_FIELD_NUMBER;
        hash = (53 * hash) + purpose_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload goes through PARSER. The array, buffer and ByteString forms throw
     * InvalidProtocolBufferException on bad input, while the stream forms declare IOException.
     */
    public static WrappedKeyBuffer parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyBuffer parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WrappedKeyBuffer parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyBuffer parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WrappedKeyBuffer parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyBuffer parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WrappedKeyBuffer parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WrappedKeyBuffer parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream.
     */
    public static WrappedKeyBuffer parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static WrappedKeyBuffer parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static WrappedKeyBuffer parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WrappedKeyBuffer parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the empty default; toBuilder on DEFAULT_INSTANCE makes a plain new Builder
     * without a merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WrappedKeyBuffer prototype) {
        // Copies the prototype's set fields into a fresh builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Any other instance is copied into the new builder through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Makes a builder tied to a parent builder, for when this message is a nested field of
        // another message being built.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * WrappedKeyBuffer is a wrapped key and the key used to wrap it. Custom properties can be added to the wrapped key.
     * </pre>
     *
     * Protobuf type {@code key.WrappedKeyBuffer}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:key.WrappedKeyBuffer)
            WrappedKeyBufferOrBuilder {
        private int bitField0_;
        public static final Descriptors.Descriptor
        getDescriptor() {
            return Key.internal_static_key_WrappedKeyBuffer_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        protected MapField internalGetMapField(
                int number) {
            // Reflective map access for the builder; as in the message, only field 3 is accepted.
            switch (number) {
                case 3:
                    return internalGetCustomProperties();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @SuppressWarnings({"rawtypes"})
        protected MapField internalGetMutableMapField(
                int number) {
            // The mutable variant goes through the copy-on-write accessor, so reflective edits
            // never reach a map already handed to a built message.
            switch (number) {
                case 3:
                    return internalGetMutableCustomProperties();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Key.internal_static_key_WrappedKeyBuffer_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WrappedKeyBuffer.class, WrappedKeyBuffer.Builder.class);
        }

        // Construct using WrappedKeyBuffer.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets every field to its default and drops any nested builder for the wrapping key.
            // The map is cleared through the mutable accessor, which first copies it if a built
            // message still shares it.
            super.clear();
            if (wrappingKeyBuilder_ == null) {
                wrappingKey_ = null;
            } else {
                wrappingKey_ = null;
                wrappingKeyBuilder_ = null;
            }
            wrappedKey_ = com.google.protobuf.ByteString.EMPTY;

            internalGetMutableCustomProperties().clear();
            purpose_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Key.internal_static_key_WrappedKeyBuffer_descriptor;
        }

        @Override
        public WrappedKeyBuffer getDefaultInstanceForType() {
            return WrappedKeyBuffer.getDefaultInstance();
        }

        @Override
        public WrappedKeyBuffer build() {
            // isInitialized always succeeds here, so build never throws the uninitialized
            // exception and returns the same as buildPartial.
            WrappedKeyBuffer result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WrappedKeyBuffer buildPartial() {
            // Copies the builder's fields into a new message; if a nested key builder exists, it
            // is built at this point.
            WrappedKeyBuffer result = new WrappedKeyBuffer(this);
            int from_bitField0_ = bitField0_;
            if (wrappingKeyBuilder_ == null) {
                result.wrappingKey_ = wrappingKey_;
            } else {
                result.wrappingKey_ = wrappingKeyBuilder_.build();
            }
            result.wrappedKey_ = wrappedKey_;
            // The map field is handed to the result, not copied, and then frozen. The builder's
            // next change to the map goes through internalGetMutableCustomProperties, which sees
            // the map is immutable and copies it, so the built message is unaffected.
            result.customProperties_ =
                    internalGetCustomProperties();
            result.customProperties_.makeImmutable();
            result.purpose_ = purpose_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
            // Messages of this type use the typed merge; other messages go through the reflective
            // merge in the superclass.
            if (other instanceof WrappedKeyBuffer) {
                return mergeFrom((WrappedKeyBuffer)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges only the fields set in other. A present wrapping key is merged field by field,
         * and non-default bytes and purpose overwrite. Map entries are added with other's value
         * winning on a shared key, and unknown fields are appended.
         */
        public Builder mergeFrom(WrappedKeyBuffer other) {
            // Merging the default instance changes nothing, so the method returns at once without
            // marking the builder changed.
            if (other == WrappedKeyBuffer.getDefaultInstance()) return this;
            if (other.hasWrappingKey()) {
                mergeWrappingKey(other.getWrappingKey());
            }
            // This is a reference check against the shared EMPTY instance; an empty value from
            // elsewhere is still copied, which leaves the field empty anyway.
            if (other.getWrappedKey() != com.google.protobuf.ByteString.EMPTY) {
                setWrappedKey(other.getWrappedKey());
            }
            internalGetMutableCustomProperties().mergeFrom(
                    other.internalGetCustomProperties());
            // Purpose number 0 counts as unset and does not overwrite; any other number,
            // recognized or not, is copied.
            if (other.purpose_ != 0) {
                setPurposeValue(other.getPurposeValue());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Parses from the stream and merges the result. If parsing fails, the fields read
            // before the error are still merged in the finally block. The exception then
            // propagates, unwrapped to its I/O cause when it has one.
            WrappedKeyBuffer parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WrappedKeyBuffer) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The wrapping key lives in one of two places: wrappingKey_ as a plain message, or
         * wrappingKeyBuilder_ once getWrappingKeyBuilder has been used. While the nested builder
         * exists, wrappingKey_ is null and the nested builder holds the value.
         */
        private KeyReferenceBuffer wrappingKey_;
        private SingleFieldBuilderV3<
                KeyReferenceBuffer, KeyReferenceBuffer.Builder, KeyReferenceBufferOrBuilder> wrappingKeyBuilder_;
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         * @return Whether the wrappingKey field is set.
         */
        public boolean hasWrappingKey() {
            // A nested builder that has been created counts as present even if nothing was set on
            // it.
            return wrappingKeyBuilder_ != null || wrappingKey_ != null;
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         * @return The wrappingKey.
         */
        @Override
        public KeyReferenceBuffer getWrappingKey() {
            if (wrappingKeyBuilder_ == null) {
                return wrappingKey_ == null ? KeyReferenceBuffer.getDefaultInstance() : wrappingKey_;
            } else {
                return wrappingKeyBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public Builder setWrappingKey(KeyReferenceBuffer value) {
            // With no nested builder, a null value throws here; otherwise the value goes to the
            // nested builder.
            if (wrappingKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                wrappingKey_ = value;
                onChanged();
            } else {
                wrappingKeyBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public Builder setWrappingKey(
                KeyReferenceBuffer.Builder builderForValue) {
            if (wrappingKeyBuilder_ == null) {
                // The given builder is built at this moment, so later changes to it do not reach
                // this field.
                wrappingKey_ = builderForValue.build();
                onChanged();
            } else {
                wrappingKeyBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public Builder mergeWrappingKey(KeyReferenceBuffer value) {
            if (wrappingKeyBuilder_ == null) {
                // With an existing key, the new one is merged over it into a new message; with
                // none, the value is taken as is.
                if (wrappingKey_ != null) {
                    wrappingKey_ =
                            KeyReferenceBuffer.newBuilder(wrappingKey_).mergeFrom(value).buildPartial();
                } else {
                    wrappingKey_ = value;
                }
                onChanged();
            } else {
                wrappingKeyBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public Builder clearWrappingKey() {
            if (wrappingKeyBuilder_ == null) {
                wrappingKey_ = null;
                onChanged();
            } else {
                // Dropping the nested builder as well makes hasWrappingKey false again.
                wrappingKey_ = null;
                wrappingKeyBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public KeyReferenceBuffer.Builder getWrappingKeyBuilder() {

            // Marks the builder changed and switches the field to its nested-builder form. Because
            // the nested builder now exists, hasWrappingKey turns true even if nothing is set on
            // it.
            onChanged();
            return getWrappingKeyFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        public KeyReferenceBufferOrBuilder getWrappingKeyOrBuilder() {
            if (wrappingKeyBuilder_ != null) {
                // Returns the live nested builder when one exists, so the view it gives reflects
                // later edits.
                return wrappingKeyBuilder_.getMessageOrBuilder();
            } else {
                return wrappingKey_ == null ?
                        KeyReferenceBuffer.getDefaultInstance() : wrappingKey_;
            }
        }
        /**
         * <pre>
         * key encryption key
         * </pre>
         *
         * <code>.key.KeyReferenceBuffer wrappingKey = 1;</code>
         */
        private SingleFieldBuilderV3<
                KeyReferenceBuffer, KeyReferenceBuffer.Builder, KeyReferenceBufferOrBuilder>
        getWrappingKeyFieldBuilder() {
            if (wrappingKeyBuilder_ == null) {
                // Created lazily from the current value and linked to this builder as its parent,
                // so edits report back. wrappingKey_ is then cleared so that the nested builder is
                // the only holder of the value.
                wrappingKeyBuilder_ = new SingleFieldBuilderV3<
                        KeyReferenceBuffer, KeyReferenceBuffer.Builder, KeyReferenceBufferOrBuilder>(
                        getWrappingKey(),
                        getParentForChildren(),
                        isClean());
                wrappingKey_ = null;
            }
            return wrappingKeyBuilder_;
        }

        private ByteString wrappedKey_ = com.google.protobuf.ByteString.EMPTY;
        /**
         * <pre>
         * wrapped cipher text
         * </pre>
         *
         * <code>bytes wrappedKey = 2;</code>
         * @return The wrappedKey.
         */
        @Override
        public ByteString getWrappedKey() {
            return wrappedKey_;
        }
        /**
         * <pre>
         * wrapped cipher text
         * </pre>
         *
         * <code>bytes wrappedKey = 2;</code>
         * @param value The wrappedKey to set.
         * @return This builder for chaining.
         */
        public Builder setWrappedKey(ByteString value) {
            // Null is rejected; use clearWrappedKey to reset the field to empty.
            if (value == null) {
                throw new NullPointerException();
            }

            wrappedKey_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * wrapped cipher text
         * </pre>
         *
         * <code>bytes wrappedKey = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearWrappedKey() {

            // The default instance's value is ByteString.EMPTY.
            wrappedKey_ = getDefaultInstance().getWrappedKey();
            onChanged();
            return this;
        }

        /**
         * Null until the first mutation. It may be shared with a message returned by buildPartial,
         * in which case it stays immutable until copied.
         */
        private MapField<
                String, String> customProperties_;
        private MapField<String, String>
        internalGetCustomProperties() {
            if (customProperties_ == null) {
                return MapField.emptyMapField(
                        CustomPropertiesDefaultEntryHolder.defaultEntry);
            }
            return customProperties_;
        }
        private MapField<String, String>
        internalGetMutableCustomProperties() {
            // Copy-on-write access for every map mutation. It creates the map on first use, copies
            // it when buildPartial has frozen the current one, and marks the builder changed even
            // if the caller then changes nothing.
            onChanged();;
            if (customProperties_ == null) {
                customProperties_ = MapField.newMapField(
                        CustomPropertiesDefaultEntryHolder.defaultEntry);
            }
            if (!customProperties_.isMutable()) {
                customProperties_ = customProperties_.copy();
            }
            return customProperties_;
        }
        public int getCustomPropertiesCount() {
            return internalGetCustomProperties().getMap().size();
        }
        @Override
        public boolean containsCustomProperties(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            return internalGetCustomProperties().getMap().containsKey(key);
        }
        /**
         * Use {@link #getCustomPropertiesMap()} instead.
         */
        @Override
        @Deprecated
        public java.util.Map<String, String> getCustomProperties() {
            return getCustomPropertiesMap();
        }
        @Override
        public java.util.Map<String, String> getCustomPropertiesMap() {
            return internalGetCustomProperties().getMap();
        }
        @Override
        public String getCustomPropertiesOrDefault(
                String key,
                String defaultValue) {
            if (key == null) { throw new NullPointerException(); }
            java.util.Map<String, String> map =
                    internalGetCustomProperties().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        @Override
        public String getCustomPropertiesOrThrow(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            java.util.Map<String, String> map =
                    internalGetCustomProperties().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }
        public Builder clearCustomProperties() {
            internalGetMutableCustomProperties().getMutableMap()
                    .clear();
            return this;
        }
        public Builder removeCustomProperties(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            // Removing a key that is absent leaves the map unchanged.
            internalGetMutableCustomProperties().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public java.util.Map<String, String>
        getMutableCustomProperties() {
            // Returns the live mutable map, so changes to it go straight into this builder.
            return internalGetMutableCustomProperties().getMutableMap();
        }
        public Builder putCustomProperties(
                String key,
                String value) {
            // Both the key and the value must be non-null; an existing key has its value replaced.
            if (key == null) { throw new NullPointerException(); }
            if (value == null) { throw new NullPointerException(); }

            internalGetMutableCustomProperties().getMutableMap()
                    .put(key, value);
            return this;
        }
        public Builder putAllCustomProperties(
                java.util.Map<String, String> values) {
            // Adds every entry of values, replacing the values of keys already present.
            internalGetMutableCustomProperties().getMutableMap()
                    .putAll(values);
            return this;
        }

        private int purpose_ = 0;
        /**
         * <code>.key.Purpose purpose = 4;</code>
         * @return The enum numeric value on the wire for purpose.
         */
        @Override public int getPurposeValue() {
            return purpose_;
        }
        /**
         * <code>.key.Purpose purpose = 4;</code>
         * @param value The enum numeric value on the wire for purpose to set.
         * @return This builder for chaining.
         */
        public Builder setPurposeValue(int value) {
            // Any int is accepted, including numbers Purpose does not define; getPurpose then
            // reports UNRECOGNIZED.
            purpose_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.key.Purpose purpose = 4;</code>
         * @return The purpose.
         */
        @Override
        public Purpose getPurpose() {
            Purpose result = Purpose.valueOf(purpose_);
            return result == null ? Purpose.UNRECOGNIZED : result;
        }
        /**
         * <code>.key.Purpose purpose = 4;</code>
         * @param value The purpose to set.
         * @return This builder for chaining.
         */
        public Builder setPurpose(Purpose value) {
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the enum's wire number.
            purpose_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.key.Purpose purpose = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearPurpose() {

            // 0 is the default number, which mergeFrom treats as unset.
            purpose_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:key.WrappedKeyBuffer)
    }

    // @@protoc_insertion_point(class_scope:key.WrappedKeyBuffer)
    private static final WrappedKeyBuffer DEFAULT_INSTANCE;
    static {
        // The shared empty message: no wrapping key, empty bytes, purpose 0 and no map.
        DEFAULT_INSTANCE = new WrappedKeyBuffer();
    }

    public static WrappedKeyBuffer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<WrappedKeyBuffer>
            PARSER = new AbstractParser<WrappedKeyBuffer>() {
        @Override
        public WrappedKeyBuffer parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse entry point ends here in the parsing constructor. The full parseFrom
            // variants of AbstractParser also check isInitialized, which always holds for this
            // message.
            return new WrappedKeyBuffer(input, extensionRegistry);
        }
    };

    public static Parser<WrappedKeyBuffer> parser() {
        return PARSER;
    }

    @Override
    public Parser<WrappedKeyBuffer> getParserForType() {
        return PARSER;
    }

    @Override
    public WrappedKeyBuffer getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
