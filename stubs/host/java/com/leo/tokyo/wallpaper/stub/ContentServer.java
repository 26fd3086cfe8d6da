package com.leo.tokyo.wallpaper.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stands in for the servers the app reaches over the internet: the config mirrors, the photo API
 * and its image host. It is an HTTPS tunnelling proxy on localhost (OkHttp's MockWebServer) that
 * makes a certificate for whatever host a CONNECT asks for, signed by its own CA, and answers by the
 * end of the request path from the files in stubs/host/content: the longest path end naming a file
 * there ("config.json", "564x/d1.png"; a path ending in "/" names "tr1/pins/" -> "tr1/pins.json"),
 * otherwise a plain-text 404. start() points the JVM at it (https.proxyHost/https.proxyPort and a
 * trust store holding its CA, which OkHttp and HttpURLConnection both honour); close() restores them.
 */
public class ContentServer implements AutoCloseable {
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    // Kept for the JVM's life: the default SSLContext that HttpURLConnection uses reads the trust
    // store once, so every server of this JVM signs with the same CA.
    private static final String CA_FILE = "contentserver.ca";
    private static final char[] PASSWORD = "content".toCharArray();
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
    // Held so the level sticks: MockWebServer logs every request at INFO.
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final File mContentDir = new File(System.getProperty("content.dir", "stubs/host/content"));
    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, String> mSavedProperties = new HashMap<>();
    private final Map<String, SSLSocketFactory> mHostFactories = new HashMap<>();
    private final ThreadLocal<String> mTunnelHost = new ThreadLocal<>();
    private HeldCertificate mCa;

    public static ContentServer start() throws Exception {
        LOG.setLevel(Level.WARNING);
        ContentServer server = new ContentServer();
        server.open();
        return server;
    }

    private void open() throws Exception {
        File caFile = loadOrMakeCa();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                // Every connection opens with a CONNECT, after which TLS starts.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        mServer.setProtocolNegotiationEnabled(false);
        mServer.useHttps(new TunnelSocketFactory(), true);
        mServer.start(InetAddress.getLoopbackAddress(), 0);
        for (String key : PROPERTIES) {
            mSavedProperties.put(key, System.getProperty(key));
        }
        System.setProperty("https.proxyHost", mServer.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(mServer.getPort()));
        System.setProperty("javax.net.ssl.trustStore", caFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Override
    public void close() throws IOException {
        mServer.shutdown();
        for (Map.Entry<String, String> entry : mSavedProperties.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private File loadOrMakeCa() throws Exception {
        String path = System.getProperty(CA_FILE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, PASSWORD);
            }
            mCa = new HeldCertificate(new KeyPair(keyStore.getCertificate("ca").getPublicKey(),
                    (PrivateKey) keyStore.getKey("ca", PASSWORD)), (X509Certificate) keyStore.getCertificate("ca"));
            return new File(path);
        }
        mCa = new HeldCertificate.Builder().certificateAuthority(0).commonName("Content server CA")
                .serialNumber(SERIAL.incrementAndGet()).build();
        keyStore.load(null, null);
        keyStore.setKeyEntry("ca", mCa.keyPair().getPrivate(), PASSWORD, new Certificate[]{mCa.certificate()});
        File file = Files.createTempFile("content-server-ca", ".p12").toFile();
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, PASSWORD);
        }
        System.setProperty(CA_FILE, file.getPath());
        return file;
    }

    private MockResponse answer(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            // "CONNECT host:443 HTTP/1.1": the TLS handshake that follows runs on this thread.
            String authority = request.getRequestLine().split(" ")[1];
            mTunnelHost.set(authority.substring(0, authority.lastIndexOf(':')));
            return new MockResponse().clearHeaders().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String path = request.getRequestUrl().encodedPath();
        String[] segments = path.substring(1).split("/");
        String suffix = path.endsWith("/") ? ".json" : "";
        for (int from = segments.length - 1; from >= 0; from--) {
            File file = new File(mContentDir, String.join("/", Arrays.copyOfRange(segments, from, segments.length)) + suffix);
            if (file.isFile()) {
                try {
                    return new MockResponse()
                            .setHeader("Content-Type", file.getName().endsWith(".png") ? "image/png" : "application/json")
                            .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        }
        return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/plain").setBody("Not Found");
    }

    private synchronized SSLSocketFactory factoryFor(String host) {
        SSLSocketFactory factory = mHostFactories.get(host);
        if (factory == null) {
            HeldCertificate certificate = new HeldCertificate.Builder().commonName(host).addSubjectAlternativeName(host)
                    .serialNumber(SERIAL.incrementAndGet()).signedBy(mCa).build();
            factory = new HandshakeCertificates.Builder().heldCertificate(certificate, mCa.certificate())
                    .build().sslSocketFactory();
            mHostFactories.put(host, factory);
        }
        return factory;
    }

    /**
     * MockWebServer turns each tunnelled socket into TLS through this factory, right after the
     * CONNECT on the same thread; it serves the certificate of the host that CONNECT named.
     */
    private class TunnelSocketFactory extends SSLSocketFactory {
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return factoryFor(mTunnelHost.get()).createSocket(socket, host, port, autoClose);
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(String host, int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(InetAddress host, int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
            throw new UnsupportedOperationException();
        }
    }
}
