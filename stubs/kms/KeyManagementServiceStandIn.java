/*
 * Stand-in for the Google Cloud KMS server, for tests and the example only: it serves the calls
 * GoogleKMSProxy makes, with keys generated on the spot by the JDK. It is not Google's service.
 */
package kms;

import com.google.cloud.kms.v1.AsymmetricDecryptRequest;
import com.google.cloud.kms.v1.AsymmetricDecryptResponse;
import com.google.cloud.kms.v1.CryptoKey;
import com.google.cloud.kms.v1.CryptoKey.CryptoKeyPurpose;
import com.google.cloud.kms.v1.CryptoKeyVersion;
import com.google.cloud.kms.v1.CryptoKeyVersion.CryptoKeyVersionAlgorithm;
import com.google.cloud.kms.v1.DecryptRequest;
import com.google.cloud.kms.v1.DecryptResponse;
import com.google.cloud.kms.v1.EncryptRequest;
import com.google.cloud.kms.v1.EncryptResponse;
import com.google.cloud.kms.v1.GetCryptoKeyRequest;
import com.google.cloud.kms.v1.GetCryptoKeyVersionRequest;
import com.google.cloud.kms.v1.GetPublicKeyRequest;
import com.google.cloud.kms.v1.KeyManagementServiceGrpc;
import com.google.cloud.kms.v1.ProtectionLevel;
import com.google.cloud.kms.v1.PublicKey;
import com.google.protobuf.ByteString;

import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The key management calls, over keys held in memory. A symmetric ciphertext is the length of the
 * version number, the number, the 12-byte IV and the AES-256-GCM output, which also authenticates
 * the number.
 */
final class KeyManagementServiceStandIn extends KeyManagementServiceGrpc.KeyManagementServiceImplBase {

    /** A key version: its metadata and its material, a SecretKey or a KeyPair. */
    private static final class Version {
        final CryptoKeyVersion metaData;
        final Object material;

        Version(CryptoKeyVersion metaData, Object material) {
            this.metaData = metaData;
            this.material = material;
        }
    }

    /** A key: its metadata and its versions by number. */
    private static final class Entry {
        final CryptoKey metaData;
        final Map<Integer, Version> versions = new LinkedHashMap<>();

        Entry(CryptoKey metaData) {
            this.metaData = metaData;
        }
    }

    private final Map<String, Entry> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Adds a key with one version, its material generated now.
     *
     * @param name the key's resource name, projects/../locations/../keyRings/../cryptoKeys/..
     */
    void addKey(String name, CryptoKeyPurpose purpose, CryptoKeyVersionAlgorithm algorithm) throws GeneralSecurityException {
        CryptoKeyVersion version = CryptoKeyVersion.newBuilder().setName(name + "/cryptoKeyVersions/1")
                .setState(CryptoKeyVersion.CryptoKeyVersionState.ENABLED).setProtectionLevel(ProtectionLevel.SOFTWARE)
                .setAlgorithm(algorithm).build();
        CryptoKey.Builder key = CryptoKey.newBuilder().setName(name).setPurpose(purpose).putLabels("origin", "stand-in");
        // As in the real service, only symmetric keys have a primary version.
        if (purpose == CryptoKeyPurpose.ENCRYPT_DECRYPT) {
            key.setPrimary(version);
        }
        Entry entry = new Entry(key.build());
        entry.versions.put(1, new Version(version, generate(algorithm)));
        keys.put(name, entry);
    }

    private static Object generate(CryptoKeyVersionAlgorithm algorithm) throws GeneralSecurityException {
        String name = algorithm.name();
        if (algorithm == CryptoKeyVersionAlgorithm.GOOGLE_SYMMETRIC_ENCRYPTION) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } else if (name.startsWith("RSA_")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(Integer.parseInt(name.split("_")[3]));
            return generator.generateKeyPair();
        } else if (name.startsWith("EC_")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // Every EC algorithm not naming P384 gets secp256r1 here, including
            // EC_SIGN_SECP256K1_SHA256, for which the real service uses secp256k1.
            generator.initialize(new ECGenParameterSpec(name.contains("P384") ? "secp384r1" : "secp256r1"));
            return generator.generateKeyPair();
        }
        // HMAC algorithms, which the real service supports, throw here.
        throw new GeneralSecurityException("The stand-in does not generate " + algorithm + " keys.");
    }

    private Entry key(String name) throws StatusException {
        Entry entry = keys.get(name);
        if (entry == null) {
            throw Status.NOT_FOUND.withDescription("CryptoKey " + name + " not found.").asException();
        }
        return entry;
    }

    /** The version a key version name points at, or the key's primary for a key name. */
    private Version version(String name) throws StatusException {
        int index = name.indexOf("/cryptoKeyVersions/");
        if (index < 0) {
            Entry entry = key(name);
            if (!entry.metaData.hasPrimary()) {
                throw Status.FAILED_PRECONDITION.withDescription(name + " has no primary version.").asException();
            }
            return entry.versions.get(Integer.parseInt(entry.metaData.getPrimary().getName().substring(name.length() + 19)));
        }
        Version version = null;
        try {
            version = key(name.substring(0, index)).versions.get(Integer.parseInt(name.substring(index + 19)));
        } catch (NumberFormatException nfe) {
            // Not a version number: reported as not found below.
        }
        if (version == null) {
            throw Status.NOT_FOUND.withDescription("CryptoKeyVersion " + name + " not found.").asException();
        }
        return version;
    }

    private static void require(boolean condition, String message) throws StatusException {
        if (!condition) {
            throw Status.FAILED_PRECONDITION.withDescription(message).asException();
        }
    }

    private static <T> void answer(StreamObserver<T> observer, Call<T> call) {
        try {
            observer.onNext(call.run());
            observer.onCompleted();
        } catch (StatusException se) {
            observer.onError(se);
        } catch (GeneralSecurityException gse) {
            observer.onError(Status.INVALID_ARGUMENT.withDescription("Decryption failed: the ciphertext is invalid.")
                    .withCause(gse).asException());
        }
    }

    private interface Call<T> {
        T run() throws StatusException, GeneralSecurityException;
    }

    @Override
    public void getCryptoKey(GetCryptoKeyRequest request, StreamObserver<CryptoKey> observer) {
        answer(observer, () -> key(request.getName()).metaData);
    }

    @Override
    public void getCryptoKeyVersion(GetCryptoKeyVersionRequest request, StreamObserver<CryptoKeyVersion> observer) {
        answer(observer, () -> version(request.getName()).metaData);
    }

    @Override
    public void encrypt(EncryptRequest request, StreamObserver<EncryptResponse> observer) {
        // Unlike the real service, this stub neither checks the request's CRC32C integrity fields
        // nor sets the response's verified and checksum fields. It also sets no limit on plaintext
        // or additional data size, where the real service rejects more than 64 KiB.
        answer(observer, () -> {
            Version version = version(request.getName());
            require(version.material instanceof SecretKey, request.getName() + " is not a symmetric encryption key.");
            String versionName = version.metaData.getName();
            byte[] number = versionName.substring(versionName.lastIndexOf('/') + 1).getBytes(StandardCharsets.US_ASCII);
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) version.material, new GCMParameterSpec(128, iv));
            cipher.updateAAD(number);
            cipher.updateAAD(request.getAdditionalAuthenticatedData().toByteArray());
            byte[] sealed = cipher.doFinal(request.getPlaintext().toByteArray());
            ByteBuffer ciphertext = ByteBuffer.allocate(1 + number.length + iv.length + sealed.length);
            ciphertext.put((byte) number.length).put(number).put(iv).put(sealed);
            return EncryptResponse.newBuilder().setName(versionName)
                    .setCiphertext(ByteString.copyFrom(ciphertext.array())).build();
        });
    }

    @Override
    public void decrypt(DecryptRequest request, StreamObserver<DecryptResponse> observer) {
        // As in encrypt, CRC32C fields in the request are ignored and none are returned, unlike
        // the real service.
        answer(observer, () -> {
            require(!request.getName().contains("/cryptoKeyVersions/"), "Decrypt takes a key name, not a version.");
            ByteBuffer ciphertext = request.getCiphertext().asReadOnlyByteBuffer();
            int length = ciphertext.remaining() > 0 ? ciphertext.get() : 0;
            if (length <= 0 || ciphertext.remaining() < length + 12 + 16) {
                throw new GeneralSecurityException("Ciphertext too short.");
            }
            byte[] number = new byte[length];
            byte[] iv = new byte[12];
            ciphertext.get(number).get(iv);
            Version version = version(request.getName() + "/cryptoKeyVersions/" + new String(number, StandardCharsets.US_ASCII));
            require(version.material instanceof SecretKey, request.getName() + " is not a symmetric encryption key.");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, (SecretKey) version.material, new GCMParameterSpec(128, iv));
            cipher.updateAAD(number);
            cipher.updateAAD(request.getAdditionalAuthenticatedData().toByteArray());
            byte[] sealed = new byte[ciphertext.remaining()];
            ciphertext.get(sealed);
            return DecryptResponse.newBuilder().setPlaintext(ByteString.copyFrom(cipher.doFinal(sealed))).build();
        });
    }

    @Override
    public void asymmetricDecrypt(AsymmetricDecryptRequest request, StreamObserver<AsymmetricDecryptResponse> observer) {
        answer(observer, () -> {
            require(request.getName().contains("/cryptoKeyVersions/"), "AsymmetricDecrypt takes a key version.");
            Version version = version(request.getName());
            String algorithm = version.metaData.getAlgorithm().name();
            require(algorithm.startsWith("RSA_DECRYPT_OAEP_"), request.getName() + " is not an asymmetric decryption key.");
            // OAEP algorithms ending in SHA1 are decrypted with SHA-256 here, while the real
            // service uses SHA-1 for them.
            String digest = algorithm.endsWith("SHA512") ? "SHA-512" : "SHA-256";
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, ((KeyPair) version.material).getPrivate(),
                    new OAEPParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), PSource.PSpecified.DEFAULT));
            byte[] plaintext = cipher.doFinal(request.getCiphertext().toByteArray());
            return AsymmetricDecryptResponse.newBuilder().setPlaintext(ByteString.copyFrom(plaintext)).build();
        });
    }

    @Override
    public void getPublicKey(GetPublicKeyRequest request, StreamObserver<PublicKey> observer) {
        answer(observer, () -> {
            require(request.getName().contains("/cryptoKeyVersions/"), "GetPublicKey takes a key version.");
            Version version = version(request.getName());
            require(version.material instanceof KeyPair, request.getName() + " is not an asymmetric key.");
            String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(((KeyPair) version.material).getPublic().getEncoded());
            // The real response also carries pem_crc32c and protection_level; this stub leaves
            // both unset.
            return PublicKey.newBuilder().setName(request.getName()).setAlgorithm(version.metaData.getAlgorithm())
                    .setPem("-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n").build();
        });
    }
}
