package com.sylerel.core.barricade.cryptography.tink.signature;

import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.signature.internal.AbstractSignatureMetaData;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.serialization.internal.SignatureMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.util.Annotation;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.EncodingException;

/**
 * A <code>TinkSignatureMetaData</code> concrete class extending an <code>AbstractSignatureMetaData</code>.
 */
@Deprecated
public final class TinkSignatureMetaData extends AbstractSignatureMetaData {

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.internal.AbstractSignatureMetaData#AbstractSignatureMetaData(CryptographyServices,
	 *      HashStrength)
	 */
	public TinkSignatureMetaData(CryptographyServices cryptographyServices) {
		// This constructor defaults to STANDARD. TinkSignatory.sign always passes MINIMUM or HIGH
		// through the other constructor.
		super(cryptographyServices, HashStrength.STANDARD);
	}

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.internal.AbstractSignatureMetaData#AbstractSignatureMetaData(CryptographyServices,
	 *      HashStrength)
	 */
	public TinkSignatureMetaData(CryptographyServices cryptographyServices, HashStrength hashStrength) {
		super(cryptographyServices, hashStrength);
	}

	/**
	 * Writes every persistent annotation with a non-null value into the encoded custom properties.
	 */
	@Override
	protected void customizeEncoding(SignatureMetaDataBuffer.Builder metaDataBuffer) throws EncodingException {
		// Only annotations that are persistent and have a non-null value are written. All others
		// are left out of the encoding.
		for (String annotationKey : getAnnotations().getKeys()) {
			Annotation annotation = getAnnotations().getAnnotation(annotationKey);
			if(annotation.getValue() != null && annotation.isPersistent()) {
				metaDataBuffer.putCustomProperties(annotationKey, annotation.getValue());
			}
		}
	}
	
	/**
	 * Adds all annotations from a given annotations object to this object's internal annotations object.
	 * 
	 * @param annotations The annotations to add.
	 */
	public void addAllAnnotations(Annotations annotations){
		// A null argument is a no-op. Each copied annotation keeps its persistence flag, which
		// later decides whether customizeEncoding writes it.
		if(annotations != null){
			for(String annotationKey : annotations.getKeys()){
				Annotation annotation = annotations.getAnnotation(annotationKey);
				addAnnotation(annotationKey, annotation.getValue(), annotation.isPersistent());
			}
		}
	}
	
}
