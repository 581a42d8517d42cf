package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Annotation;

/**
 * A basic implementation of the Annotation interface.
 *
 */
public final class BasicAnnotation implements Annotation {
    /**
     * All fields are final, so an annotation cannot change after construction.
     */
    private final String key;
    private final String value;
    private final boolean persistentFlag;

    /**
     * Constructs a basic annotation given a key, a value, and a persistent flag.
     * @param key the annotation key
     * @param value the annotation value
     * @param persistentFlag true if this annotation is persistent, otherwise false.
     */
    public BasicAnnotation(String key, String value, boolean persistentFlag) {
        // Only the key is validated. The value may be null and is kept as given.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot create a basic annotation given a null or empty key.");
        }

        this.key = key;
        this.value = value;
        this.persistentFlag = persistentFlag;
    }

    /**
     * @return the key of this annotation
     */
    @Override
    public String getKey() {
        return this.key;
    }

    /**
     * @return the value of this annotation
     */
    public String getValue() {
        return this.value;
    }

    /**
     *
     * @return true if this annotation should be persistent and saved along with any object it is associated with,
     * otherwise false if this annotation should not be persisted.
     */
    public boolean isPersistent() {
        return this.persistentFlag;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"BasicAnnotation\": { \"key\":\"");
        buffer.append(getKey());
        // A null value is written as the bare word null and any other value in quotes, so a null
        // value and the text "null" print differently.
        buffer.append("\", \"value\":" + (getValue() == null ? "null" : "\"" + getValue() + "\""));
        buffer.append(", \"persistent\":");
        buffer.append(isPersistent());
        buffer.append(" } }");
        return buffer.toString();
    }
}
