/*
 * Builds, once when the class loads, the protobuf description of six key-related message types,
 * each with a nested string-to-string custom properties map entry. The static initializer parses
 * the serialized descriptor data into a file descriptor. It then looks up each top-level message
 * by its index and each map entry as that message's first nested type. Each looked-up descriptor
 * is paired with a reflection field accessor table listing its field names. Other classes in the
 * package read these package-private static fields, and any such read first forces the static
 * initializer to run, so all fields are set before use.
 */
package com.sylerel.core.barricade.cryptography.serialization.internal;

public final class Key {
    /**
     * Private constructor blocks instantiation; the class only holds static descriptor state.
     */
    private Key() {
    }

    /**
     * Empty body, so calling this leaves the registry unchanged.
     */
    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
        // The cast is required: ExtensionRegistry extends ExtensionRegistryLite, so without it
        // overload resolution would pick this same method and recurse until the stack overflows.
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }
  /**
   * Descriptor of the message at index 0 in the file, whose fields are Id, Version and
   * CustomProperties.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_KeyReferenceBuffer_descriptor;
  /**
   * Reflection table for that message, built from the descriptor and field names only; per the
   * protobuf library it binds to message and builder classes when ensureFieldAccessorsInitialized
   * is called on it.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_KeyReferenceBuffer_fieldAccessorTable;
  /**
   * Map fields are described as a nested entry message with Key and Value fields; this one belongs
   * to the index 0 message.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_KeyReferenceBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_KeyReferenceBuffer_CustomPropertiesEntry_fieldAccessorTable;
  /**
   * Descriptor of the message at index 1, the only one of the six whose table lists a fourth
   * field, Purpose.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_WrappedKeyBuffer_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_WrappedKeyBuffer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_fieldAccessorTable;
  /**
   * Descriptor of the message at index 2, whose WrappingKey field is read back as a
   * PublicKeyBuffer rather than a KeyReferenceBuffer.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_HybridWrappedKeyBuffer_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_HybridWrappedKeyBuffer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_HybridWrappedKeyBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_HybridWrappedKeyBuffer_CustomPropertiesEntry_fieldAccessorTable;
  /**
   * Descriptor of the message at index 3, with Type, KeyMaterial and CustomProperties fields.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_PublicKeyBuffer_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_PublicKeyBuffer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_PublicKeyBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_PublicKeyBuffer_CustomPropertiesEntry_fieldAccessorTable;
  /**
   * Descriptor of the message at index 4, pairing a PublicKey with a PrivateKey.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_ReferenceKeyPairBuffer_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_ReferenceKeyPairBuffer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_ReferenceKeyPairBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_ReferenceKeyPairBuffer_CustomPropertiesEntry_fieldAccessorTable;
  /**
   * Descriptor of the message at index 5, the last one, with the same three field names as the
   * index 4 message.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_WrappedKeyPairBuffer_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_WrappedKeyPairBuffer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_fieldAccessorTable;

  /**
   * Returns the descriptor cached by the static initializer. The initializer itself calls this
   * right after the assignment that follows the descriptor data, so that assignment must stay
   * first.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned exactly once, in the static initializer, before any per-message descriptor is looked
   * up from it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the whole file, split into concatenated literals; it must stay
    // byte-exact, since any change alters the parsed types.
    String[] descriptorData = { "\n\tKey.proto\022\003key\"\263\001\n\022KeyReferenceBuffer\022\n\n\002id\030\001 \001" +
            "(\t\022\017\n\007version\030\002 \001(\t\022G\n\020customProperties\030" +
            "\003 \003(\0132-.key.KeyReferenceBuffer.CustomPro" +
            "pertiesEntry\0327\n\025CustomPropertiesEntry\022\013\n" +
            "\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\363\001\n\020Wrapp" +
            "edKeyBuffer\022,\n\013wrappingKey\030\001 \001(\0132\027.key.K" +
            "eyReferenceBuffer\022\022\n\nwrappedKey\030\002 \001(\014\022E\n" +
            "\020customProperties\030\003 \003(\0132+.key.WrappedKey" +
            "Buffer.CustomPropertiesEntry\022\035\n\007purpose\030" +
            "\004 \001(\0162\014.key.Purpose\0327\n\025CustomProperties" +
            "Entry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\335\001" +
            "\n\026HybridWrappedKeyBuffer\022)\n\013wrappingKey\030\001" +
            " \001(\0132\024.key.PublicKeyBuffer\022\022\n\nwrappedKey" +
            "\030\002 \001(\014\022K\n\020customProperties\030\003 \003(\01321.key.H" +
            "ybridWrappedKeyBuffer.CustomPropertiesEnt" +
            "ry\0327\n\025CustomPropertiesEntry\022\013\n\003key\030\001 \001(" +
            "\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\263\001\n\017PublicKeyBuffe" +
            "r\022\014\n\004type\030\001 \001(\t\022\023\n\013keyMaterial\030\002 \001(\t\022D\n\020" +
            "customProperties\030\003 \003(\0132*.key.PublicKeyBu" +
            "ffer.CustomPropertiesEntry\0327\n\025CustomProp" +
            "ertiesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:" +
            "\0028\001\"\364\001\n\026ReferenceKeyPairBuffer\022\'\n\tpublic" +
            "Key\030\001 \001(\0132\024.key.PublicKeyBuffer\022+\n\nprivat" +
            "eKey\030\002 \001(\0132\027.key.KeyReferenceBuffer\022K\n\020c" +
            "ustomProperties\030\003 \003(\01321.key.ReferenceKey" +
            "PairBuffer.CustomPropertiesEntry\0327\n\025Cust" +
            "omPropertiesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030" +
            "\002 \001(\t:\0028\001\"\356\001\n\024WrappedKeyPairBuffer\022\'\n\tpu" +
            "blicKey\030\001 \001(\0132\024.key.PublicKeyBuffer\022)\n\np" +
            "rivateKey\030\002 \001(\0132\025.key.WrappedKeyBuffer\022I" +
            "\n\020customProperties\030\003 \003(\0132/.key.WrappedKe" +
            "yPairBuffer.CustomPropertiesEntry\0327\n\025Cust" +
            "omPropertiesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030" +
            "\002 \001(\t:\0028\001*o\n\007Purpose\022\017\n\013UNSPECIFIED\020\000\022\031\n" +
            "\025ENCRYPTION_DECRYPTION\020\001\022\016\n\nENCRYPTION\020\002" +
            "\022\016\n\nDECRYPTION\020\003\022\013\n\007HASHING\020\004\022\013\n\007SIGNING" +
            "\020\005BB\n>com.sylerel.core.barricade.cryptogr" +
            "aphy.serialization.internalP\001b\006proto3" };
    // Parses and links the data into a FileDescriptor. The empty dependency array means every
    // message type referenced by a field must resolve within this same data. Malformed data throws
    // during class initialization, which leaves the class unusable.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Index 0 follows the declaration order inside the descriptor data; reordering messages there
    // shifts every index used below.
    internal_static_key_KeyReferenceBuffer_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are camel-case field names matching accessor suffixes such as getId and getVersion,
    // listed in field order; a missing or misspelled name fails when the table binds to its
    // classes.
    internal_static_key_KeyReferenceBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_KeyReferenceBuffer_descriptor,
        new String[] { "Id", "Version", "CustomProperties", });
    // Taking nested type 0 relies on the map entry being the first nested message declared inside
    // its parent.
    internal_static_key_KeyReferenceBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_KeyReferenceBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_KeyReferenceBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_KeyReferenceBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 1; the name array must keep Purpose fourth, matching its field order.
    internal_static_key_WrappedKeyBuffer_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_key_WrappedKeyBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_WrappedKeyBuffer_descriptor,
        new String[] { "WrappingKey", "WrappedKey", "CustomProperties", "Purpose", });
    internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_WrappedKeyBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_WrappedKeyBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 2; same three-name layout as the other custom-property messages.
    internal_static_key_HybridWrappedKeyBuffer_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_key_HybridWrappedKeyBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_HybridWrappedKeyBuffer_descriptor,
        new String[] { "WrappingKey", "WrappedKey", "CustomProperties", });
    internal_static_key_HybridWrappedKeyBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_HybridWrappedKeyBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_HybridWrappedKeyBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_HybridWrappedKeyBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 3; PublicKeyBuffer, which the index 2, 4 and 5 messages use for their public or
    // wrapping key fields.
    internal_static_key_PublicKeyBuffer_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_key_PublicKeyBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_PublicKeyBuffer_descriptor,
        new String[] { "Type", "KeyMaterial", "CustomProperties", });
    internal_static_key_PublicKeyBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_PublicKeyBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_PublicKeyBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_PublicKeyBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 4; its PublicKey and PrivateKey fields are themselves messages described earlier in
    // this block.
    internal_static_key_ReferenceKeyPairBuffer_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_key_ReferenceKeyPairBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_ReferenceKeyPairBuffer_descriptor,
        new String[] { "PublicKey", "PrivateKey", "CustomProperties", });
    internal_static_key_ReferenceKeyPairBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_ReferenceKeyPairBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_ReferenceKeyPairBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_ReferenceKeyPairBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 5, the last top-level message; adding a message to the descriptor data needs a new
    // lookup at index 6 here.
    internal_static_key_WrappedKeyPairBuffer_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_key_WrappedKeyPairBuffer_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_WrappedKeyPairBuffer_descriptor,
        new String[] { "PublicKey", "PrivateKey", "CustomProperties", });
    // Final map entry lookup, following the same nested type 0 rule as the other five.
    internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_descriptor =
      internal_static_key_WrappedKeyPairBuffer_descriptor.getNestedTypes().get(0);
    internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_key_WrappedKeyPairBuffer_CustomPropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
  }

}
