/*
 * Computes salted hashes and HMACs over byte arrays or streams, picking SHA-256, SHA-384 or
 * SHA-512 and the matching PBKDF2 variant from the context's hash strength. It verifies a hash or
 * MAC by recomputing it and comparing. Content shorter than the algorithm's output length is first
 * stretched with PBKDF2 over its Base64 form. The byte-array overloads wrap their input in a
 * stream and delegate to the stream overloads, and each verify overload calls hash or generateMac.
 * Every result carries TinkDigestionMetaData recording strength, salts and security factor, and
 * getContextFromMetaData turns that back into a context so a stored digest can be checked later.
 */
package com.sylerel.core.barricade.cryptography.tink.digest;

import com.sylerel.core.barricade.cryptography.crypto.digest.Digest;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestVerification;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionMetaData;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digestor;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.BasicDigest;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.BasicDigestionContext;
import com.sylerel.core.barricade.cryptography.crypto.digest.impl.ContentLengthDigestionException;
import com.sylerel.core.barricade.cryptography.crypto.digest.internal.BasicDigestVerification;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.InternalKeyManager;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;
import com.sylerel.core.barricade.cryptography.util.impl.DestroyableByteArrayInputStream;
import com.sylerel.core.barricade.cryptography.util.impl.DestroyableByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Although named for Tink, every algorithm here comes from the standard JCA factories. The
 * services object is only stored and handed to each result's metadata. Each instance owns one
 * object per algorithm and shares it between calls, guarding each use with a synchronized block on
 * that object.
 */
@Deprecated
public final class TinkDigestor implements Digestor {
    private static final Logger LOG = LoggerFactory.getLogger(TinkDigestor.class);

    /**
     * One hash engine per strength. The engines keep running state between update and digest, so
     * calls that pick the same strength serialise on the same object.
     */
    private final MessageDigest SHA_256;
    private final MessageDigest SHA_384;
    private final MessageDigest SHA_512;

    /**
     * HMAC engines, re-initialised with the caller's unwrapped key on every generateMac call.
     */
    private final Mac HMAC_256;
    private final Mac HMAC_384;
    private final Mac HMAC_512;

    /**
     * PBKDF2 factories used only to stretch content shorter than the chosen digest length.
     */
    private final SecretKeyFactory PBKDF2_256;
    private final SecretKeyFactory PBKDF2_384;
    private final SecretKeyFactory PBKDF2_512;

    private final TinkCryptographyServices cryptographyServices;

    /**
     * Rejects null services before anything else. It then obtains all nine algorithm objects up
     * front, so an algorithm missing from the installed providers surfaces here as a
     * DigestionException rather than on the first hash.
     */
    public TinkDigestor(TinkCryptographyServices cryptographyServices) {
        if (cryptographyServices == null) {
            throw new IllegalArgumentException("Cannot create a Tink digestor given a null parent cryptography services.");
        }
        this.cryptographyServices = cryptographyServices;

        try {
            this.SHA_256 = MessageDigest.getInstance("SHA-256");
            this.SHA_384 = MessageDigest.getInstance("SHA-384");
            this.SHA_512 = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException nsae) {
            throw new DigestionException("An error occurred initializing hash algorithms.", nsae);
        }

        try {
            this.HMAC_256 = Mac.getInstance("HmacSHA256");
            this.HMAC_384 = Mac.getInstance("HmacSHA384");
            this.HMAC_512 = Mac.getInstance("HmacSHA512");
        } catch (NoSuchAlgorithmException nsae) {
            throw new DigestionException("An error occurred initializing MAC algorithms.", nsae);
        }

        try {
            this.PBKDF2_256 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            this.PBKDF2_384 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA384");
            this.PBKDF2_512 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512");
        } catch (NoSuchAlgorithmException nsae) {
            throw new DigestionException("An error occurred initializing KDF algorithms.", nsae);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#hash(byte[], com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public Digest hash (byte[] content, DigestionContext context) throws DigestionException {
        // The empty check happens here only. The stream overload accepts an empty stream and sends
        // it down the stretching path.
        if (content == null || content.length <= 0) {
            throw new IllegalArgumentException("Cannot calculate a hash given null or empty content.");
        }

        // The stream overload does all the work. An IOException from reading or closing the
        // wrapper is rethrown as a DigestionException.
        try (InputStream stream = new DestroyableByteArrayInputStream(content)) {
            return hash(stream, context);
        } catch (IOException ioe) {
            throw new DigestionException(ioe);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#hash(InputStream,
     *          com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public Digest hash (InputStream content, DigestionContext context) throws DigestionException {
        if (content == null) {
            throw new IllegalArgumentException("Cannot calculate a hash given a null content input stream.");
        }

        // Defaults used when no context is given: SHA-512 with PBKDF2-HMAC-SHA512 and a 64-byte
        // digest length, matching MAXIMUM in the metadata below.
        MessageDigest digest = this.SHA_512;
        SecretKeyFactory secretKeyFactory = this.PBKDF2_512;
        int digestLength = digest.getDigestLength();

        if (context != null) {
            // Strength maps to output length: MINIMUM gives 32 bytes, HIGH gives 48, and STANDARD
            // and MAXIMUM both give 64. A context whose strength is null makes this enum switch
            // throw NullPointerException.
            switch (context.getStrength()) {
                case HIGH:
                    digest = this.SHA_384;
                    secretKeyFactory = this.PBKDF2_384;
                    digestLength = digest.getDigestLength();
                    break;
                case STANDARD:
                case MAXIMUM:
                    digest = this.SHA_512;
                    secretKeyFactory = this.PBKDF2_512;
                    digestLength = digest.getDigestLength();
                    break;
                case MINIMUM:
                    digest = this.SHA_256;
                    secretKeyFactory = this.PBKDF2_256;
                    digestLength = digest.getDigestLength();
                    break;
                default:
                    throw new DigestionException("Unsupported hash strength specified.");
            }
        }

        // These are declared outside the try so the finally block can overwrite whichever of them
        // were filled, whether the method returns or throws.
        Digest result = null;
        byte[] digestHash = null;
        byte[] encodedContent = null;
        ByteBuffer wrappedEncodedContent = null;
        CharBuffer transcodedContent = null;
        byte[] stretchedValue = null;

        // Key Strength Cases (KSC) ...
        // If the content is shorter than the digest length of the chosen hashing algorithm, the content is stretched
        // with PBKDF2 before hashing.  If there is no context to reference, or it has no key stretch salt, the
        // stretching scheme is unknown and a digestion exception is thrown.

        try (DestroyableByteArrayOutputStream prefix = new DestroyableByteArrayOutputStream()) {
            // Stretching is assumed until the loop below has read at least digestLength bytes.
            boolean stretch = true;
            byte[] buffer = new byte[4096];
            int numRead = -1;

            // Reads whole chunks into prefix and stops as soon as it holds at least digestLength
            // bytes, so prefix may hold more. For example, with SHA-512 a single read of 4096
            // bytes ends the loop at once, and the rest of the stream is consumed later. The flag
            // stays true only if end of stream arrives first.
            while ((numRead = content.read(buffer)) >= 0) {
                prefix.write(buffer, 0, numRead);
                if (prefix.size() >= digestLength) {
                    stretch = false;
                    break;
                }
            }

            // Stretching needs a context, a non-empty stretch salt and a positive security factor.
            // The first two failures raise ContentLengthDigestionException and the third a plain
            // DigestionException, each before any PBKDF2 work is done.
            if (stretch) {
                if (context == null) {
                    throw new ContentLengthDigestionException(
                            "The content length is less than the block size.  Key stretching required but context was not supplied.");
                }
                if (context.getKeyStretchSalt() == null || context.getKeyStretchSalt().length <= 0) {
                    throw new ContentLengthDigestionException(
                            "The content length is less than the block size.  Key stretching required but context did not specify a key stretch salt.");
                }
                if (context.getKeyStretchSecurityFactor() <= 0) {
                    throw new DigestionException(
                            "The content length is less than the block size.  Key stretching required but security factor is invalid (less than or equal to 0.)");
                }

                // PBEKeySpec takes a char array as its password. The content bytes are therefore
                // Base64-encoded and the ASCII result decoded as UTF-8, which gives one char per
                // encoded byte and accepts any binary content.
                encodedContent = Base64.getEncoder().encode(prefix.toByteArray());
                wrappedEncodedContent = ByteBuffer.wrap(encodedContent);
                transcodedContent = StandardCharsets.UTF_8.decode(wrappedEncodedContent);
                // Iterations is defined by taking the security factor multiplied by the difference from the digest
                // length all squared.
                int iterations = context.getKeyStretchSecurityFactor() * (int) Math.pow((digestLength - prefix.size()), 2);
                // Worked example: for SHA-512 with 10 bytes of content and factor 2, iterations
                // are 2 × (64 − 10)² = 2 × 2916 = 5832. The requested key length is 8 × 64 = 512
                // bits, so the stretched value is as long as the digest. The shorter the content,
                // the more iterations it gets.
                PBEKeySpec spec = new PBEKeySpec(transcodedContent.array(), context.getKeyStretchSalt(), iterations, (8 * digestLength));
                stretchedValue = secretKeyFactory.generateSecret(spec).getEncoded();

                // The lock is needed because the MessageDigest field is shared across calls. The
                // reset discards any state left by an earlier call that threw midway. The salt
                // goes in before the stretched value, the same order generateMac uses when it
                // prepends.
                synchronized (digest) {
                    digest.reset();
                    if (context != null && context.getSalt() != null && context.getSalt().length > 0) {
                        digest.update(context.getSalt());
                    }
                    digest.update(stretchedValue);
                    digestHash = digest.digest();
                }
            } else {
                // The long-content path digests the salt, then the prefix already read, then the
                // rest of the stream. The whole remaining read happens while the lock is held, so
                // other hashes at the same strength wait for it.
                synchronized (digest) {
                    digest.reset();
                    if (context != null && context.getSalt() != null && context.getSalt().length > 0) {
                        digest.update(context.getSalt());
                    }
                    digest.update(prefix.toByteArray());
                    while ((numRead = content.read(buffer)) >= 0) {
                        digest.update(buffer, 0, numRead);
                    }

                    digestHash = digest.digest();
                }
            }

            // The metadata records exactly the settings that produced the hash. A null context is
            // recorded as MAXIMUM with no salts and factor 1, which matches the SHA-512 default
            // and lets getContextFromMetaData rebuild an equivalent context.
            TinkDigestionMetaData metaData = new TinkDigestionMetaData(this.cryptographyServices,
                    context != null ? context.getStrength() : HashStrength.MAXIMUM,
                            context != null ? context.getSalt() : null,
                                    context != null ? context.getKeyStretchSalt() : null,
                                            context != null ? context.getKeyStretchSecurityFactor() : 1);
            result = new BasicDigest(digestHash, metaData);

        } catch (IOException ioe) {
            throw new DigestionException("An error occurred reading content to hash.", ioe);
        } catch (InvalidKeySpecException ikse) {
            throw new DigestionException("An error occurred stretching content value.", ikse);
        } finally {
            // The working arrays are overwritten whether the method returns or throws.
            if (digestHash != null) {
                Arrays.fill(digestHash, (byte) 0);
            }
            if (encodedContent != null) {
                Arrays.fill(encodedContent, (byte) 0);
            }
            if (wrappedEncodedContent != null) {
                Arrays.fill(wrappedEncodedContent.array(), (byte) 0);
            }
            if (transcodedContent != null) {
                Arrays.fill(transcodedContent.array(), '0');
            }
            if (stretchedValue != null) {
                Arrays.fill(stretchedValue, (byte) 0);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#generateMac(com.sylerel.core.barricade.cryptography.key.Key,
     *          byte[], com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public Digest generateMac (Key key, byte[] content, DigestionContext context) throws DigestionException {
        // The key checks come before the content checks, so a bad key is reported even when
        // content is also invalid.
        if (key == null) {
            throw new IllegalArgumentException("Cannot generate a MAC given a null key.");
        }
        if (!(key instanceof WrappedKey) && !(key instanceof HybridWrappedKey)) {
            throw new DigestionException(
                    "Cannot generate MAC.  Only wrapped key and hybrid wrapped keys are supported for generate MAC.");
        }

        if (content == null || content.length <= 0) {
            throw new IllegalArgumentException("Cannot calculate a MAC given null or empty content.");
        }

        // Delegates to the stream overload, which repeats the key checks. An IOException from the
        // wrapper becomes a DigestionException.
        try (InputStream stream = new DestroyableByteArrayInputStream(content)) {
            return generateMac(key, stream, context);
        } catch (IOException ioe) {
            throw new DigestionException(ioe);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#generateMac(com.sylerel.core.barricade.cryptography.key.Key,
     *          InputStream, com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public Digest generateMac (Key key, InputStream content, DigestionContext context) throws DigestionException {
        if (key == null) {
            throw new IllegalArgumentException("Cannot generate a MAC given a null key.");
        }
        if (!(key instanceof WrappedKey) && !(key instanceof HybridWrappedKey)) {
            throw new DigestionException(
                    "Cannot generate MAC.  Only wrapped key and hybrid wrapped keys are supported for generate MAC.");
        }
        if (content == null) {
            throw new IllegalArgumentException("Cannot calculate a MAC given a null content input stream.");
        }

        // The lengths are fixed to the HMAC output sizes: 64 bytes for SHA-512, 48 for SHA-384 and
        // 32 for SHA-256. They decide both when stretching applies and the PBKDF2 output length.
        Mac mac = this.HMAC_512;
        SecretKeyFactory secretKeyFactory = this.PBKDF2_512;
        int digestLength = 64;

        if (context != null) {
            // The mapping is the same as in hash(), and a null strength on a non-null context
            // again fails in the switch.
            switch (context.getStrength()) {
                case HIGH:
                    mac = this.HMAC_384;
                    secretKeyFactory = this.PBKDF2_384;
                    digestLength = 48;
                    break;
                case STANDARD:
                case MAXIMUM:
                    mac = this.HMAC_512;
                    secretKeyFactory = this.PBKDF2_512;
                    digestLength = 64;
                    break;
                case MINIMUM:
                    mac = this.HMAC_256;
                    secretKeyFactory = this.PBKDF2_256;
                    digestLength = 32;
                    break;
                default:
                    throw new DigestionException("Unsupported mac strength specified.");
            }
        }

        // A null or UNSPECIFIED purpose only logs a warning. Any declared purpose other than
        // HASHING is rejected before the stream is read or the key is unwrapped.
        if (key.getPurpose() == null || key.getPurpose() == Key.Purpose.UNSPECIFIED) {
            LOG.warn(
                    "Generating MAC with a key without a specified purpose.  The key may be in use for an invalid purpose.");
        } else if (key.getPurpose() != Key.Purpose.HASHING) {
            throw new InvalidDigestionPurposeException(
                    "Attempting to generate MAC with a key declared with purpose \"" + key.getPurpose() + "\".");
        }

        Digest result = null;
        byte[] keyMaterial = null;
        SecretKeySpec keySpec = null;
        byte[] digestHash = null;
        byte[] encodedContent = null;
        ByteBuffer wrappedEncodedContent = null;
        CharBuffer transcodedContent = null;
        byte[] stretchedValue = null;

        // Key Strength Cases (KSC) ...
        // If the content is shorter than the digest length of the chosen MAC algorithm and the context specifies a
        // key stretch salt, the content is stretched with PBKDF2 before the MAC is computed.  Without such a context
        // the short content is used as is.

        try (DestroyableByteArrayOutputStream prefix = new DestroyableByteArrayOutputStream()) {
            // The prefix loop is the same as in hash(). It reads until digestLength bytes are
            // buffered or the stream ends.
            boolean stretch = true;
            byte[] buffer = new byte[4096];
            int numRead = -1;

            while ((numRead = content.read(buffer)) >= 0) {
                prefix.write(buffer, 0, numRead);
                if (prefix.size() >= digestLength) {
                    stretch = false;
                    break;
                }
            }

            // Raw key bytes are only available when the key's manager is an InternalKeyManager,
            // and they are zeroed in the finally block. The cast in the else branch relies on the
            // earlier check that the key is one of the two wrapped types.
            if (key instanceof WrappedKey) {
                WrappedKey wk = (WrappedKey) key;
                if (wk.getKeyManager() instanceof InternalKeyManager) {
                    keyMaterial = ((InternalKeyManager) wk.getKeyManager()).unwrapKey(wk);
                } else {
                    throw new DigestionException(
                            "Cannot generate MAC. The key manager for the key is not an internal key manager.");
                }
            } else {
                HybridWrappedKey hwk = (HybridWrappedKey) key;
                if (hwk.getKeyManager() instanceof InternalKeyManager) {
                    keyMaterial = ((InternalKeyManager) hwk.getKeyManager()).unwrapKey(hwk);
                } else {
                    throw new DigestionException(
                            "Cannot generate MAC. The key manager for the key is not an internal key manager.");
                }
            }

            // Unlike hash(), short content without a stretch salt does not throw. It falls to the
            // else branch and is MACed as it stands, and that branch does not mix in the context
            // salt.
            if (stretch) {
                if (context != null && context.getKeyStretchSalt() != null && context.getKeyStretchSalt().length > 0) {
                    if (context.getKeyStretchSecurityFactor() <= 0) {
                        throw new DigestionException(
                                "The content length is less than the block size.  Key stretching required but security factor is invalid (less than or equal to 0.)");
                    }

                    // The plain salt is read here and prepended after stretching, below.
                    byte[] salt = context.getSalt();

                    encodedContent = Base64.getEncoder().encode(prefix.toByteArray());
                    wrappedEncodedContent = ByteBuffer.wrap(encodedContent);
                    transcodedContent = StandardCharsets.UTF_8.decode(wrappedEncodedContent);
                    // Iterations is defined by taking the security factor multiplied by the difference from the digest
                    // length all squared.
                    int iterations = context.getKeyStretchSecurityFactor()
                            * (int) Math.pow((digestLength - prefix.size()), 2);
                    // Worked example: for MINIMUM (HMAC-SHA256, 32 bytes) with 20 bytes of content
                    // and factor 3, iterations are 3 × (32 − 20)² = 3 × 144 = 432, and PBKDF2
                    // returns 8 × 32 = 256 bits, which is 32 bytes.
                    PBEKeySpec spec = new PBEKeySpec(transcodedContent.array(), context.getKeyStretchSalt(), iterations,
                            (8 * digestLength));
                    stretchedValue = secretKeyFactory.generateSecret(spec).getEncoded();

                    byte[] saltedStretchedValue = null;

                    // Builds salt followed by the stretched value, the same byte order hash()
                    // feeds its digest. Without a salt the stretched array is used directly, so
                    // the finally block still wipes it.
                    if (salt != null && salt.length > 0) {
                        saltedStretchedValue = new byte[stretchedValue.length + salt.length];
                        System.arraycopy(salt, 0, saltedStretchedValue, 0, salt.length);
                        System.arraycopy(stretchedValue, 0, saltedStretchedValue, salt.length, stretchedValue.length);
                    } else {
                        saltedStretchedValue = stretchedValue;
                    }

                    // Init and doFinal run under one lock on the shared Mac, so another thread
                    // cannot re-key it between them. Each call installs its own key, so no key
                    // carries over between calls.
                    synchronized (mac) {
                        keySpec = new SecretKeySpec(keyMaterial, mac.getAlgorithm());
                        mac.init(keySpec);
                        digestHash = mac.doFinal(saltedStretchedValue);
                    }
                } else {
                    // Reached for short content when the context is null or has no stretch salt.
                    // Only the buffered prefix is authenticated.
                    LOG.debug(
                            "MAC generation requested for short content length.  Stretching would have been perfomed but the context is not present or condifgured for stretching.");

                    synchronized (mac) {
                        keySpec = new SecretKeySpec(keyMaterial, mac.getAlgorithm());
                        mac.init(keySpec);
                        digestHash = mac.doFinal(prefix.toByteArray());
                    }
                }
            } else {
                // The long-content path feeds salt, prefix and the rest of the stream while
                // holding the lock, as in hash().
                synchronized (mac) {
                    keySpec = new SecretKeySpec(keyMaterial, mac.getAlgorithm());
                    mac.init(keySpec);
                    if (context != null && context.getSalt() != null && context.getSalt().length > 0) {
                        mac.update(context.getSalt());
                    }
                    mac.update(prefix.toByteArray());
                    while ((numRead = content.read(buffer)) >= 0) {
                        mac.update(buffer, 0, numRead);
                    }

                    digestHash = mac.doFinal();
                }
            }

            // The metadata mirrors hash(): a null context is recorded as MAXIMUM, no salts, factor
            // 1.
            TinkDigestionMetaData metaData = new TinkDigestionMetaData(this.cryptographyServices,
                    context != null ? context.getStrength() : HashStrength.MAXIMUM,
                            context != null ? context.getSalt() : null,
                                    context != null ? context.getKeyStretchSalt() : null,
                                            context != null ? context.getKeyStretchSecurityFactor() : 1);
            result = new BasicDigest(digestHash, metaData);

        } catch (IOException ioe) {
            throw new DigestionException("An error occurred reading content to hash.", ioe);
        } catch (InvalidKeySpecException ikse) {
            throw new DigestionException("An error occurred stretching content value.", ikse);
        } catch (InvalidKeyException ike) {
            throw new DigestionException("An error occured creating Mac for generation.  Invalid key.", ike);
        } finally {
            // The unwrapped key material and every derived buffer are overwritten on success and
            // on every exception path.
            if (keyMaterial != null) {
                Arrays.fill(keyMaterial, (byte) 0);
            }
            if (digestHash != null) {
                Arrays.fill(digestHash, (byte) 0);
            }
            if (encodedContent != null) {
                Arrays.fill(encodedContent, (byte) 0);
            }
            if (wrappedEncodedContent != null) {
                Arrays.fill(wrappedEncodedContent.array(), (byte) 0);
            }
            if (transcodedContent != null) {
                Arrays.fill(transcodedContent.array(), '0');
            }
            if (stretchedValue != null) {
                Arrays.fill(stretchedValue, (byte) 0);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#verify(com.sylerel.core.barricade.cryptography.crypto.digest.Digest,
     *          byte[], com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public DigestVerification verify (Digest hash, byte[] content, DigestionContext context)
            throws DigestionException {
        // Empty content is rejected here. A null digest is left to the stream overload to reject.
        if (content == null || content.length <= 0) {
            throw new IllegalArgumentException("Cannot calculate a hash given null or empty content.");
        }

        try (InputStream stream = new DestroyableByteArrayInputStream(content)) {
            return verify(hash, stream, context);
        } catch (IOException ioe) {
            throw new DigestionException(ioe);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#verify(com.sylerel.core.barricade.cryptography.crypto.digest.Digest,
     *          InputStream, com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public DigestVerification verify (Digest digest, InputStream content, DigestionContext context)
            throws DigestionException {
        if (digest == null) {
            throw new IllegalArgumentException("Cannot verify a hash given a null digest for comparison.");
        }
        if (content == null) {
            throw new IllegalArgumentException("Cannot verify a hash given null content stream for comparison.");
        }

        // Recomputes with the caller's context, not with the strength stored in the digest. The
        // context must therefore reproduce the original settings, which getContextFromMetaData on
        // the stored metadata provides.
        Digest testDigest = hash(content, context);
        byte[] lhsHash = digest.getHash();
        byte[] rhsHash = testDigest.getHash();
        // MessageDigest.isEqual returns false for arrays of different lengths, so a digest made at
        // another strength yields a failed verification rather than an exception.
        return new BasicDigestVerification(MessageDigest.isEqual(lhsHash, rhsHash));
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#verify(com.sylerel.core.barricade.cryptography.key.Key,
     *          com.sylerel.core.barricade.cryptography.crypto.digest.Digest, byte[],
     *          com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public DigestVerification verify (Key key, Digest authenticationCode, byte[] data,
            DigestionContext context) throws DigestionException {
        // The key and purpose checks are repeated inside generateMac, so an unspecified purpose is
        // logged twice on this path.
        if (key == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null key.");
        }
        if (!(key instanceof WrappedKey) && !(key instanceof HybridWrappedKey)) {
            throw new DigestionException(
                    "Cannot verify MAC.  Only wrapped key and hybrid wrapped keys are supported for MAC verification.");
        }

        if (authenticationCode == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null MAC for comparison.");
        }
        // A stored MAC with no hash bytes is rejected up front instead of being compared.
        if (authenticationCode.getHash() == null || authenticationCode.getHash().length <= 0) {
            throw new IllegalArgumentException(
                    "Cannot verify a MAC given a MAC with a null or empty hash for comparison.");
        }

        if (data == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null data input stream for comprison.");
        }

        if (key.getPurpose() == null || key.getPurpose() == Key.Purpose.UNSPECIFIED) {
            LOG.warn(
                    "Verifying MAC with a key without a specified purpose.  The key may be in use for an invalid purpose.");
        } else if (key.getPurpose() != Key.Purpose.HASHING) {
            throw new InvalidDigestionPurposeException(
                    "Attempting to verifyMac with a key declared with purpose \"" + key.getPurpose() + "\".");
        }

        // Recomputes through the byte-array generateMac, which also rejects an empty data array
        // with IllegalArgumentException. The stored and fresh codes must match in both length and
        // bytes.
        return new BasicDigestVerification(MessageDigest.isEqual(authenticationCode.getHash(),
                this.generateMac(key, data, context).getHash()));
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sylerel.core.barricade.cryptography.crypto.digest.Digestor#verify(com.sylerel.core.barricade.cryptography.key.Key,
     *          com.sylerel.core.barricade.cryptography.crypto.digest.Digest, InputStream,
     *          com.sylerel.core.barricade.cryptography.crypto.digest.DigestionContext)
     */
    @Override
    public DigestVerification verify (Key key, Digest authenticationCode, InputStream data,
            DigestionContext context) throws DigestionException {
        // The same validation as the byte-array MAC verify, applied before the stream is touched.
        if (key == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null key.");
        }
        if (!(key instanceof WrappedKey) && !(key instanceof HybridWrappedKey)) {
            throw new DigestionException(
                    "Cannot verify MAC.  Only wrapped key and hybrid wrapped keys are supported for MAC verification.");
        }

        if (authenticationCode == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null MAC for comparison.");
        }
        if (authenticationCode.getHash() == null || authenticationCode.getHash().length <= 0) {
            throw new IllegalArgumentException(
                    "Cannot verify a MAC given a MAC with a null or empty hash for comparison.");
        }

        if (data == null) {
            throw new IllegalArgumentException("Cannot verify a MAC given a null data input stream for comprison.");
        }

        if (key.getPurpose() == null || key.getPurpose() == Key.Purpose.UNSPECIFIED) {
            LOG.warn(
                    "Verifying MAC with a key without a specified purpose.  The key may be in use for an invalid purpose.");
        } else if (key.getPurpose() != Key.Purpose.HASHING) {
            throw new InvalidDigestionPurposeException(
                    "Attempting to verifyMac with a key declared with purpose \"" + key.getPurpose() + "\".");
        }

        // Recomputes the MAC over the stream with the caller's context. The context must carry the
        // original strength, salt, stretch salt and factor for a genuine code to match.
        return new BasicDigestVerification(MessageDigest.isEqual(authenticationCode.getHash(),
                this.generateMac(key, data, context).getHash()));
    }

    protected TinkCryptographyServices getCryptographyServices () {
        return this.cryptographyServices;
    }

    /**
     * Inverts the metadata written by hash and generateMac into a context. It picks a constructor
     * by which of the plain salt and the stretch salt are non-empty, so the security factor is
     * carried over only when a stretch salt is present. A null strength falls to the final branch
     * and raises DigestionException.
     */
    public DigestionContext getContextFromMetaData (DigestionMetaData metadata) throws DigestionException {
        if (metadata == null) {
            throw new IllegalArgumentException("Cannot create a Tink digestion context given null meta-data");
        }
        if (!(metadata instanceof TinkDigestionMetaData)) {
            throw new IllegalArgumentException(
                    "Cannot create a Tink digestion context given a meta-data that is not of the Tink type.");
        }

        // Example: metadata from a hash made with a null context holds MAXIMUM and no salts, so
        // this first branch returns a context built from the strength alone.
        if (metadata.getStrength() != null && (metadata.getSalt() == null || metadata.getSalt().length <= 0)
                && (metadata.getKeyStretchSalt() == null || metadata.getKeyStretchSalt().length <= 0)) {
            return new BasicDigestionContext(metadata.getStrength());
        } else if (metadata.getStrength() != null && metadata.getSalt() != null && metadata.getSalt().length > 0
                && (metadata.getKeyStretchSalt() == null || metadata.getKeyStretchSalt().length <= 0)) {
            return new BasicDigestionContext(metadata.getStrength(), metadata.getSalt());
        } else if (metadata.getStrength() != null && (metadata.getSalt() == null || metadata.getSalt().length <= 0)
                && metadata.getKeyStretchSalt() != null && metadata.getKeyStretchSalt().length > 0) {
            return new BasicDigestionContext(metadata.getStrength(), metadata.getKeyStretchSalt(),
                    metadata.getKeyStretchSecurityFactor());
        } else if (metadata.getStrength() != null && metadata.getSalt() != null && metadata.getSalt().length > 0
                && metadata.getKeyStretchSalt() != null && metadata.getKeyStretchSalt().length > 0) {
            return new BasicDigestionContext(metadata.getStrength(), metadata.getSalt(), metadata.getKeyStretchSalt(),
                    metadata.getKeyStretchSecurityFactor());
        } else {
            throw new DigestionException(
                    "Cannot create a Tink digestion context from given meta-data.  The meta-data does not contain a matching combination of rquired properties.");
        }
    }
}
