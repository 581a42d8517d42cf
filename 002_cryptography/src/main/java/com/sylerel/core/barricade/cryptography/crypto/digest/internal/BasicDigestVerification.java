/*
 * Records the outcome of a digest check as a valid flag fixed at construction, plus a mutable set
 * of annotations that subclasses add to through addAnnotation and callers read through
 * getAnnotations.
 */
package com.sylerel.core.barricade.cryptography.crypto.digest.internal;

import com.sylerel.core.barricade.cryptography.crypto.digest.DigestVerification;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;

public class BasicDigestVerification implements DigestVerification {

	private final boolean valid;
	private final BasicAnnotations annotations = new BasicAnnotations();
	
	public BasicDigestVerification(boolean valid) {
		super();
		
		this.valid = valid;
	}

	@Override
	public boolean isValid() throws DigestionException {
		return this.valid;
	}

	@Override
	public Annotations getAnnotations() {
		return this.annotations;
	}
	
	/**
	 * Rejects a null or empty key before building the annotation; the value is not checked, and
	 * the persistent flag is passed to BasicAnnotation unchanged.
	 */
	protected void addAnnotation(String key, String value, boolean persistent) {
		if(key == null || key.isEmpty() == true) {
			throw new IllegalArgumentException("Cannot add an annotation with a null or empty key.");
		}
		
		this.annotations.addAnnotation(new BasicAnnotation(key, value, persistent));
	}

}
