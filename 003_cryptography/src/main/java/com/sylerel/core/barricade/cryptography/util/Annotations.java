/*
 * Lookup-only view of Annotation entries, found by their string key.
 */
package com.sylerel.core.barricade.cryptography.util;

import java.util.Set;

public interface Annotations {

	Annotation getAnnotation (String key);
	
	boolean hasAnnotation (String key);
	
	Set<String> getKeys();
	
}
