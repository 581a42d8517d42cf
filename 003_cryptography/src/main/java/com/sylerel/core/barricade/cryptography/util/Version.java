/*
 * A version string that can be ordered against other versions through Comparable.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Version extends Comparable<Version> {

	String getVersionString();
	
}
