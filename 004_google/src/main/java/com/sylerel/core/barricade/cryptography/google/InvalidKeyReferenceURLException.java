package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.KeyException;

/**
 * Thrown when a key reference url is invalid.
 * <p/>
 */
public class InvalidKeyReferenceURLException extends KeyException {

    /*
     * Field used during (de)serialization.
     *
     * Note: Java serialization is known to have security vulnerabilities.  Implementers working with
     * data from untrusted sources should move serialization concerns into a more secure protocol.
     */
    private static final long serialVersionUID = -6204394904232122516L;

    /**
     * Default constructor.
     * <p/>
     */
    public InvalidKeyReferenceURLException() {
        // This and the constructors below pass straight through to KeyException. In this package,
        // the exception is thrown from GoogleKeyReference's id and version checks during
        // construction.
        super();
    }

    /**
     * Exception takes a message describing the exceptional condition, which should be human readable, and useful to
     * the developer when resolving the exceptional condition.
     * <p/>
     *
     * @param message Message describing the exceptional condition.
     */
    public InvalidKeyReferenceURLException(String message) {
        super(message);
    }

    /**
     * Construct a exception with provided {@link Throwable}.  This allows implementers to wrap lower level
     * errors without losing relevant information.
     * <p/>
     *
     * @param cause The cause of the exception.
     */
    public InvalidKeyReferenceURLException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor which takes both a message describing the exceptional condition as well as another exception
     * which cause the condition.
     * <p/>
     *
     * @param message Message describing the exceptional condition.
     * @param cause   The cause of the exception.
     */
    public InvalidKeyReferenceURLException(String message, Throwable cause) {
        // GoogleKeyReference uses this form to keep the NumberFormatException when a version
        // string is not a valid int.
        super(message, cause);
    }

    /**
     * Constructor which takes a message describing the exceptional condition as well as another exception
     * which cause the condition as well as two flags for controlling behavior.
     * <p/>
     *
     * @param message            Message describing the exceptional condition.
     * @param cause              The cause of the exception.
     * @param enableSuppression  A boolean which controls exception suppression behavior.
     * @param writableStackTrace A boolean which controls whether the stack trace is writable.
     */
    public InvalidKeyReferenceURLException(String message, Throwable cause, boolean enableSuppression,
                                           boolean writableStackTrace) {
        // The two flags are passed to KeyException unchanged and control whether suppressed
        // exceptions are recorded and whether the stack trace can be written.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
