package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Version;

/**
 * An implementation of a version of an object that follows the semantic version format major.minor.patch
 * where patch is itself of the format revision-variant.
 *
 */
public final class SemanticVersion extends AbstractVersion implements Version {

    /**
     * versionString is built once in the constructor and drives equals and comparison, so it must
     * agree with these fields.
     */
    private final int major;
    private final int minor;
    private final String patch;
    private final String versionString;

    /**
     * Constructs a semantic version given a major version and a minor version.
     * The patch version is not set.
     *
     * Version numbers are required to be non-negative.  A negative version number
     * will cause an IllegalArgumentException to be thrown.
     *
     * @param major the major version
     * @param minor the minor version
     * @throws IllegalArgumentException thrown if either the major or minor version is negative.
     */
    public SemanticVersion(int major, int minor) {
        this(major, minor, null);
    }

    /**
     * Constructs a semantic version.
     *
     * Version numbers are required to be non-negative.  A negative version number
     * will cause an IllegalArgumentException to be thrown.
     *
     * The patch string is required to either be null or to the form revision or revision-variant,
     * with revision capable of being parsed as an integer. The revision number is required to be
     * non-negative or an IllegalArgumentException is thrown.
     *
     * @param major the major version
     * @param minor the minor version
     * @param patch the patch
     * @throws IllegalArgumentException thrown if either the major or minor version is negative
     *         or if the patch does not follow the patch format
     */
    public SemanticVersion(int major, int minor, String patch) {
        if (major < 0) {
            throw new IllegalArgumentException(
                    "Cannot create a semantic version with a major version less than zero.");
        }

        if (minor < 0) {
            throw new IllegalArgumentException(
                    "Cannot create a semantic version with a minor version less than zero.");
        }

        // A null patch and an empty patch both mean no patch and give the same two-part string,
        // such as 1.2.
        if (patch != null && !patch.isEmpty()) {
            // Only the text before the first dash must be a number; everything after it is a
            // freeform variant. For example 3-rc.1 gives revision 3 and variant rc.1.
            int index = patch.indexOf('-');
            String patchNumber = null;
            if (index < 0) {
                patchNumber = patch;
            } else {
                patchNumber = patch.substring(0, index);

                // A trailing dash such as 3- is rejected because it would leave an empty variant.
                if (index + 1 >= patch.length()) {
                    throw new IllegalArgumentException(
                            "Cannot create semantic version.  Patch is invalid.  A patch must be a valid " +
                            "number optionally followed by a dash and freeform variant.  The value \"" +
                            patch + "\" contains a dash with no following variant.");
                }
            }

            // A leading dash leaves an empty revision, which parseInt rejects, so -3 fails as not
            // starting with a number.
            try {
                int patchValue = Integer.parseInt(patchNumber);
                if (patchValue < 0) {
                    throw new IllegalArgumentException(
                            "Cannot cretae semantic version.  Patch is invalid.  A patch must be a " +
                            "non-negative number optionally followed by a dash and freeform variant.  " +
                            "The value \"" + patch + "\" is negative.");
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException(
                        "Cannot cretae semantic version.  Patch is invalid.  A patch must be a " +
                                "valid number optionally followed by a dash and freeform variant.  " +
                                "The value \"" + patch + "\" does not start with a valid number");
            }
        }

        this.major = major;
        this.minor = minor;
        this.patch = patch;

        // For example, (1, 2, "3-rc.1") gives 1.2.3-rc.1, and (1, 2, null) gives 1.2.
        StringBuilder buffer = new StringBuilder();
        buffer.append(major);
        buffer.append(".");
        buffer.append(minor);
        if (patch != null && !patch.isEmpty()) {
            buffer.append(".");
            buffer.append(patch);
        }
        this.versionString = buffer.toString();
    }

    /**
     * Returns the major version.  The major version is required to be non-negative.
     *
     * @return the major version
     */
    public int getMajor() {
        return this.major;
    }

    /**
     * Returns the minor version.  The minor version is required to be non-negative.
     *
     * @return the minor version
     */
    public int getMinor() {
        return this.minor;
    }

    /**
     * Returns the patch string if the patch exists, otherwise this method
     * returns null.  The patch string is required to conform to the format revision-variant.
     * Where revision-variant consists of a revision number and optionally a patch variant.
     *
     * @return the patch string, or null if no patch string exists
     */
    public String getPatch() {
        return this.patch;
    }

    /**
     * Returns a semantic version string.  The version string follows the
     * major.minor.patch format.  If no patch exists then the string
     * follows the major.minor format.
     *
     * @return the version as a string.
     */
    @Override
    public String getVersionString() {
        return this.versionString;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31*hash + this.major;
        hash = 31*hash + this.minor;
        hash = 31*hash + (patch == null ? 0 : patch.hashCode());

        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof Version)) {
            return false;
        }

        // Equality is by version string and accepts any Version, so a SimpleVersion holding 1.2
        // equals a SemanticVersion of 1.2.
        return this.getVersionString().equals(((Version)object).getVersionString());
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"SemanticVersion\" : { \"major\":");
        buffer.append(getMajor());
        buffer.append(", \"minor\":");
        buffer.append(getMinor());
        buffer.append(", \"patch\":" + (this.patch == null ? "null" : "\"" + this.patch + "\""));
        buffer.append(", \"versionString\":\"");
        buffer.append(getVersionString());
        buffer.append("\" } }");

        return buffer.toString();
    }
}
