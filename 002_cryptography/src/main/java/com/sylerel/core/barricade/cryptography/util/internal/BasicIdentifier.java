package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Identifier;

/**
 * An identifier based on a UUID and a name.  This identifier
 * is for internal use within the framework.
 *
 */
public final class BasicIdentifier implements Identifier {
    /**
     * The uuid alone decides equality and hashing; the names are carried for display only.
     */
    private final long uuid;
    private final String qualifiedName;
    private final String simpleName;

    /**
     * Creates a basic identifier given a UUID, a fully qualified name, and a simple name.
     *
     * @param uuid the UUID
     * @param qualifiedName the fully qualified name
     * @param simpleName the simple name
     * @throws IllegalArgumentException thrown if the uuid is zero or either of the names are null or empty
     */
    public BasicIdentifier(long uuid, String qualifiedName, String simpleName) {
        // Zero is rejected, so every constructed identifier has a non-zero uuid.
        if (uuid == 0) {
            throw new IllegalArgumentException(
                    "Cannot create an identifier with an uuid of zero.  Zero is an invalid uuid.");
        }

        if (qualifiedName == null || qualifiedName.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot create an identifier given a null or empty qualified name.");
        }

        if (simpleName == null || simpleName.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot create an identifier given a null or empty simple name.");
        }

        this.uuid = uuid;
        this.qualifiedName = qualifiedName;
        this.simpleName = simpleName;
    }

    /**
     * Returns the UUID identifier.  A UUID of zero is not valid.
     *
     * @return the UUID identifier
     */
    @Override
    public long getUUID() {
        return this.uuid;
    }

    /**
     * Returns the fully qualified name.  The name is guaranteed to not be null.
     *
     * @return the fully qualified name
     */
    public String getQualifiedName() {
        return this.qualifiedName;
    }

    /**
     * Returns the simple name.  The name is guaranteed to be valid.
     *
     * @return the simple name.
     */
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits, so different uuids can share a hash. For example 1
        // and 4294967297 both give 1, and equals still tells them apart.
        return (int)this.uuid;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // instanceof also rejects null.
        if (!(object instanceof BasicIdentifier)) {
            return false;
        }

        // Two identifiers with the same uuid but different names are equal, which matches
        // hashCode.
        return this.uuid == ((BasicIdentifier)object).getUUID();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"Identifier\" : { \"uuid\":");
        buffer.append(getUUID());
        buffer.append(", \"qualifiedName\":\"");
        buffer.append(getQualifiedName());
        buffer.append("\", \"simpleName\":\"");
        buffer.append(getSimpleName());
        buffer.append("\" } }");

        return buffer.toString();
    }
}
