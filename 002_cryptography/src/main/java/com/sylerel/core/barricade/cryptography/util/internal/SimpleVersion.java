package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Version;

/**
 * An implementation of a version of an object that follows the simple version format.
 *
 */
public final class SimpleVersion extends AbstractVersion implements Version {

    /**
     * The string is stored as given with no parsing; AbstractVersion reads it to order versions.
     */
    private final String version;

    /**
     * Constructs a simple version object given the version string.
     *
     * The version string must be a non-null and must be non-empty.  If either
     * of these conditions are not satisfied the constructor will throw an exception.
     *
     * @param version the version string
     * @throws IllegalArgumentException thrown if the version string is null or empty
     */
    public SimpleVersion(String version) {
        // Rejecting null here lets hashCode, equals and comparison read the string without null
        // checks.
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot create a simple version given a null or empty version string.");
        }

        this.version = version;
    }

    /**
     * Returns the version string.  The version string will be a non-null and non-empty string
     * value.
     *
     * @return the version string
     */
    @Override
    public String getVersionString() {
        return this.version;
    }

    @Override
    public int hashCode() {
        return this.version.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof Version)) {
            return false;
        }

        // Equality accepts any Version with the same string, so it also matches a SemanticVersion
        // whose string is identical.
        return this.getVersionString().equals(((Version)object).getVersionString());
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"SimpleVersion\" : { \"version\":\"");
        buffer.append(getVersionString());
        buffer.append("\" } } ");

        return buffer.toString();
    }
}
