package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Version;

/**
 * Abstract implementation of a version that incorporates logic related to
 * version comparisons.
 *
 */
public abstract class AbstractVersion implements Version {
    /**
     * Compares this version with another version.  The semantics of this method are listed below.
     *
     * If this two versions are semantically equal then a zero is returned.  Otherwise if this
     * object is semantically less then a negative value is returned. Otherwise if this object is
     * semantically greater then a positive value is returned.
     *
     * If either version string does not start with numeric major, minor and patch components,
     * the remaining version strings are compared lexicographically.
     *
     * @param other the version to compare with
     * @return zero if two versions are semantically equal, less than zero if the current version
     *         is semantically less, or greater than zero if the current version is semantically greater
     * @throws NullPointerException thrown if the other version is null
     */
    @Override
    public int compareTo(Version other) {
        // Comparable expects a NullPointerException for a null argument rather than a sign value.
        if (other == null) {
            throw new NullPointerException("Cannot compare a SemanticVersion to null");
        }

        if (this == other) {
            return 0;
        }

        // For the shown subclasses, equals compares version strings, so identical strings return
        // zero before any parsing.
        if (this.equals(other)) {
            return 0;
        }

        String version = getVersionString();
        String otherVersion = other.getVersionString();

        String currentMajorNumber = null;
        String otherMajorNumber = null;

        int index = -1;

        // This splits off the major component. A string with no dot leaves the major null, which
        // parseInt rejects, so the comparison falls through to plain text.
        index = version.indexOf('.');
        if (index >= 0) {
            currentMajorNumber = version.substring(0, index);
            version = version.substring(index + 1);
        }

        index = otherVersion.indexOf('.');
        if (index >= 0) {
            otherMajorNumber = otherVersion.substring(0, index);
            otherVersion = otherVersion.substring(index + 1);
        }

        int majorCurrentNumber = -1;
        int majorOtherNumber = -1;
        // Both majors must parse for numeric ordering. If either fails, the remainders after the
        // first dot (or the whole string where there is none) are compared lexicographically.
        // Numeric comparison puts 10.0 above 9.0, where plain text would not.
        try {
            majorCurrentNumber = Integer.parseInt(currentMajorNumber);
            majorOtherNumber = Integer.parseInt(otherMajorNumber);
        } catch (NumberFormatException nfe) {
            return version.compareTo(otherVersion);
        }

        if (majorCurrentNumber < majorOtherNumber) { return -1; }
        if (majorCurrentNumber > majorOtherNumber) { return 1; }

        // These defaults cover a string with no second dot. The minor text then stays in version
        // and is parsed again below as the patch.
        String currentMinorNumber = version;
        String otherMinorNumber = otherVersion;

        index = version.indexOf('.');
        if (index >= 0) {
            currentMinorNumber = version.substring(0, index);
            version = version.substring(index + 1);
        }

        index = otherVersion.indexOf('.');
        if (index >= 0) {
            otherMinorNumber = otherVersion.substring(0, index);
            otherVersion = otherVersion.substring(index + 1);
        }

        int minorCurrentNumber = -1;
        int minorOtherNumber = -1;
        try {
            minorCurrentNumber = Integer.parseInt(currentMinorNumber);
            minorOtherNumber = Integer.parseInt(otherMinorNumber);
        } catch (NumberFormatException nfe) {
            return version.compareTo(otherVersion);
        }

        if (minorCurrentNumber < minorOtherNumber) { return -1; }
        if (minorCurrentNumber > minorOtherNumber) { return 1; }

        String currentPatch = version;
        String otherPatch = otherVersion;

        String currentVariant = null;
        String otherVariant = null;

        // Text after the first dash is the variant. version still equals currentPatch here, so
        // either one yields the same substring.
        index = currentPatch.indexOf('-');
        if (index >= 0) {
            currentPatch = currentPatch.substring(0, index);
            currentVariant = version.substring(index + 1);
        }

        index = otherPatch.indexOf('-');
        if (index >= 0) {
            otherPatch = otherPatch.substring(0, index);
            otherVariant = otherVersion.substring(index + 1);
        }

        int currentPatchNumber = -1;
        int otherPatchNumber = -1;
        try {
            currentPatchNumber = Integer.parseInt(currentPatch);
            otherPatchNumber = Integer.parseInt(otherPatch);
        } catch (NumberFormatException nfe) {
            // At this point version and otherVersion hold only the patch part, so the fallback
            // ignores the already equal major and minor.
            return version.compareTo(otherVersion);
        }

        if (currentPatchNumber < otherPatchNumber) { return -1; }
        if (currentPatchNumber > otherPatchNumber) { return 1; }

        // A version without a variant ranks above the same version with a variant
        if ((currentVariant == null || currentVariant.isEmpty()) && (otherVariant != null && !otherVariant.isEmpty())) {
            return 1;
        }
        if ((otherVariant == null || otherVariant.isEmpty()) && (currentVariant != null && !currentVariant.isEmpty())) {
            return -1;
        }

        // An absent variant yields zero segments, so the length check below can return zero.
        String[] currentVariants = new String[0];
        if (currentVariant != null) {
            currentVariants = currentVariant.split("\\.");
        }

        String[] otherVariants = new String[0];
        if (otherVariant != null) {
            otherVariants = otherVariant.split("\\.");
        }

        // Dot-separated variant segments are compared in pairs. Two numbers compare numerically,
        // two words lexicographically, and a number ranks below a word. For example rc.1 < rc.2
        // and 1 < alpha.
        for (int iter = 0; iter < currentVariants.length && iter < otherVariants.length; ++iter) {
            String currentVariantRev = currentVariants[iter];
            String otherVariantRev = otherVariants[iter];

            int currentVersionNumber = -1;
            boolean currentVariantIsNumeric = false;
            try {
                currentVersionNumber = Integer.parseInt(currentVariantRev);
                currentVariantIsNumeric = true;
            } catch (NumberFormatException nfe) {
                // Do Nothing
            }

            int otherVersionNumber = -1;
            boolean otherVariantIsNumeric = false;
            try {
                otherVersionNumber = Integer.parseInt(otherVariantRev);
                otherVariantIsNumeric = true;
            } catch (NumberFormatException nfe) {
                // Do Nothing
            }

            if (currentVariantIsNumeric && otherVariantIsNumeric) {
                if (currentVersionNumber < otherVersionNumber) { return -1; }
                else if (currentVersionNumber > otherVersionNumber) { return 1; }
            } else if (!currentVariantIsNumeric && !otherVariantIsNumeric) {
                int result = currentVariantRev.compareTo(otherVariantRev);
                if (result != 0) { return result; }
            } else {
                if (currentVariantIsNumeric && !otherVariantIsNumeric) {
                    return -1;
                } else if (!currentVariantIsNumeric && otherVariantIsNumeric) {
                    return 1;
                }
            }
        }

        // When all shared segments match, the longer variant ranks higher, so rc.1 < rc.1.1.
        if (currentVariants.length > otherVariants.length) {
            return 1;
        } else if (currentVariants.length < otherVariants.length) {
            return -1;
        } else {
            return 0;
        }
    }
}
