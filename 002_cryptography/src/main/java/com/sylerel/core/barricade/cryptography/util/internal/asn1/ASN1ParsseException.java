/*
 * Signals that DER content could not be parsed into the expected ASN.1 structure, as a subtype of
 * CryptographyException; each constructor hands its arguments unchanged to the parent.
 */
package com.sylerel.core.barricade.cryptography.util.internal.asn1;

import com.sylerel.core.barricade.cryptography.CryptographyException;

public class ASN1ParsseException extends CryptographyException {

    private static final long serialVersionUID = 5822653599317231084L;

    public ASN1ParsseException() {
        super();
    }

    public ASN1ParsseException(String message) {
        super(message);
    }

    public ASN1ParsseException(Throwable cause) {
        super(cause);
    }

    public ASN1ParsseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Passes both flags to the parent, so a caller can turn off suppressed exceptions or stack
     * trace capture.
     */
    public ASN1ParsseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
