package com.sylerel.core.barricade.cryptography.crypto.internal;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.digest.Digestor;
import com.sylerel.core.barricade.cryptography.crypto.encryption.Encryptor;
import com.sylerel.core.barricade.cryptography.crypto.signature.Signatory;
import com.sylerel.core.barricade.cryptography.crypto.util.CSPRNG;
import com.sylerel.core.barricade.cryptography.crypto.util.internal.SecureRandomCSPRNG;
import com.sylerel.core.barricade.cryptography.internal.Decoder;
import com.sylerel.core.barricade.cryptography.internal.DecodingException;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.DigestionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.EncryptionMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.serialization.internal.SignatureMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.Identifier;
import com.sylerel.core.barricade.cryptography.util.Version;
import com.sylerel.core.barricade.cryptography.util.internal.BarricadeEncoding;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;
import com.sylerel.core.barricade.cryptography.util.internal.SimpleVersion;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;

/**
 * Abstract implementation of cryptography services.
 */
public abstract class AbstractCryptographyServices implements CryptographyServices, Decoder
{
    private final Identifier identifier;
    private final Version version;
    private Encryptor encryptor;
    private Digestor digestor;
    private Signatory signatory;
    /**
     * Field initializers run before the constructor body, so the random generator and annotations
     * already exist when initialize runs.
     */
    private final CSPRNG csprng = new SecureRandomCSPRNG();
    private final BasicAnnotations annotations = new BasicAnnotations();

    /**
     * Constructor.
     * 
     * @param identifier The cryptography services' identifier.
     * @param version The cryptography services' version.
     * 
     * @throws IllegalArgumentException Thrown if identifier or version are null.
     * @throws CryptographyException Thrown if an error occurs initializing cryptography services.
     */
    protected AbstractCryptographyServices (Identifier identifier, Version version) throws CryptographyException
    {
        // Verify identifier was provided.
        if (identifier == null)
            throw new IllegalArgumentException ("Cannot create an abstract cryptography services given a null identifier.");

        // Verify version was provided.
        if (version == null)
            throw new IllegalArgumentException ("Cannot create an abstract cryptography services given a null version.");
        
        // Set state.
        this.identifier = identifier;
        // Identifier and version are assigned before initialize, so subclasses may use
        // getIdentifier and getVersion there.
        this.version = version;
        
        // Initialize.
        this.initialize ();
    }
    
    /**
     * Initialize the cryptography services.
     * 
     * @throws CryptographyException Thrown if an error occurs initializing the cryptography services.
     */
    protected abstract void initialize () throws CryptographyException;
    
    /**
     * Returns the identifier for the cryptography services.
     */
    public Identifier getIdentifier ()
    {
        return this.identifier;
    }
    
    /**
     * Returns the version of the cryptography services and the encoding it produces and accepts.
     */
    public Version getVersion ()
    {
        return this.version;
    }
    
    /**
     * Returns the encryptor for the cryptography services.
     */
    public Encryptor getEncryptor () throws CryptographyException
    {
        // Returns null until a subclass calls setEncryptor, normally from initialize. The same
        // holds for the digestor and signatory.
        return this.encryptor;
    }
    
    /**
     * Set the service's encryptor.
     * 
     * @param encryptor The service's encryptor.
     * 
     * @throws IllegalArgumentException Thrown if encryptor is null.
     */
    protected void setEncryptor (Encryptor encryptor)
    {
        // Verify encryptor was provided.
        if (encryptor == null)
            throw new IllegalArgumentException ("Cannot set a null encryptor.");

        this.encryptor = encryptor;
    }
    
    /**
     * Returns the digestor for the cryptography services.
     */
    public Digestor getDigestor () throws CryptographyException
    {
        return this.digestor;
    }
    
    /**
     * Set the service's digestor.
     * 
     * @param digestor The service's digestor.
     * 
     * @throws IllegalArgumentException Thrown if digestor is null.
     */
    protected void setDigestor (Digestor digestor)
    {
        // Verify digestor was provided.
        if (digestor == null)
            throw new IllegalArgumentException ("Cannot set a null digestor.");
        
        this.digestor = digestor;
    }
    
    /**
     * Returns the signatory for the cryptography services.
     */
    public Signatory getSignatory () throws CryptographyException
    {
        return this.signatory;
    }
    
    /**
     * Set the service's signatory.
     * 
     * @param signatory The service's signatory.
     * 
     * @throws IllegalArgumentException Thrown if signatory is null.
     */
    protected void setSignatory (Signatory signatory)
    {
        // Verify signatory was provided.
        if (signatory == null)
            throw new IllegalArgumentException ("Cannot set a null signatory.");
        
        this.signatory = signatory;
    }
    
    /**
     * Returns a secure random instance.
     */
    public CSPRNG getSecureRandom () throws CryptographyException
    {
        return this.csprng;
    }

    /**
     * Returns the annotations for the cryptography services.
     */
    public Annotations getAnnotations ()
    {
        // Returns the live collection, so annotations added later through addAnnotation are
        // visible to earlier callers.
        return this.annotations;
    }
    
    /**
     * Adds an annotation to the cryptography services.
     * 
     * @param key The annotation's name.
     * @param value The annotation's value.
     * @param persistIndefinitely True if the annotation should persist indefinitely, otherwise false.
     * 
     * @throws IllegalArgumentException Thrown if key is null or empty.
     */
    protected void addAnnotation (String key, String value, boolean persistIndefinitely)
    {
        // Verify valid key.
        if (key == null || key.isEmpty ())
            throw new IllegalArgumentException ("Cannot add an annotation with a null or empty key.");
        
        // Add the annotation.
        this.annotations.addAnnotation (new BasicAnnotation (key, value, persistIndefinitely));
    }
    
    /**
     * Checks whether a decoder will accept the provided encoding.
     * 
     * @param encoding The encoding to check.
     * 
     * @return True if the provided encoding will be accepted by the decoder, otherwise false.
     * 
     * @throws DecodingException Thrown if an error occurs checking encoding.
     */
    public boolean acceptsEncoding (Encoding encoding) throws DecodingException
    {
        // Verify encoding is not null.
        if (encoding == null)
            return false;
        
        // Verify encoding is a barricade encoding.
        if (!(encoding instanceof BarricadeEncoding))
            return false;
        
        // Only BarricadeEncoding instances reach this point. Their envelope must name this
        // service's identifier, and its declared version must be no newer than this service's
        // version.
        BarricadeEnvelope envelope = ((BarricadeEncoding) encoding).getEnvelope ();
        
        // Verify decoder id matches.
        if (this.getIdentifier ().getUUID () != envelope.getDecoderId ())
            return false;

        // Verify declared version is less than or equal to this decoder version.
        if (envelope.getDecoderVersion () != null && !envelope.getDecoderVersion ().isEmpty () && this.getVersion ().compareTo (new SimpleVersion (envelope.getDecoderVersion ())) < 0)
            return false;
        
        // Verify buffer type can be decoded by this decoder.
        switch (envelope.getBufferType())
        {
            // Only the three meta-data buffer types are accepted; they are the same ones decode
            // can parse.
            case ENCRYPTION_META_DATA:
            case DIGESTION_META_DATA:
            case SIGNATURE_META_DATA:
            {
                return true;
            }
            
            // Any other buffer type yields false rather than an exception, unlike decode.
            default:
            {
                return false;
            }
        }
    }
    
    /**
     * Decode the provided encoding to the requested type.
     * 
     * @param encoding The encoding to decode.
     * @param type The type to decode to.
     * 
     * @return The decoded encoding.
     * 
     * @throws DecodingException Thrown if a serious error occurs decoding the encoding.
     */
    public <T> T decode (Encoding encoding, Class<T> type)
        throws DecodingException
    {
    	// Verify encoding is not null.
    	if (encoding == null)
    		throw new IllegalArgumentException ("Cannot decode a null value.");
    	
    	// Verify type is not null.
    	if (type == null)
    		throw new IllegalArgumentException ("Cannot decode to a null type.");
    	
        // Cast to a barricade encoding.
        BarricadeEnvelope envelope = null;
        
        // A BarricadeEncoding already carries its parsed envelope. Any other encoding must hold
        // the serialized envelope bytes, such as those produced by
        // AbstractSignatureMetaData.getEncoding.
        if (encoding instanceof BarricadeEncoding)
            envelope = ((BarricadeEncoding) encoding).getEnvelope();
        else
        {
            // Otherwise, attempt to interpret as an envelope itself.
            try
            {
                // The whole encoded value is parsed as an envelope, not as the inner buffer.
                envelope = BarricadeEnvelope.parseFrom (encoding.getEncodedValue ());
            }
            catch (InvalidProtocolBufferException ipbe)
            {
                // Protobuf parse failures are wrapped so callers only see DecodingException.
                throw new DecodingException ("Cannot decode encoded value. An error occurred parsing the barricade envelope.", ipbe);
            }
        }
        
        // Check that decoder is the declared decoder.
        if (envelope.getDecoderId() != this.getIdentifier().getUUID())
            throw new DecodingException ("Cannot decode value.  The declared decoder \"" + envelope.getDecoderId() + "\" does not match the id of this decoder (" + this.getIdentifier().getUUID() + ").");
        
        // Check that decoder version was declared.
        String versionString = envelope.getDecoderVersion();
        
        // Unlike acceptsEncoding, decoding requires a declared version, so an empty version string
        // fails here.
        if (versionString == null || versionString.isEmpty ())
            throw new DecodingException ("Cannot decode value.  The barricade envelope version is not set.");

        // Create version from envelope version.
        Version encodingVersion = new SimpleVersion (versionString);

        // Verify encoded version is less than or equal to this decoder version.
        if (this.getVersion().compareTo(encodingVersion) < 0)
            throw new DecodingException ("Cannot decode value.  The encoded decoder version \"" + encodingVersion + "\" is greater than this decoder (" + this.getVersion() + ").");
        
        // Create buffer of type from envelope.
        MessageOrBuilder bufferOrBuilder = null;
        // The content bytes are parsed according to the declared buffer type. A type that
        // disagrees with the actual content surfaces as a parse error below.
        try
        {
	        switch (envelope.getBufferType())
	        {
	            case ENCRYPTION_META_DATA:
	            {
	                bufferOrBuilder = EncryptionMetaDataBuffer.parseFrom(envelope.getContent().toByteArray());
	                break;
	            }
	            
	            case DIGESTION_META_DATA:
	            {
	                bufferOrBuilder = DigestionMetaDataBuffer.parseFrom(envelope.getContent().toByteArray());
	                break;
	            }
	            
	            case SIGNATURE_META_DATA:
	            {
	                bufferOrBuilder = SignatureMetaDataBuffer.parseFrom(envelope.getContent().toByteArray());
	                break;
	            }
	            
	            // This DecodingException is not an InvalidProtocolBufferException, so the catch
	            // below lets it pass through unchanged.
	            default:
	            {
	                throw new DecodingException ("Cannot decode value.  Unrecognized buffer type \"" + envelope.getBufferType().name () + "\".");
	            }
	        }
        }
        catch (InvalidProtocolBufferException ipbe)
        {
            throw new DecodingException ("Cannot decode value.  An error occurred parsing envelope content.", ipbe);
        }
        
        // Decode encoding and return decoded result.
        Object decodedObject = decode (encoding, envelope, bufferOrBuilder, type);
        // A null result from a subclass decoder is treated as a failure rather than returned to
        // the caller.
        if (decodedObject == null)
            throw new DecodingException ("Cannot decode value.  Decoding of buffer yielded a null result.");
        
        // Verify decode result is assignable to the provided type.
        if (!type.isAssignableFrom(decodedObject.getClass()))
            throw new DecodingException ("Cannot decode value.  The decode value type \"" + decodedObject.getClass() + "\" is not assignable to the requested type \"" + type + "\".");
        
        // The isAssignableFrom check above ensures the object is an instance of type. A primitive
        // type such as int.class never passes it.
        return (T) decodedObject;
    }
    
    /**
     * Decode the provided encoding to the requested type.
     * 
     * @param encoding The encoding being decoded.
     * @param envelope The envelope in which the encoding and buffer are contained.
     * @param bufferOrBuilder The buffer to decode the envelope's contents to.
     * @param type The type to decode the buffer to.
     * 
     * @return The decoded buffer.
     * 
     * @throws DecodingException Thrown if an error occurs decoding the buffer.
     */
    protected Object decode (Encoding encoding, BarricadeEnvelope envelope, MessageOrBuilder bufferOrBuilder, Class<?> type) throws DecodingException
    {
        // Verify buffer is not null.
        if (bufferOrBuilder == null)
            throw new IllegalArgumentException ("Cannot decode a null buffer.");
        
        // Identify and process known buffer types.
        if (bufferOrBuilder instanceof EncryptionMetaDataBuffer)
            return this.decodeEncryptionMetaData((EncryptionMetaDataBuffer) bufferOrBuilder);
        else if (bufferOrBuilder instanceof SignatureMetaDataBuffer)
            return this.decodeSignatureMetaData((SignatureMetaDataBuffer) bufferOrBuilder);
        else if (bufferOrBuilder instanceof DigestionMetaDataBuffer)
            return this.decodeDigestionMetaData((DigestionMetaDataBuffer) bufferOrBuilder);
        else
            throw new DecodingException ("Cannot decode value.  The buffer type \"" + bufferOrBuilder.getClass() + "\" is not recognized.");
    }
    
    /**
     * Decode the provided encryption meta-data.
     * 
     * @param encryptionMetaDataBuffer The encryption meta-data buffer to decode.
     * 
     * @return The decoded buffer.
     */
    protected abstract Object decodeEncryptionMetaData (EncryptionMetaDataBuffer encryptionMetaDataBuffer);

    /**
     * Decode the provided digestion meta-data.
     * 
     * @param digestionMetaDataBuffer The digestion meta-data buffer to decode.
     * 
     * @return The decoded buffer.
     */
    protected abstract Object decodeDigestionMetaData (DigestionMetaDataBuffer digestionMetaDataBuffer);

    /**
     * Decode the provided signature meta-data.
     * 
     * @param signatureMetaDataBuffer The signature meta-data buffer to decode.
     * 
     * @return The decoded buffer.
     */
    protected abstract Object decodeSignatureMetaData (SignatureMetaDataBuffer signatureMetaDataBuffer);
}
