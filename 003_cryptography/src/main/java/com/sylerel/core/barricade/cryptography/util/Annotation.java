/*
 * One key-value string entry, flagged as persistent or not.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Annotation {

	String getKey();
	
	String getValue();
	
	boolean isPersistent();
	
}
