/*
 * Generic builder whose single build step may fail with BuildException.
 */
package com.sylerel.core.barricade.cryptography.util;

public interface Builder<T> {

	T build() throws BuildException;
	
}
