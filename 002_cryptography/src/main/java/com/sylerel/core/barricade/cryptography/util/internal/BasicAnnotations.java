package com.sylerel.core.barricade.cryptography.util.internal;

import com.sylerel.core.barricade.cryptography.util.Annotation;
import com.sylerel.core.barricade.cryptography.util.Annotations;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A basic implementation of annotations.
 *
 */
public final class BasicAnnotations implements Annotations {
    /**
     * Entries are keyed by each annotation's own key, so at most one annotation exists per key.
     */
    private final Map<String, Annotation> annotations;

    /**
     * Creates an empty annotations object.
     */
    public BasicAnnotations() {
        this.annotations = new HashMap<String, Annotation>();
    }

    /**
     * Returns an annotation based on the given key.  Null will be returned if no such annotation matches the key.
     *
     * @param key the key
     * @return an annotation for the given key, or null if no such annotation exists with the given value
     * @throws IllegalArgumentException thrown if the given key is null or empty
     */
    public Annotation getAnnotation(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot get an annotation given a null or empty key.");
        }

        // addAnnotation never stores null, so a null result always means the key is absent.
        return this.annotations.get(key);
    }

    /**
     * Checks for the existence of an annotation given the key.
     *
     * @param key the key
     * @return true if this object has an annotation associated with this key, otherwise false if no such annotation exists
     * @throws IllegalArgumentException thrown if the given key is null or empty
     */
    public boolean hasAnnotation(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot chaeck an annotation given a null or empty key.");
        }

        return this.annotations.containsKey(key);
    }

    /**
     * Returns an unmodifiable set of all available keys.  If this set is modified
     * an UnsupportedOperation exception is thrown.
     *
     * @return an unmodifiable set of available keys
     */
    public Set<String> getKeys() {
        // The result is a read-only view of the live key set, so keys added later appear in it.
        return Collections.unmodifiableSet(this.annotations.keySet());
    }

    /**
     * Add an annotation into this set of annotations.  If another annotation with the same
     * key exists, then the existing annotation is replaced with the new given annotation.
     *
     * @param annotation the annotation to add
     * @throws IllegalArgumentException thrown if the given annotation is null or the annotation's
     *         key is null or empty.
     */
    public void addAnnotation(Annotation annotation) {
        if (annotation == null) {
            throw new IllegalArgumentException(
                    "Cannot add a null annotation.");
        }

        // The key is checked again because other Annotation implementations need not enforce a
        // non-empty key as BasicAnnotation does.
        if (annotation.getKey() == null || annotation.getKey().isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot add an annotation with a null or empty key.");
        }

        // put replaces any earlier annotation with the same key, so the last one added wins.
        this.annotations.put(annotation.getKey(), annotation);
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"BasicAnnotations\" : { \"annotations\":[ ");

        // HashMap iteration order is unspecified, so instances with the same contents may list
        // entries in different orders.
        for (Iterator<Map.Entry<String, Annotation>> iter = this.annotations.entrySet().iterator();
             iter.hasNext(); ) {
            Map.Entry<String, Annotation> current = iter.next();
            buffer.append(current.getValue().toString());
            // The separator goes only between entries, so an empty map prints with no commas.
            if (iter.hasNext()) {
                buffer.append(", ");
            }
        }

        buffer.append(" ] } }");

        return buffer.toString();
    }

}
