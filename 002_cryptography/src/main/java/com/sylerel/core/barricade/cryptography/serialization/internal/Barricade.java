/*
 * Builds a protobuf file descriptor once, at class load, from embedded serialized descriptor data,
 * then exposes it along with its first message type and a reflection accessor table for that
 * message. The static block must assign the file descriptor first, then the message descriptor
 * read from it, then the accessor table built from that. The extension registration methods leave
 * any registry unchanged.
 */
package com.sylerel.core.barricade.cryptography.serialization.internal;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Barricade {

    /**
     * Private so the class is only used through its static members.
     */
    private Barricade() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * The cast routes this call to the lite overload, so both registry kinds behave the same.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Not final, but it is written only by the static block below.
     */
    private static Descriptors.FileDescriptor descriptor;

    static final Descriptors.Descriptor
            internal_static_barricade_BarricadeEnvelope_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_barricade_BarricadeEnvelope_fieldAccessorTable;

    static {
        // Each char holds one byte of the serialized descriptor; the literal is split only for
        // line length.
        String[] descriptorData = {
                "\n\017Barricade.proto\022\tbarricade\"\355\002\n\021Barric" +
                        "adeEnvelope\022;\n\nbufferType\030\001 \001(\0162\'.barri" +
                        "cade.BarricadeEnvelope.BufferType\022\021\n\tdec" +
                        "oderId\030\002 \001(\003\022\026\n\016decoderVersion\030\003 \001(\t\022\017\n" +
                        "\007content\030\004 \001(\014\"\336\001\n\nBufferType\022\n\n\006UNKOWN" +
                        "\020\000\022\021\n\rKEY_REFERENCE\020\001\022\017\n\013WRAPPED_KEY\020\002\022" +
                        "\016\n\nPUBLIC_KEY\020\003\022\026\n\022REFERENCE_KEY_PAIR\020\004" +
                        "\022\024\n\020WRAPPED_KEY_PAIR\020\005\022\030\n\024ENCRYPTION_MET" +
                        "A_DATA\020\006\022\027\n\023DIGESTION_META_DATA\020\007\022\026\n\022HYB" +
                        "RID_WRAPPED_KEY\020\010\022\027\n\023SIGNATURE_META_DAT" +
                        "A\020\tBB\n>com.sylerel.core.barricade.cryptog" +
                        "raphy.serialization.internalP\001b\006proto3"
        };
        // The empty array means the descriptor is built without depending on any other file
        // descriptor.
        descriptor = Descriptors.FileDescriptor
              .internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[] {
                });
        // This reads the descriptor through getDescriptor, so it must run after the assignment
        // above.
        internal_static_barricade_BarricadeEnvelope_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The table uses these camel-case names, in field order, to find the message class's
        // accessor methods by reflection.
        internal_static_barricade_BarricadeEnvelope_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_barricade_BarricadeEnvelope_descriptor,
                new String[] { "BufferType", "DecoderId", "DecoderVersion", "Content", });
    }
}
