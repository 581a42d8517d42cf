package com.sylerel.core.barricade.cryptography.google;

import com.sylerel.core.barricade.cryptography.key.KeyException;

/**
 * KMSProxyException is thrown to indicate that a call to perform a operation by a remote host has failed.
 * <p/>
 */
public class KMSProxyException extends KeyException {

    /*
     * Field used during (de)serialization.
     *
     * Note: Java serialization is known to have security vulnerabilities.  Implementers working with
     * data from untrusted sources should move serialization concerns into a more secure protocol.
     */
    private static final long serialVersionUID = -5108568010089241092L;


    /**
     * Default constructor.
     * <p/>
     */
    public KMSProxyException() {
        // This and the constructors below pass straight through to KeyException without adding
        // state.
        super();
    }

    /**
     * Exception takes a message describing the exceptional condition, which should be human readable, and useful to
     * the developer when resolving the exceptional condition.
     * <p/>
     *
     * @param message Message describing the exception condition.
     */
    public KMSProxyException(String message) {
        super(message);
    }

    /**
     * Construct a exception with provided {@link Throwable}.  This method allows implementers to wrap lower level
     * errors if necessary.
     * <p/>
     *
     * @param cause The cause of the exception.
     */
    public KMSProxyException(Throwable cause) {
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
    public KMSProxyException(String message, Throwable cause) {
        // This form keeps the underlying failure as the cause when wrapping an error from a remote
        // call.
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
    public KMSProxyException(String message, Throwable cause, boolean enableSuppression,
                             boolean writableStackTrace) {
        // The two flags are passed to KeyException unchanged and control whether suppressed
        // exceptions are recorded and whether the stack trace can be written.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
