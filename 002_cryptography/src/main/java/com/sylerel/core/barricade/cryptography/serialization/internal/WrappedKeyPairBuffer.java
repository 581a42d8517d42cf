/*
 * Holds a key pair message with three fields (a public key as field 1, a private key of type
 * WrappedKeyBuffer as field 2, and a string-to-string map of custom properties as field 3) and
 * converts it to and from the protocol buffer wire format. Bytes come in through the static
 * parseFrom overloads or PARSER, which all run the private streaming constructor; bytes go out
 * through writeTo, whose length getSerializedSize computes and caches. Instances are immutable and
 * are built with the nested Builder, which keeps each sub-message either as a plain value or
 * inside a SingleFieldBuilderV3. The builder hands its map to each built message and copies it
 * before any later edit. Descriptors and reflection tables come from the Key class, and
 * DEFAULT_INSTANCE stands for the empty message.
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * <pre>
 ** A Wrapped Keypair Message Definition
 * </pre>
 */
public  final class WrappedKeyPairBuffer extends
        GeneratedMessageV3 implements
        WrappedKeyPairBufferOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use WrappedKeyPairBuffer.newBuilder() to construct.
    private WrappedKeyPairBuffer(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    private WrappedKeyPairBuffer() {
    }

    /**
     * Lets the protobuf runtime create a fresh, empty instance without going through a builder;
     * the parameter only marks the call as internal.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WrappedKeyPairBuffer();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parsing constructor behind PARSER: reads tags until the end of input and fills the fields
     * directly, so the result is finished only when the loop ends or an exception attaches it as
     * the unfinished message.
     */
    private WrappedKeyPairBuffer(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is refused up front, before any bytes are consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records whether this parse has already created the custom properties map, so the
        // map is allocated once on the first entry and later entries add to it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by three, OR'd with the wire type;
                // readTag returns 0 at the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any tag not handled below, such as a field this message does not declare, is
                    // kept in unknownFields so it survives a reparse and is written out again; a
                    // false return means an end-group tag was read and parsing stops.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
                    case 10: {
                        PublicKeyBuffer.Builder subBuilder = null;
                        // If field 1 occurs more than once in the input, the earlier value is
                        // turned into a builder so the new one can be merged into it rather than
                        // replacing it.
                        if (publicKey_ != null) {
                            subBuilder = publicKey_.toBuilder();
                        }
                        publicKey_ = input.readMessage(PublicKeyBuffer.parser(), extensionRegistry);
                        // Merging keeps fields from the earlier occurrence that the later one
                        // leaves unset, and the later one wins where both set a value;
                        // buildPartial skips the initialization check.
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(publicKey_);
                            publicKey_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2), and repeated occurrences
                    // merge exactly as for the public key.
                    case 18: {
                        WrappedKeyBuffer.Builder subBuilder = null;
                        if (privateKey_ != null) {
                            subBuilder = privateKey_.toBuilder();
                        }
                        privateKey_ = input.readMessage(WrappedKeyBuffer.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(privateKey_);
                            privateKey_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2); each map entry arrives as
                    // its own small message holding a key and a value.
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            customProperties_ = MapField.newMapField(
                                    CustomPropertiesDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // The default entry's parser decodes one key/value pair; a missing key or
                        // value comes back as the empty string from the default entry.
                        MapEntry<String, String>
                                customProperties__ = input.readMessage(
                                CustomPropertiesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // put means a duplicate key later in the stream overwrites the earlier
                        // value, so the last occurrence of a key wins.
                        customProperties_.getMutableMap().put(
                                customProperties__.getKey(), customProperties__.getValue());
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped in InvalidProtocolBufferException so the constructor
            // only throws that type, and the partial message is attached here too.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so unknownFields is never left null even when
            // parsing throws.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Descriptor for this message type, held in Key; used for reflection and mixed into hashCode.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return Key.internal_static_key_WrappedKeyPairBuffer_descriptor;
    }

    /**
     * Reflection hook for map fields: only field number 3 is a map here, and any other number
     * throws a RuntimeException.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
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
    /**
     * Returns the accessor table after binding it to this class and its Builder on first use, so
     * that reflective get and set calls can find the accessors.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return Key.internal_static_key_WrappedKeyPairBuffer_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WrappedKeyPairBuffer.class, WrappedKeyPairBuffer.Builder.class);
    }

    /**
     * Field numbers used on the wire and in hashCode; they must match the tags handled in the
     * parsing constructor (1 → 10, 2 → 18, 3 → 26).
     */
    public static final int PUBLICKEY_FIELD_NUMBER = 1;
    /**
     * Null means field 1 was never set; getPublicKey then returns the default instance instead of
     * null.
     */
    private PublicKeyBuffer publicKey_;
    /**
     * <pre>
     ** the public key
     * </pre>
     *
     * @return Whether the publicKey field is set.
     */
    public boolean hasPublicKey() {
        // Presence is tracked by nullness alone, so a public key that is set but empty still
        // reports true.
        return publicKey_ != null;
    }
    /**
     * <pre>
     ** the public key
     * </pre>
     *
     * @return The publicKey.
     */
    public PublicKeyBuffer getPublicKey() {
        // Never returns null, which lets callers chain getters without checks; use hasPublicKey to
        // tell unset apart from empty.
        return publicKey_ == null ? PublicKeyBuffer.getDefaultInstance() : publicKey_;
    }
    /**
     * <pre>
     ** the public key
     * </pre>
     */
    public PublicKeyBufferOrBuilder getPublicKeyOrBuilder() {
        return getPublicKey();
    }

    public static final int PRIVATEKEY_FIELD_NUMBER = 2;
    /**
     * Null means field 2 was never set, with the same default-instance rule as the public key.
     */
    private WrappedKeyBuffer privateKey_;
    /**
     * <pre>
     ** the private key
     * </pre>
     *
     * @return Whether the privateKey field is set.
     */
    public boolean hasPrivateKey() {
        return privateKey_ != null;
    }
    /**
     * <pre>
     ** the private key
     * </pre>
     *
     * @return The privateKey.
     */
    public WrappedKeyBuffer getPrivateKey() {
        return privateKey_ == null ? WrappedKeyBuffer.getDefaultInstance() : privateKey_;
    }
    /**
     * <pre>
     ** the private key
     * </pre>
     */
    public WrappedKeyBufferOrBuilder getPrivateKeyOrBuilder() {
        return getPrivateKey();
    }

    public static final int CUSTOMPROPERTIES_FIELD_NUMBER = 3;
    /**
     * Lazy holder: defaultEntry is created only when this nested class is first used, and serves
     * as the prototype for parsing, sizing and writing map entries with string keys and values.
     */
    private static final class CustomPropertiesDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry
                        .<String, String>newDefaultInstance(
                                Key.internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Stays null on a message that never received map entries; readers go through
     * internalGetCustomProperties instead of reading this field.
     */
    private MapField<
            String, String> customProperties_;
    private MapField<String, String>
    internalGetCustomProperties() {
        // An absent map is reported as a shared empty MapField, so reads on an empty message do
        // not allocate.
        if (customProperties_ == null) {
            return MapField.emptyMapField(
                    CustomPropertiesDefaultEntryHolder.defaultEntry);
        }
        return customProperties_;
    }

    /**
     * Counts distinct keys, since duplicates were collapsed during parsing or building.
     */
    public int getCustomPropertiesCount() {
        return internalGetCustomProperties().getMap().size();
    }
    /**
     * <pre>
     ** custom properties
     * </pre>
     */

    public boolean containsCustomProperties(
            String key) {
        // Null keys are rejected with NullPointerException rather than answering false.
        if (key == null) { throw new NullPointerException(); }
        return internalGetCustomProperties().getMap().containsKey(key);
    }
    /**
     * Use {@link #getCustomPropertiesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getCustomProperties() {
        return getCustomPropertiesMap();
    }
    /**
     * <pre>
     ** custom properties
     * </pre>
     */
    @Override

    public Map<String, String> getCustomPropertiesMap() {
        return internalGetCustomProperties().getMap();
    }
    /**
     * <pre>
     ** custom properties
     * </pre>
     */
    @Override

    public String getCustomPropertiesOrDefault(
            String key,
            String defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetCustomProperties().getMap();
        // containsKey is checked first, so a key that is present is never replaced by
        // defaultValue.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     ** custom properties
     * </pre>
     */
    @Override

    public String getCustomPropertiesOrThrow(
            String key) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetCustomProperties().getMap();
        // An absent key throws IllegalArgumentException with no message, so callers who expect
        // misses should use containsCustomProperties or getCustomPropertiesOrDefault.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * Cache with three states: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) { return true; }
        if (isInitialized == 0) { return false; }

        // The message declares no required fields, so the first check stores 1 and every later
        // call returns true straight from the cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order, and unset sub-messages (null) are skipped
        // entirely, which is why nullness rather than emptiness decides presence.
        if (publicKey_ != null) {
            output.writeMessage(1, getPublicKey());
        }
        if (privateKey_ != null) {
            output.writeMessage(2, getPrivateKey());
        }
        // Each map entry is written as a separate field 3 message built from the default entry; an
        // empty map writes nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetCustomProperties(),
                        CustomPropertiesDefaultEntryHolder.defaultEntry,
                        3);
        // Unknown fields kept from parsing go last, so data this class does not understand is
        // passed through unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; since the message is immutable, one computation
        // serves every later call.
        int size = memoizedSize;
        if (size != -1) { return size; }

        size = 0;
        if (publicKey_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getPublicKey());
        }
        if (privateKey_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getPrivateKey());
        }
        // Sizing builds a temporary MapEntry for each pair so its encoded length matches what
        // serializeStringMapTo writes; for example, a map with two pairs adds two field 3 entries.
        for (Map.Entry<String, String> entry
                : internalGetCustomProperties().getMap().entrySet()) {
            MapEntry<String, String>
                    customProperties__ = CustomPropertiesDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream
                    .computeMessageSize(3, customProperties__);
        }
        // The total must match exactly what writeTo emits, because callers use it to size buffers
        // and length prefixes.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal when presence, sub-message values, map contents and unknown fields
     * all match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // For an object of another type, the decision is left to the base class comparison rather
        // than returning false directly.
        if (!(obj instanceof WrappedKeyPairBuffer)) {
            return super.equals(obj);
        }
        WrappedKeyPairBuffer other = (WrappedKeyPairBuffer) obj;

        // Presence is compared first, so an unset field and a set-but-empty field are not equal.
        if (hasPublicKey() != other.hasPublicKey()) return false;
        if (hasPublicKey()) {
            if (!getPublicKey()
                    .equals(other.getPublicKey())) return false;
        }
        if (hasPrivateKey() != other.hasPrivateKey()) return false;
        if (hasPrivateKey()) {
            if (!getPrivateKey()
                    .equals(other.getPrivateKey())) return false;
        }
        // Map comparison is by contents; entry order is irrelevant.
        if (!internalGetCustomProperties().equals(
                other.internalGetCustomProperties())) return false;
        // Unknown fields take part in equality, so two messages that differ only in fields unknown
        // to this class are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 is the "not yet computed" marker; a hash that really comes out as 0 is recomputed on
        // every call but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The seed 41 is mixed with the descriptor's hash first, so messages of different types
        // with the same fields tend to hash differently.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Each present field adds its number times 37 and then its value's hash times 53; unset
        // fields add nothing, which matches equals treating unset as distinct from empty.
        if (hasPublicKey()) {
            hash = (37 * hash) + PUBLICKEY_FIELD_NUMBER;
            hash = (53 * hash) + getPublicKey().hashCode();
        }
        if (hasPrivateKey()) {
            hash = (37 * hash) + PRIVATEKEY_FIELD_NUMBER;
            hash = (53 * hash) + getPrivateKey().hashCode();
        }
        // An empty map contributes nothing, consistent with equals, where an empty map equals an
        // absent one.
        if (!internalGetCustomProperties().getMap().isEmpty()) {
            hash = (37 * hash) + CUSTOMPROPERTIES_FIELD_NUMBER;
            hash = (53 * hash) + internalGetCustomProperties().hashCode();
        }
        // Unknown fields are mixed in last because equals compares them too.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER; the ones taking a registry pass it to the
     * parsing constructor, which refuses a null registry.
     */
    public static WrappedKeyPairBuffer parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyPairBuffer parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WrappedKeyPairBuffer parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyPairBuffer parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WrappedKeyPairBuffer parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WrappedKeyPairBuffer parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variants use parseWithIOException so plain I/O failures reach the caller as
     * IOException rather than being wrapped.
     */
    public static WrappedKeyPairBuffer parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WrappedKeyPairBuffer parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Delimited parsing first reads a varint length and then exactly that many bytes, so several
     * messages can be read one after another from one stream.
     */
    public static WrappedKeyPairBuffer parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static WrappedKeyPairBuffer parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static WrappedKeyPairBuffer parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WrappedKeyPairBuffer parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // A builder started from the default instance is an empty Builder, because toBuilder
        // special-cases it.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WrappedKeyPairBuffer prototype) {
        // Starts from an empty builder and merges the prototype in, so presence and nested values
        // are copied by the merge rules of mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skipping the merge for the default instance avoids copying a message that has nothing to
        // copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested inside another builder; the parent is told whenever this
     * builder changes.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     ** A Wrapped Keypair Message Definition
     * </pre>
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            WrappedKeyPairBufferOrBuilder {
        /**
         * Bit field kept for field presence; buildPartial reads it, and presence here is decided
         * by nullness of the fields below.
         */
        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Key.internal_static_key_WrappedKeyPairBuffer_descriptor;
        }

        /**
         * Reflective read of the builder's map; only field number 3 is valid.
         */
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
        /**
         * Reflective write access; internalGetMutableCustomProperties copies a shared map before
         * handing it out.
         */
        @SuppressWarnings({"rawtypes"})
        protected MapField internalGetMutableMapField(
                int number) {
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
            return Key.internal_static_key_WrappedKeyPairBuffer_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WrappedKeyPairBuffer.class, WrappedKeyPairBuffer.Builder.class);
        }

        // Construct using WrappedKeyPairBuffer.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * The guarded block is empty, so nested field builders are always created lazily on first
         * use.
         */
        private void maybeForceBuilderInitialization() {
            if (WrappedKeyPairBuffer.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Clearing drops any nested field builders along with the plain values, so the next
            // access starts from an unset field.
            super.clear();
            if (publicKeyBuilder_ == null) {
                publicKey_ = null;
            } else {
                publicKey_ = null;
                publicKeyBuilder_ = null;
            }
            if (privateKeyBuilder_ == null) {
                privateKey_ = null;
            } else {
                privateKey_ = null;
                privateKeyBuilder_ = null;
            }
            // The map is cleared through the mutable accessor, which first copies a map shared
            // with a built message, so earlier built messages keep their entries.
            internalGetMutableCustomProperties().clear();
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Key.internal_static_key_WrappedKeyPairBuffer_descriptor;
        }

        @Override
        public WrappedKeyPairBuffer getDefaultInstanceForType() {
            return WrappedKeyPairBuffer.getDefaultInstance();
        }

        @Override
        public WrappedKeyPairBuffer build() {
            // build adds the initialization check on top of buildPartial; with no required fields
            // it never throws here.
            WrappedKeyPairBuffer result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WrappedKeyPairBuffer buildPartial() {
            // Nested builders are built into messages, while plain sub-message values are passed
            // over as they are.
            WrappedKeyPairBuffer result = new WrappedKeyPairBuffer(this);
            int from_bitField0_ = bitField0_;
            if (publicKeyBuilder_ == null) {
                result.publicKey_ = publicKey_;
            } else {
                result.publicKey_ = publicKeyBuilder_.build();
            }
            if (privateKeyBuilder_ == null) {
                result.privateKey_ = privateKey_;
            } else {
                result.privateKey_ = privateKeyBuilder_.build();
            }
            // The map is handed to the result and then frozen, so this builder and the result
            // briefly share it; the next builder write copies it first (see
            // internalGetMutableCustomProperties).
            result.customProperties_ = internalGetCustomProperties();
            result.customProperties_.makeImmutable();
            // Lets the runtime record that a message was built, so later changes notify the parent
            // builder again.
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
                int index, Object value) {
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
            // A message of this exact type takes the typed fast path; any other Message is merged
            // field by field through reflection.
            if (other instanceof WrappedKeyPairBuffer) {
                return mergeFrom((WrappedKeyPairBuffer)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WrappedKeyPairBuffer other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == WrappedKeyPairBuffer.getDefaultInstance()) return this;
            // Only fields present in other are merged; sub-messages are merged recursively rather
            // than replaced.
            if (other.hasPublicKey()) {
                mergePublicKey(other.getPublicKey());
            }
            if (other.hasPrivateKey()) {
                mergePrivateKey(other.getPrivateKey());
            }
            // Entries from other are added to this builder's map, and for a shared key the value
            // from other wins.
            internalGetMutableCustomProperties().mergeFrom(
                    other.internalGetCustomProperties());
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
                throws IOException {
            WrappedKeyPairBuffer parsedMessage = null;
            try {
                // parsePartialFrom runs the parsing constructor without the initialization check.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, the fields read so far are recovered from the exception and merged
                // by the finally block before the underlying I/O error is rethrown.
                parsedMessage = (WrappedKeyPairBuffer) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Merging happens on both success and failure, so a failed parse still leaves the
                // builder holding everything read before the error.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * At most one of publicKey_ and publicKeyBuilder_ holds the value at a time: once the
         * field builder exists it owns the value and publicKey_ is null.
         */
        private PublicKeyBuffer publicKey_;
        private SingleFieldBuilderV3<
                PublicKeyBuffer, PublicKeyBuffer.Builder, PublicKeyBufferOrBuilder> publicKeyBuilder_;
        /**
         * <pre>
         ** the public key
         * </pre>
         *
         * @return Whether the publicKey field is set.
         */
        public boolean hasPublicKey() {
            // The field counts as set if either form of storage holds it; a field builder obtained
            // through getPublicKeyBuilder makes this true even if nothing was edited.
            return publicKeyBuilder_ != null || publicKey_ != null;
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         *
         * @return The publicKey.
         */
        public PublicKeyBuffer getPublicKey() {
            // Reads from whichever store is active and falls back to the default instance, so it
            // never returns null.
            if (publicKeyBuilder_ == null) {
                return publicKey_ == null ? PublicKeyBuffer.getDefaultInstance() : publicKey_;
            } else {
                return publicKeyBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public Builder setPublicKey(PublicKeyBuffer value) {
            // Without a field builder, a null value is rejected here; with one, the value is
            // passed on to setMessage.
            if (publicKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                publicKey_ = value;
                onChanged();
            } else {
                // The field builder takes over the new value and tells the parent builder about
                // the change itself, so no onChanged call is made here.
                publicKeyBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public Builder setPublicKey(
                PublicKeyBuffer.Builder builderForValue) {
            // The given builder is built at once, so later edits to builderForValue do not reach
            // this builder.
            if (publicKeyBuilder_ == null) {
                publicKey_ = builderForValue.build();
                onChanged();
            } else {
                publicKeyBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public Builder mergePublicKey(PublicKeyBuffer value) {
            // Merging into an existing key copies it into a new builder, merges value's set fields
            // over it and builds again; with no existing key, value is taken as is.
            if (publicKeyBuilder_ == null) {
                if (publicKey_ != null) {
                    publicKey_ =
                            PublicKeyBuffer.newBuilder(publicKey_).mergeFrom(value).buildPartial();
                } else {
                    publicKey_ = value;
                }
                onChanged();
            } else {
                publicKeyBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public Builder clearPublicKey() {
            // Clearing through the field builder drops the builder too, so a nested builder handed
            // out earlier no longer affects this one.
            if (publicKeyBuilder_ == null) {
                publicKey_ = null;
                onChanged();
            } else {
                publicKey_ = null;
                publicKeyBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public PublicKeyBuffer.Builder getPublicKeyBuilder() {

            // Handing out a nested builder counts as a change, because the caller may edit it and
            // the field becomes present.
            onChanged();
            return getPublicKeyFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        public PublicKeyBufferOrBuilder getPublicKeyOrBuilder() {
            // Returns the live nested builder view when one exists, so the caller sees edits still
            // in progress.
            if (publicKeyBuilder_ != null) {
                return publicKeyBuilder_.getMessageOrBuilder();
            } else {
                return publicKey_ == null ?
                        PublicKeyBuffer.getDefaultInstance() : publicKey_;
            }
        }
        /**
         * <pre>
         ** the public key
         * </pre>
         */
        private SingleFieldBuilderV3<
                PublicKeyBuffer, PublicKeyBuffer.Builder, PublicKeyBufferOrBuilder>
        getPublicKeyFieldBuilder() {
            // Created on first demand from the current value; getParentForChildren and isClean
            // connect it so nested edits mark this builder as changed.
            if (publicKeyBuilder_ == null) {
                publicKeyBuilder_ = new SingleFieldBuilderV3<
                        PublicKeyBuffer, PublicKeyBuffer.Builder, PublicKeyBufferOrBuilder>(
                        getPublicKey(),
                        getParentForChildren(),
                        isClean());
                // The value now lives in the field builder, so the plain field is nulled to keep
                // one owner.
                publicKey_ = null;
            }
            return publicKeyBuilder_;
        }

        /**
         * Same two-way storage as the public key: either privateKey_ or privateKeyBuilder_ holds
         * the value, never both.
         */
        private WrappedKeyBuffer privateKey_;
        private SingleFieldBuilderV3<
                WrappedKeyBuffer, WrappedKeyBuffer.Builder, WrappedKeyBufferOrBuilder> privateKeyBuilder_;
        /**
         * <pre>
         ** the private key
         * </pre>
         *
         * @return Whether the privateKey field is set.
         */
        public boolean hasPrivateKey() {
            // Present when either store holds a value, as with the public key.
            return privateKeyBuilder_ != null || privateKey_ != null;
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         *
         * @return The privateKey.
         */
        public WrappedKeyBuffer getPrivateKey() {
            if (privateKeyBuilder_ == null) {
                return privateKey_ == null ? WrappedKeyBuffer.getDefaultInstance() : privateKey_;
            } else {
                return privateKeyBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public Builder setPrivateKey(WrappedKeyBuffer value) {
            // Null is refused when no field builder exists; otherwise the value goes to
            // setMessage, which notifies the parent itself.
            if (privateKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                privateKey_ = value;
                onChanged();
            } else {
                privateKeyBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public Builder setPrivateKey(
                WrappedKeyBuffer.Builder builderForValue) {
            if (privateKeyBuilder_ == null) {
                privateKey_ = builderForValue.build();
                onChanged();
            } else {
                privateKeyBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public Builder mergePrivateKey(WrappedKeyBuffer value) {
            // Existing private key values are merged field by field; an unset field simply takes
            // value.
            if (privateKeyBuilder_ == null) {
                if (privateKey_ != null) {
                    privateKey_ =
                            WrappedKeyBuffer.newBuilder(privateKey_).mergeFrom(value).buildPartial();
                } else {
                    privateKey_ = value;
                }
                onChanged();
            } else {
                privateKeyBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public Builder clearPrivateKey() {
            if (privateKeyBuilder_ == null) {
                privateKey_ = null;
                onChanged();
            } else {
                privateKey_ = null;
                privateKeyBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public WrappedKeyBuffer.Builder getPrivateKeyBuilder() {

            // Handing out a nested builder marks this builder changed and makes the private key
            // present.
            onChanged();
            return getPrivateKeyFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        public WrappedKeyBufferOrBuilder getPrivateKeyOrBuilder() {
            if (privateKeyBuilder_ != null) {
                return privateKeyBuilder_.getMessageOrBuilder();
            } else {
                return privateKey_ == null ?
                        WrappedKeyBuffer.getDefaultInstance() : privateKey_;
            }
        }
        /**
         * <pre>
         ** the private key
         * </pre>
         */
        private SingleFieldBuilderV3<
                WrappedKeyBuffer, WrappedKeyBuffer.Builder, WrappedKeyBufferOrBuilder>
        getPrivateKeyFieldBuilder() {
            // On first use the current private key, or the default instance, moves into a new
            // field builder and the plain field is nulled.
            if (privateKeyBuilder_ == null) {
                privateKeyBuilder_ = new SingleFieldBuilderV3<
                        WrappedKeyBuffer, WrappedKeyBuffer.Builder, WrappedKeyBufferOrBuilder>(
                        getPrivateKey(),
                        getParentForChildren(),
                        isClean());
                privateKey_ = null;
            }
            return privateKeyBuilder_;
        }

        /**
         * Null until the first write; may be shared with the last built message and then frozen,
         * in which case writes copy it first.
         */
        private MapField<
                String, String> customProperties_;
        private MapField<String, String>
        internalGetCustomProperties() {
            // Reads never allocate: an absent map is answered with a shared empty MapField.
            if (customProperties_ == null) {
                return MapField.emptyMapField(
                        CustomPropertiesDefaultEntryHolder.defaultEntry);
            }
            return customProperties_;
        }
        private MapField<String, String>
        internalGetMutableCustomProperties() {
            // Every mutable access counts as a change even if the caller then makes no edit.
            onChanged();
            if (customProperties_ == null) {
                customProperties_ = MapField.newMapField(
                        CustomPropertiesDefaultEntryHolder.defaultEntry);
            }
            // A map frozen by buildPartial is copied before being handed out, so messages built
            // earlier never see later builder edits.
            if (!customProperties_.isMutable()) {
                customProperties_ = customProperties_.copy();
            }
            return customProperties_;
        }

        public int getCustomPropertiesCount() {
            return internalGetCustomProperties().getMap().size();
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */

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
        public Map<String, String> getCustomProperties() {
            return getCustomPropertiesMap();
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */
        @Override

        public Map<String, String> getCustomPropertiesMap() {
            return internalGetCustomProperties().getMap();
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */
        @Override

        public String getCustomPropertiesOrDefault(
                String key,
                String defaultValue) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetCustomProperties().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */
        @Override

        public String getCustomPropertiesOrThrow(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetCustomProperties().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearCustomProperties() {
            // Clearing goes through the mutable accessor so a map shared with a built message is
            // copied rather than emptied in place.
            internalGetMutableCustomProperties().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */

        public Builder removeCustomProperties(
                String key) {
            // A null key throws; removing a key that is absent does nothing.
            if (key == null) { throw new NullPointerException(); }
            internalGetMutableCustomProperties().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, String>
        getMutableCustomProperties() {
            // The returned map is live: writes through it change this builder, and the copy made
            // for a frozen map keeps built messages unaffected.
            return internalGetMutableCustomProperties().getMutableMap();
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */
        public Builder putCustomProperties(
                String key,
                String value) {
            // Both key and value must be non-null, since a map entry cannot encode a null string;
            // an existing key is overwritten.
            if (key == null) { throw new NullPointerException(); }
            if (value == null) { throw new NullPointerException(); }
            internalGetMutableCustomProperties().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <pre>
         ** custom properties
         * </pre>
         */

        public Builder putAllCustomProperties(
                Map<String, String> values) {
            // Entries in values overwrite existing keys; unlike putCustomProperties, this method
            // does not check the keys and values for null itself.
            internalGetMutableCustomProperties().getMutableMap()
                    .putAll(values);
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
    }

    /**
     * The shared empty message: no sub-messages, no map and no unknown fields; getters on unset
     * fields of any instance fall back to defaults such as this.
     */
    private static final WrappedKeyPairBuffer DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WrappedKeyPairBuffer();
    }

    public static WrappedKeyPairBuffer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single parser used by every parseFrom overload and by Builder.mergeFrom;
     * parsePartialFrom runs the streaming constructor, and the library's parseFrom methods build
     * on it.
     */
    private static final Parser<WrappedKeyPairBuffer>
            PARSER = new AbstractParser<WrappedKeyPairBuffer>() {
        @Override
        public WrappedKeyPairBuffer parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new WrappedKeyPairBuffer(input, extensionRegistry);
        }
    };

    /**
     * Exposes the same parser instance for callers that read this type from nested or delimited
     * streams.
     */
    public static Parser<WrappedKeyPairBuffer> parser() {
        return PARSER;
    }

    @Override
    public Parser<WrappedKeyPairBuffer> getParserForType() {
        return PARSER;
    }

    @Override
    public WrappedKeyPairBuffer getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
