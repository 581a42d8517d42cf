/*
 * Signs and verifies content with three JCA Signature objects that each instance creates once:
 * SHA256withECDSA, SHA384withECDSA and SHA256withRSA. The byte-array overloads copy their input
 * into a stream and hand it to the stream overloads. Signing unwraps the key through its
 * InternalKeyManager, parses the material as PrivateKeyInfo and builds a JCE private key from it.
 * It then picks a Signature by algorithm and curve and returns the raw signature with
 * TinkSignatureMetaData recording the hash strength. Verification builds a JCE public key from
 * X.509 key material and picks a Signature by algorithm and encoded key length.
 */
package com.sylerel.core.barricade.cryptography.tink.signature;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.digest.DigestionException;
import com.sylerel.core.barricade.cryptography.crypto.encryption.EncryptionException;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signatory;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureMetaData;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureVerification;
import com.sylerel.core.barricade.cryptography.crypto.signature.SigningException;
import com.sylerel.core.barricade.cryptography.crypto.signature.impl.BasicSignature;
import com.sylerel.core.barricade.cryptography.crypto.signature.impl.BasicSignatureContext;
import com.sylerel.core.barricade.cryptography.crypto.signature.internal.BasicSignatureVerification;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.key.EllipticCurvePublicKey;
import com.sylerel.core.barricade.cryptography.key.HybridWrappedKey;
import com.sylerel.core.barricade.cryptography.key.Key;
import com.sylerel.core.barricade.cryptography.key.PublicKey;
import com.sylerel.core.barricade.cryptography.key.RSAPublicKey;
import com.sylerel.core.barricade.cryptography.key.WrappedKey;
import com.sylerel.core.barricade.cryptography.key.internal.InternalKeyManager;
import com.sylerel.core.barricade.cryptography.tink.TinkCryptographyServices;
import com.sylerel.core.barricade.cryptography.util.impl.DestroyableByteArrayInputStream;
import com.sylerel.core.barricade.cryptography.util.internal.asn1.PrivateKeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>TinkSignatory</code> implementation of a <code>Signatory</code>.
 */
@Deprecated
public final class TinkSignatory implements Signatory {
	private static final Logger LOG = LoggerFactory.getLogger(TinkSignatory.class);
	
	/**
	 * These Signature objects are shared by every call on this instance. A JCA Signature keeps
	 * state between its init call and sign or verify, so each use holds a lock on the object for
	 * the whole cycle.
	 */
	private final Signature ECDSA_256;
	private final Signature ECDSA_384;
	private final Signature RSA_256;
	private final TinkCryptographyServices cryptographyServices;
	
	/**
	 * Creates a new Tink signatory.
	 * 
	 * @param cryptographyServices The parent cryptography services implementation instantiating this object.
	 */
	public TinkSignatory(TinkCryptographyServices cryptographyServices) {
		if(cryptographyServices == null){
			throw new IllegalArgumentException("Cannot create a Tink signatory given a null parent cryptography services.");
		}
		this.cryptographyServices = cryptographyServices;
		// Construction fails at once if the provider lacks an algorithm, so a built instance
		// always has all three Signature objects. Both exception types are rethrown as
		// DigestionException.
		try {
			LOG.info("Creating ECDSA signature instances.");
			ECDSA_256 = Signature.getInstance("SHA256withECDSA");
			ECDSA_384 = Signature.getInstance("SHA384withECDSA");
		} catch (NoSuchAlgorithmException nsae) {
			throw new DigestionException("An error occurred initializing elliptic curve signing algorithms.", nsae);
		} catch (CryptographyException ce){
			throw new DigestionException("An error occurred initializing elliptic curve signing algorithms.", ce);
		}
		
		try {
			LOG.info("Creating RSA signature instances.");
			RSA_256 = Signature.getInstance("SHA256withRSA");
		} catch (NoSuchAlgorithmException nsae) {
			throw new DigestionException("An error occurred initializing RSA signing algorithms.", nsae);
		} catch (CryptographyException ce){
			throw new DigestionException("An error occurred initializing RSA signing algorithms.", ce);
		}

	}

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.Signatory#sign(com.sylerel.core.barricade.cryptography.key.Key, byte[], com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext)
	 */
	public com.sylerel.core.barricade.cryptography.crypto.signature.Signature sign(Key key, byte[] content, SignatureContext context) throws SigningException {
		// An empty array is rejected here, although the stream overload would accept an empty
		// stream.
		if(content == null || content.length == 0){
			throw new IllegalArgumentException("Cannot sign null content.");
		}
		
		// The copy, not the caller's array, backs the stream. Try-with-resources closes the stream
		// after signing returns or throws, and the IOException catch also covers a failure in that
		// close.
		try(InputStream stream = new DestroyableByteArrayInputStream(Arrays.copyOf(content,content.length))){
			return this.sign(key, stream, context);
		} catch (IOException ioe) {
			throw new SigningException("An error occurred signing content.", ioe);
		}
	}

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.Signatory#sign(com.sylerel.core.barricade.cryptography.key.Key, java.io.InputStream, com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext)
	 */
	public com.sylerel.core.barricade.cryptography.crypto.signature.Signature sign(Key key, InputStream content, SignatureContext context) throws SigningException {
		if(key == null){
			throw new IllegalArgumentException("Cannot create a signature given a null key.");
		}
		
		if(content == null){
			throw new IllegalArgumentException("Cannot create a signature given null content.");
		}

		// A null or UNSPECIFIED purpose only logs a warning. Any other purpose except SIGNING is
		// refused before the key is unwrapped.
		if(key.getPurpose() == null || key.getPurpose() == Key.Purpose.UNSPECIFIED){
			LOG.warn("Signing a key without a specified purpose. The key may be in use for an invalid purpose.");
		} else if(key.getPurpose() != Key.Purpose.SIGNING){
			throw new SigningException("Attempting to generate signature with a key declared with purpose \""+key.getPurpose()+"\".");
		}
		
		PrivateKeyInfo pki = null;
		PrivateKey pk = null;
		Signature signatory = null;
		HashStrength hashStrength = null;
		// The finally block closes the parsed key info once the JCE key is built. It also does so
		// when an unsupported algorithm or curve throws.
		try {
			pki = getPrivateKeyInfo(key);
			pk = getJcePrivateKey(pki);
			// The algorithm decides both the Signature and the recorded strength. For example, an
			// RSA key gets SHA256withRSA with MINIMUM, and an EC key on the 1.3.132.0.34 curve
			// gets SHA384withECDSA with HIGH.
			if("RSA".equals(pk.getAlgorithm())){
				signatory = RSA_256;
				hashStrength = HashStrength.MINIMUM;
			} else if("EC".equals(pk.getAlgorithm())){
				// The curve comes from the PKCS#8 algorithm parameters, not from the JCE key
				// object.
				String curveOid = pki.getAlgorithmParametersString();
				// secp256r1
				if("1.2.840.10045.3.1.7".equals(curveOid)){
					signatory = ECDSA_256;
					hashStrength = HashStrength.MINIMUM;
				// secp384r1
				} else if("1.3.132.0.34".equals(curveOid)){
					signatory = ECDSA_384;
					hashStrength = HashStrength.HIGH;
				} else {
					throw new SigningException("Unknown curve \""+curveOid+"\". Only 1.2.840.10045.3.1.7 (secp256r1) and 1.3.132.0.34 (secp384r1) are supported.");
				}
			} else {
				throw new SigningException("Received a private key with unknown algorithm type \""+pk.getAlgorithm()+"\".");
			}
		} finally {
			if(pki != null){
				pki.close();
			}
		}
		
		// From here on, signatory, pk and hashStrength are set, because every branch that leaves
		// them null throws.
		byte[] rawSignature = null;
		byte[] buffer = null;
		// The lock keeps threads that share this instance from mixing their content into one
		// digest state between initSign and sign.
		synchronized (signatory) {
			try{
				// initSign resets the object, so no data left by an earlier call reaches this
				// signature.
				signatory.initSign(pk);
				buffer = new byte[4096];
				// The loop stops only when read returns -1. For example, a 10,000-byte stream
				// feeds updates of 4096, 4096 and 1808 bytes.
				for(int numRead = -1; (numRead = content.read(buffer)) >= 0;){
					signatory.update(buffer, 0, numRead);
				}
				rawSignature = signatory.sign();
			} catch (InvalidKeyException ike){
				throw new SigningException("An error occurred signing content.", ike);
			} catch (SignatureException se){
				throw new SigningException("An error occurred signing content", se);
			} catch (IOException ioe) {
				throw new SigningException("An error occurred signing content.", ioe);
			} finally {
				if(buffer != null){
					Arrays.fill(buffer,(byte)0);
				}
			}
		}
		
		// The metadata carries the strength chosen above, so getContextFromMetaData can later
		// rebuild a matching context.
		TinkSignatureMetaData metaData = new TinkSignatureMetaData(this.cryptographyServices, hashStrength);
		
		return new BasicSignature(rawSignature, metaData);
	}

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.Signatory#verify(com.sylerel.core.barricade.cryptography.key.Key, com.sylerel.core.barricade.cryptography.crypto.signature.Signature, byte[], com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext)
	 */
	public SignatureVerification verify(Key key, com.sylerel.core.barricade.cryptography.crypto.signature.Signature signature, byte[] content, SignatureContext context) throws SigningException {
		if(signature == null){
			throw new IllegalArgumentException("Cannot verify a signature given a null signature for comparison.");
		}
		
		// As in the byte-array sign, empty content is rejected here even though the stream
		// overload would accept it.
		if(content == null || content.length == 0){
			throw new IllegalArgumentException("Cannot verify a signature given null or empty content for comparison.");
		}

		// The copy backs a stream that is closed after verification. A close failure surfaces as a
		// SigningException.
		try (InputStream stream = new DestroyableByteArrayInputStream(Arrays.copyOf(content,content.length))){
			return this.verify(key, signature, stream, context);
		} catch (IOException ioe) {
			throw new SigningException("An error occurred siging content.", ioe);
		}
	}

	/**
	 * @see com.sylerel.core.barricade.cryptography.crypto.signature.Signatory#verify(com.sylerel.core.barricade.cryptography.key.Key, com.sylerel.core.barricade.cryptography.crypto.signature.Signature, java.io.InputStream, com.sylerel.core.barricade.cryptography.crypto.signature.SignatureContext)
	 */
	public SignatureVerification verify(Key key, com.sylerel.core.barricade.cryptography.crypto.signature.Signature signature, InputStream content, SignatureContext context) throws SigningException {
		if(key == null){
			throw new IllegalArgumentException("Cannot verify a signature given a null key.");
		}
		
		// Only the PublicKey type is checked here. getJcePublicKey narrows this further to the RSA
		// and elliptic curve subtypes.
		if(!(key instanceof PublicKey)){
			throw new IllegalArgumentException("Cannot verify a signature with a key that is not a public key type.");
		}
		
		if(signature == null){
			throw new IllegalArgumentException("Cannot verify signature given a null signature to compare against.");
		}
		
		if(content == null){
			throw new IllegalArgumentException("Cannot verify a signature given null comparison content.");
		}
		
		// The purpose rule is the same as in signing: null or UNSPECIFIED warns, and any purpose
		// other than SIGNING throws.
		if(key.getPurpose() == null || key.getPurpose() == Key.Purpose.UNSPECIFIED){
			LOG.warn("Verifyiing a key without a specified purpose. The key may be in use for an invalid purpose.");
		} else if(key.getPurpose() != Key.Purpose.SIGNING){
			throw new SigningException("Attempting to verify signature with a key declared with purpose \""+key.getPurpose()+"\".");
		}
		
		java.security.PublicKey pk = getJcePublicKey((PublicKey)key);
		Signature signatory = null;
		if("RSA".equals(pk.getAlgorithm())){
			signatory = RSA_256;
		} else if("EC".equals(pk.getAlgorithm())){
			// Encoded 256-bit curve keys are shorter than 96 bytes; larger ones are treated as 384-bit.
			if(pk.getEncoded().length < 96){
				signatory = ECDSA_256;
			} else {
				signatory = ECDSA_384;
			}
		} else {
			throw new SigningException("Received a public key with unknown algorithm type \""+pk.getAlgorithm()+"\".");
		}
		boolean valid = false;
		byte[] buffer = null;
		// The lock spans initVerify through verify so that concurrent calls cannot interleave
		// updates on the shared object.
		synchronized (signatory) {
			try {
				signatory.initVerify(pk);
				buffer = new byte[4096];
				for(int numRead = -1; (numRead = content.read(buffer)) >= 0;){
					signatory.update(buffer, 0, numRead);
				}
				// verify returns false for a well-formed signature that does not match the content
				// or key.
				valid = signatory.verify(signature.getSignature());
			} catch (InvalidKeyException ike) {
				// A key the Signature cannot use is an error, not a failed verification.
				throw new SigningException("An error occurred verifying content.", ike);
			} catch (SignatureException se) {
				// A signature the Signature object cannot process is reported as not valid instead
				// of as an error. The finally block still zeroes the buffer before this value is
				// returned.
				return new BasicSignatureVerification(false);
			} catch (IOException ioe) {
				throw new SigningException("An error occurred verifying content.", ioe);
			} finally {
				if(buffer != null){
					Arrays.fill(buffer, (byte)0);
				}
			}
		}
		
		return new BasicSignatureVerification(valid);
	}

	/**
	 * Gets the cryptography services instantiating this object.
	 * 
	 * @return The cryptography services instantiating this object.
	 */
	protected TinkCryptographyServices getCryptographyServices(){
		return this.cryptographyServices;
	}
	
    /**
     * Chooses a KeyFactory by the Barricade key subtype and decodes the key material as an X.509
     * SubjectPublicKeyInfo. A null key or an unsupported subtype throws EncryptionException, and
     * factory or decoding failures throw DigestionException.
     */
    private java.security.PublicKey getJcePublicKey(PublicKey key) throws DigestionException {
        if (key == null)
        {
            throw new EncryptionException("Cannot create JCE secret key given a null key.");
        }
        KeyFactory kf = null;
        try
        {
            if(key instanceof RSAPublicKey){
                kf = KeyFactory.getInstance("RSA");
            } else if(key instanceof EllipticCurvePublicKey){
            	kf = KeyFactory.getInstance("EC");
            } else {
            	throw new EncryptionException("Cannot create a JCE public key from a Barricade key of type \""+key.getClass().getName()+"\".");
            }
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new DigestionException("An error occurred getting a public key factory for the public key.", nsae);
        }
        
        // If the material is not valid X.509 encoding for the chosen algorithm, generatePublic
        // throws, and that surfaces as DigestionException.
        EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key.getKeyMaterial());
        try {
			return kf.generatePublic(publicKeySpec);
		} catch (InvalidKeySpecException ikse) {
			throw new DigestionException("An error occurred creating a JCE public key from the given key material", ikse);
		}
    }
	
    /**
     * Chooses a KeyFactory from the algorithm OID inside the parsed key info, then passes the
     * info's encoding to it as PKCS#8. An unknown OID throws EncryptionException before any
     * decoding is attempted.
     */
    private PrivateKey getJcePrivateKey(PrivateKeyInfo keyInfo) throws DigestionException {
        if (keyInfo == null)
        {
            throw new IllegalArgumentException("Cannot get a JCE private key given null key info.");
        }
        String algorithmId = keyInfo.getAlgorithmString();
        KeyFactory kf = null;
        try
        {
            // rsaEncryption
            if("1.2.840.113549.1.1.1".equals(algorithmId)){
                kf = KeyFactory.getInstance("RSA");
            // id-ecPublicKey
            } else if("1.2.840.10045.2.1".equals(algorithmId)){
            	kf = KeyFactory.getInstance("EC");
            } else {
            	throw new EncryptionException("Cannot create a JCE private key from Barricade key.  The algorithm \""+algorithmId+"\" is unknown.");
            }
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new DigestionException("An error occurred getting a private key factory for the private key.", nsae);
        }
        
        try {
        	// The key info is re-encoded rather than using the unwrapped bytes, so the factory
        	// sees the structure that PrivateKeyInfo parsed.
        	EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyInfo.getEncoded());
			return kf.generatePrivate(privateKeySpec);
		} catch (InvalidKeySpecException ikse) {
			throw new DigestionException("An error occurred creating a JCE private key from the given key material",ikse);
		}
    }

	/**
	 * Accepts only WrappedKey and HybridWrappedKey whose key manager is an InternalKeyManager. The
	 * manager unwraps the raw key material, which is then parsed as PrivateKeyInfo. Each branch
	 * casts to its own key type so the matching unwrapKey overload is called. Callers must close
	 * the returned info, as sign does.
	 */
	private PrivateKeyInfo getPrivateKeyInfo(Key key) throws DigestionException {
        if (key == null)
        {
            throw new EncryptionException("Cannot create JCE secret key given a null key.");
        }
        if(!(key instanceof WrappedKey) && !(key instanceof HybridWrappedKey)){
        	throw new EncryptionException("Cannot get JCE secret key.  Only wrapped key and hybrid wrapped keys are supported for encryption.");
        }
        
        byte[] keyMaterial = null;
        if(key instanceof WrappedKey){
        	WrappedKey wk = (WrappedKey)key;
        	if(!(wk.getKeyManager() instanceof InternalKeyManager)){
        		throw new EncryptionException("Cannot get JCE secret key. The key maager for the key is not an internal key manager.");
        	}
        	keyMaterial = ((InternalKeyManager)wk.getKeyManager()).unwrapKey(wk);
        } else {
        	HybridWrappedKey hwk = (HybridWrappedKey)key;
				if(!(hwk.getKeyManager() instanceof InternalKeyManager)){
					throw new EncryptionException("Cannot get JCE secret key. The key maager for the key is not an internal key manager.");
				}
        	keyMaterial = ((InternalKeyManager)hwk.getKeyManager()).unwrapKey(hwk);
        }
        return PrivateKeyInfo.getInstance(keyMaterial);
	}
    
    /**
     * Rebuilds a context from metadata that this class produced. Only TinkSignatureMetaData with a
     * non-null strength is accepted. The context carries just that strength, so metadata from
     * sign, which holds MINIMUM or HIGH, comes back as a context with the same strength.
     */
    @Override
	public SignatureContext getContextFromMetaData(SignatureMetaData metadata) throws SigningException {
		if(metadata == null){
			throw new IllegalArgumentException("Cannot create a JCE signature context given null meta-data");
		}
		if(!(metadata instanceof TinkSignatureMetaData)){
			throw new IllegalArgumentException("Cannot create a JCE signature context given a meta-data that is not of the Tink type.");
		}
		
		if(metadata.getStrength() == null){
			throw new SigningException("Cannot create a JCE signature context given a meta-data with a null strength.");
		}
	
		return new BasicSignatureContext(metadata.getStrength());
	}
}
