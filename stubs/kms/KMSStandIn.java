/*
 * Stand-in for the Google Cloud KMS server, for tests and the example only. It serves
 * KeyManagementServiceStandIn over TLS on the loopback address, trusted through a self-signed
 * certificate for localhost, and answers the client's credentials from a loopback token endpoint.
 * It sets the JVM's trust store, so it runs only in JVMs of its own, never inside Maven's.
 */
package kms;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.kms.v1.CryptoKey.CryptoKeyPurpose;
import com.google.cloud.kms.v1.CryptoKeyVersion.CryptoKeyVersionAlgorithm;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;

/**
 * Starts and stops the stand-in. The certificate and the credentials are made once per JVM, under
 * target/, and the token endpoint keeps its first port, because the client library keeps the
 * credentials it read first for the life of the JVM.
 */
public final class KMSStandIn implements AutoCloseable {

    private static final String PASSWORD = "stand-in";
    private static Path folder;
    private static int tokenPort;

    private final KeyManagementServiceStandIn service = new KeyManagementServiceStandIn();
    private final HttpServer tokenServer;
    private final Server server;

    private KMSStandIn() throws IOException, GeneralSecurityException, InterruptedException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tokenServer = HttpServer.create(new InetSocketAddress(loopback, tokenPort), 0);
        tokenServer.createContext("/token", exchange -> {
            byte[] body = ("{\"access_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tokenServer.start();
        prepare(tokenServer.getAddress().getPort());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(folder.resolve("localhost.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD.toCharArray());
        server = NettyServerBuilder.forAddress(new InetSocketAddress(loopback, 0))
                .sslContext(GrpcSslContexts.configure(SslContextBuilder.forServer(keyManagers)).build())
                .addService(service).build().start();
    }

    /** Makes the certificate, trust and credentials on the JVM's first start. */
    private static synchronized void prepare(int port) throws IOException, GeneralSecurityException, InterruptedException {
        if (folder != null) {
            return;
        }
        Path made = Files.createDirectories(Paths.get("target")).resolve("kms-stand-in-" + UUID.randomUUID());
        Path store = Files.createDirectories(made).resolve("localhost.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);

        // Application default credentials: a service account whose tokens come from the endpoint.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        String json = "{\"type\":\"service_account\",\"project_id\":\"stand-in\",\"private_key_id\":\"stand-in\","
                + "\"private_key\":\"-----BEGIN PRIVATE KEY-----\\n" + privateKey + "\\n-----END PRIVATE KEY-----\\n\","
                + "\"client_email\":\"stand-in@stand-in.iam.gserviceaccount.com\",\"client_id\":\"1\","
                + "\"token_uri\":\"http://127.0.0.1:" + port + "/token\"}";
        Path gcloud = Files.createDirectories(made.resolve(".config").resolve("gcloud"));
        Files.write(gcloud.resolve("application_default_credentials.json"), json.getBytes(StandardCharsets.UTF_8));
        String home = System.getProperty("user.home");
        System.setProperty("user.home", made.toString());
        try {
            GoogleCredentials.getApplicationDefault();
        } finally {
            System.setProperty("user.home", home);
        }
        folder = made;
        tokenPort = port;
    }

    /** Starts a stand-in with no keys. */
    public static KMSStandIn start() throws IOException, GeneralSecurityException, InterruptedException {
        return new KMSStandIn();
    }

    /** The endpoint to hand to GoogleKMSProxy. */
    public String getEndpoint() {
        return "localhost:" + server.getPort();
    }

    /**
     * Adds a key with one version (1), its material generated now.
     *
     * @param name the key's resource name, projects/../locations/../keyRings/../cryptoKeys/..
     * @return the name
     */
    public String addKey(String name, CryptoKeyPurpose purpose, CryptoKeyVersionAlgorithm algorithm) throws GeneralSecurityException {
        service.addKey(name, purpose, algorithm);
        return name;
    }

    @Override
    public void close() {
        server.shutdownNow();
        tokenServer.stop(0);
    }
}
