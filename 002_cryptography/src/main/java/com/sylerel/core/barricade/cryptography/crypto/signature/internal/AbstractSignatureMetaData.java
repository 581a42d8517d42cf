package com.sylerel.core.barricade.cryptography.crypto.signature.internal;

import com.sylerel.core.barricade.cryptography.CryptographyException;
import com.sylerel.core.barricade.cryptography.crypto.CryptographyServices;
import com.sylerel.core.barricade.cryptography.crypto.signature.SignatureMetaData;
import com.sylerel.core.barricade.cryptography.crypto.signature.SigningException;
import com.sylerel.core.barricade.cryptography.crypto.util.HashStrength;
import com.sylerel.core.barricade.cryptography.serialization.internal.BarricadeEnvelope;
import com.sylerel.core.barricade.cryptography.serialization.internal.SignatureMetaDataBuffer;
import com.sylerel.core.barricade.cryptography.util.Annotations;
import com.sylerel.core.barricade.cryptography.util.Encoding;
import com.sylerel.core.barricade.cryptography.util.EncodingException;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotation;
import com.sylerel.core.barricade.cryptography.util.internal.BasicAnnotations;
import com.sylerel.core.barricade.cryptography.util.internal.FrameworkEncoding;

/**
 * Abstract implementation of signature meta-data.
 */
public abstract class AbstractSignatureMetaData implements SignatureMetaData
{
    private final CryptographyServices cryptographyServices;
    private final BasicAnnotations annotations = new BasicAnnotations ();
    private HashStrength hashStrength;
    
    /**
     * Constructor.
     * 
     * @param cryptographyServices The cryptography services.
     * @param hashStrength The strength of the hash.
     * 
     * @throws IllegalArgumentException Thrown if cryptography services is null.
     */
    protected AbstractSignatureMetaData (CryptographyServices cryptographyServices, HashStrength hashStrength)
    {
        // Verify cryptography services was provided.
        if (cryptographyServices == null)
            throw new IllegalArgumentException ("Cannot create an abstract signature meta-data given null cryptography services.");
        
        // Set state.
        this.cryptographyServices = cryptographyServices;
        // hashStrength is not checked. A null strength makes the switch in getEncoding throw
        // NullPointerException instead of EncodingException.
        this.hashStrength = hashStrength;
    }

    /**
     * Returns the cryptography service being used with the meta-data.
     */
    public CryptographyServices getCryptographyServices () throws CryptographyException
    {
        return this.cryptographyServices;
    }

    /**
     * Returns the annotations for the meta-data.
     */
    public Annotations getAnnotations ()
    {
        return this.annotations;
    }
    
    /**
     * Adds an annotation to the signature meta-data.
     * 
     * @param key The annotation's name.
     * @param value The annotation's value.
     * @param persistIndefinitely True if the annotation should persist indefinitely, otherwise false.
     * 
     * @throws IllegalArgumentException Thrown if key is null or empty.
     */
    protected void addAnnotation (String key, String value, boolean persistIndefinitely)
    {
        // Verify valid key
        if (key == null || key.isEmpty ())
            throw new IllegalArgumentException ("Cannot add ana annotation with a null or empty key.");
        
        // Add the annotation.
        this.annotations.addAnnotation (new BasicAnnotation (key, value, persistIndefinitely));
    }
    
    /**
     * Returns an encoded form of the encapsulated data.
     * 
     * @throws EncodingException Thrown if an error occurs converting to encoded form.
     */
    public Encoding getEncoding () throws EncodingException
    {
        SignatureMetaDataBuffer.Builder signatureMetaDataBuilder = SignatureMetaDataBuffer.newBuilder();
        
        // Set hash strength.
        SignatureMetaDataBuffer.HashStrength mdHashStrength = null;
        // The switch calls getStrength rather than reading the field, so a subclass override of
        // getStrength decides the encoded value.
        switch (this.getStrength())
        {
            case HIGH:
            {
                mdHashStrength = SignatureMetaDataBuffer.HashStrength.HIGH;
                break;
            }

            case MAXIMUM:
            {
                mdHashStrength = SignatureMetaDataBuffer.HashStrength.MAXIMUM;
                break;
            }

            case MINIMUM:
            {
                mdHashStrength = SignatureMetaDataBuffer.HashStrength.MINIMUM;
                break;
            }

            case STANDARD:
            {
                mdHashStrength = SignatureMetaDataBuffer.HashStrength.STANDARD;
                break;
            }
            
            // Reached only for HashStrength constants that have no counterpart in the buffer's
            // enum.
            default:
            {
                throw new EncodingException ("Unknown strength \"" + this.getStrength() + "\".  Cannot convert to encodable form.");
            }
        }
        
        // The strength is set before customizeEncoding runs, so a subclass sees it and may
        // overwrite it.
        signatureMetaDataBuilder.setHashStrength(mdHashStrength);
        
        // Allow subclasses to customize.
        this.customizeEncoding (signatureMetaDataBuilder);
        
        // Finalize the parameters.
        SignatureMetaDataBuffer metaDataBuffer = signatureMetaDataBuilder.build();
        
        // Create the envelope.
        BarricadeEnvelope envelope = BarricadeEnvelope.newBuilder()
            .setBufferType(BarricadeEnvelope.BufferType.SIGNATURE_META_DATA)
            .setDecoderId(this.getCryptographyServices ().getIdentifier ().getUUID())
            .setDecoderVersion(this.getCryptographyServices ().getVersion ().getVersionString ())
            .setContent(metaDataBuffer.toByteString ())
            .build();
        
        // The encoding keeps the parsed buffer alongside the serialized envelope. The envelope's
        // decoder id and version tie it to these cryptography services, and decode accepts it only
        // where the id matches and the version is no newer.
        return new FrameworkEncoding<SignatureMetaDataBuffer> (metaDataBuffer, envelope.toByteArray ());
    }
    
    /**
     * Allows subclasses to customize the encoded signature meta-data by adding additional content.
     * 
     * @param signatureMetaDataBuilder The signature meta-data buffer to customize.
     * 
     * @throws EncodingException Thrown if an error occurs customizing an encoding.
     */
    protected abstract void customizeEncoding (SignatureMetaDataBuffer.Builder signatureMetaDataBuilder ) throws EncodingException;
    
    /**
     * Returns the strength of the hash to use when hashing the content.
     * 
     * @throws SigningException Thrown if an error occurs getting the hash strength.
     */
    public HashStrength getStrength () throws SigningException
    {
        return this.hashStrength;
    }
}
