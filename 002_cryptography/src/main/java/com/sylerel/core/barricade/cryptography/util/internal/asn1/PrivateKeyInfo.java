/*
 * Parses a DER-encoded private key structure into its parts and holds them for reading.
 * getInstance decodes one ASN.1 sequence, checks each expected child by position and type, and
 * passes the pieces to the private constructor, which copies both byte arrays. getEncoded and
 * getPrivateKey return copies of their arrays, while the other getters return the decoded ASN.1
 * objects themselves. close clears only the key bytes, after which getPrivateKey returns null and
 * the other fields stay readable.
 */
package com.sylerel.core.barricade.cryptography.util.internal.asn1;

import com.hierynomus.asn1.ASN1InputStream;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.constructed.ASN1Sequence;
import com.hierynomus.asn1.types.primitive.ASN1Integer;
import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;
import com.hierynomus.asn1.types.string.ASN1OctetString;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

public final class PrivateKeyInfo implements AutoCloseable {
    private final byte[] derEncoded;
    private final BigInteger version;
    private final ASN1ObjectIdentifier algorithm;
    private final ASN1Object<?> algorithmParameters;
    /**
     * Not final so that close can drop it; holds this instance's own copy of the key bytes, which
     * close zeroes before setting it to null.
     */
    private transient byte[] privateKey;
    private final ASN1Object<?> attributes;

    /**
     * Both byte arrays must be non-null with at least one byte, while algorithmParameters and
     * attributes may be null because they are optional in the parsed structure.
     */
    private PrivateKeyInfo(byte[] derEncoded, BigInteger version, ASN1ObjectIdentifier algorithm, ASN1Object<?> algorithmParameters, byte[] privateKey, ASN1Object<?> attributes) {
        if(derEncoded == null || derEncoded.length <= 0) {
            throw new IllegalArgumentException("Cannot create a private key info given null or emptt DER encoded content.");
        }
        if(version == null) {
            throw new IllegalArgumentException("Cannot create a private key info given a null version.");
        }
        if(algorithm == null) {
            throw new IllegalArgumentException("Cannot create a private key info given a null algorithm identifier.");
        }
        if(privateKey == null || privateKey.length <= 0) {
            throw new IllegalArgumentException("Cannot create a private key info given null or empty private key content.");
        }
        // Copying here lets a caller wipe or change its own arrays without touching this instance;
        // getInstance relies on this when its finally block zeroes the key array.
        this.derEncoded = new byte[derEncoded.length];
        System.arraycopy(derEncoded, 0, this.derEncoded, 0, derEncoded.length);
        this.privateKey = new byte[privateKey.length];
        System.arraycopy(privateKey, 0, this.privateKey, 0, privateKey.length);
        this.version = version;
        this.algorithm = algorithm;
        this.algorithmParameters = algorithmParameters;
        this.attributes = attributes;
    }

    /**
     * Reads a single object from the stream and does not check for data after it. Null or empty
     * input throws IllegalArgumentException rather than ASN1ParsseException.
     */
    public static PrivateKeyInfo getInstance(byte[] derEncoded) throws ASN1ParsseException {
        if(derEncoded == null || derEncoded.length <= 0) {
            throw new IllegalArgumentException("Cannot get a private key iinstance given null or empty DER encoded data.");
        }

        // Declared outside the try so the finally block can reach it; it stays null if parsing
        // fails before the key is read, which the null check in finally allows for.
        byte[] privateKey = null;
        try(ASN1InputStream in = new ASN1InputStream(new DERDecoder(), derEncoded)) {
            // Read the object.
            final ASN1Object<?> privateKeyInfoObject = in.readObject();

            // Check for invalid content.
            if(privateKeyInfoObject == null) {
                throw new ASN1ParsseException("Cannot parse private key info.  Content contains no objects.");
            }
            // The root must be a sequence; any other type, such as a bare integer, is rejected
            // here.
            if(!(privateKeyInfoObject instanceof ASN1Sequence)) {
                throw new ASN1ParsseException("Cannot parse private key info.  Content invalid.  Does not start with an ASN.1 seuence.");
            }

            // Get the starting sequence
            final List<ASN1Object> privateKeyInfoContent = ((ASN1Sequence)privateKeyInfoObject).getValue();
            if(privateKeyInfoContent == null) {
                throw new ASN1ParsseException("Invalid private key info.  Primary seuence is null.");
            }
            // With three children there are no attributes, and with four the fourth becomes the
            // attributes; a fifth or later child is ignored, since only indexes 0 to 3 are read.
            if(privateKeyInfoContent.size() < 3) {
                throw new ASN1ParsseException("Invalid private key info.  Primary sequence has fewer than three children.");
            }

            // Get the version
            if(!(privateKeyInfoContent.get(0) instanceof ASN1Integer)) {
                throw new ASN1ParsseException("Invalid private key info.  The first element of the root sequence is not an ASN1Integer.");
            }
            // Any integer value is accepted as the version; it is not compared against a fixed
            // number.
            final BigInteger version = ((ASN1Integer)privateKeyInfoContent.get(0)).getValue();

            // Get the algorithm identifier and parameters (if present).
            if(!(privateKeyInfoContent.get(1) instanceof ASN1Sequence)) {
                throw new ASN1ParsseException("Invalid private key info.  The second element of the root sequence is not a swquence.");
            }
            final List<ASN1Object> algorithmIdentifier = ((ASN1Sequence)privateKeyInfoContent.get(1)).getValue();
            if(algorithmIdentifier == null) {
                throw new ASN1ParsseException("Invalid private key info. The algorithm sequence is null.");
            }
            if(algorithmIdentifier.size() < 1) {
                throw new ASN1ParsseException("Invalid private key info.  The algorithm sequence is empty.");
            }
            if(!(algorithmIdentifier.get(0) instanceof ASN1ObjectIdentifier)) {
                throw new ASN1ParsseException("Invalid private key info.  The first element of the algorithm sequence is not an ASN1ObjectIdentifier.");
            }
            final ASN1ObjectIdentifier algorithm = (ASN1ObjectIdentifier)algorithmIdentifier.get(0);
            ASN1Object<?> algorithmParameters = null;
            // A one-element algorithm sequence leaves the parameters null; with two or more
            // elements, only the second is kept.
            if(algorithmIdentifier.size() > 1) {
                algorithmParameters = algorithmIdentifier.get(1);
            }

            // Get the private key.
            if(!(privateKeyInfoContent.get(2) instanceof ASN1OctetString)) {
                throw new ASN1ParsseException("Invalid private key info.  The third element of the root sequence is not an ASN1OctetString.");
            }
            privateKey = ((ASN1OctetString)privateKeyInfoContent.get(2)).getValue();

            // Get the optional attributes.
            ASN1Object<?> attributes = null;
            if(privateKeyInfoContent.size() > 3) {
                attributes = privateKeyInfoContent.get(3);
            }// end if
            // The constructor copies privateKey before the finally block below zeroes this local
            // array, so the returned instance still holds the key.
            return new PrivateKeyInfo(derEncoded, version, algorithm, algorithmParameters, privateKey, attributes);

        } catch(IOException ioe) {
            // Decoder I/O failures are wrapped so that callers see an ASN1ParsseException with the
            // original cause attached.
            throw new ASN1ParsseException("An error occurred parsing private key info.", ioe);
        } finally {
            // Runs on success and on any exception thrown after the key was read, so the array
            // taken from the octet string is wiped whichever way the method exits.
            if(privateKey != null) {
                Arrays.fill(privateKey, (byte)0);
            }
        }
    }

    /**
     * Returns a fresh copy on each call, so changes made by the caller do not alter the stored
     * encoding.
     */
    public byte[] getEncoded() {
        final byte[] encoded = new byte[this.derEncoded.length];
        System.arraycopy(this.derEncoded, 0, encoded, 0, this.derEncoded.length);
        return encoded;
    }

    public BigInteger getVersion() {
        return this.version;
    }

    public ASN1ObjectIdentifier getAlgorithm() {
        return this.algorithm;
    }

    public String getAlgorithmString() {
        return this.algorithm.getValue();
    }

    public ASN1Object<?> getAlgorithmParameters() {
        return this.algorithmParameters;
    }

    /**
     * Returns null when no parameters were present or their value is null; otherwise the text
     * comes from the value's own toString, so its format depends on the ASN.1 type held.
     */
    public String getAlgorithmParametersString() {
        if(this.algorithmParameters == null || this.algorithmParameters.getValue() == null) {
            return null;
        }
        return this.algorithmParameters.getValue().toString();
    }

    /**
     * Returns null once close has run; otherwise a new array that the caller owns and that close
     * does not reach.
     */
    public byte[] getPrivateKey() {
        byte[] pk = null;
        if(this.privateKey != null) {
            pk = new byte[this.privateKey.length];
            System.arraycopy(this.privateKey, 0, pk, 0, this.privateKey.length);
        }// end if
        return pk;
    }

    public ASN1Object<?> getAttributes() {
        return this.attributes;
    }

    @Override
    public void close() {
        // A second call finds the field already null and does nothing.
        if(this.privateKey != null) {
            Arrays.fill(this.privateKey, (byte)0);
            this.privateKey = null;
        }
    }
}
