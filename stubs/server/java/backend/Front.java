// Stand-in for the outside servers the app reaches by fixed https host names: its socket.io server and S3.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * An HTTP proxy on 127.0.0.1: it takes CONNECT host:443, ends TLS there with a certificate made for
 * those host names, and hands the requests inside to SocketIo or S3 by host. A JVM reaches it through
 * its own settings (https.proxyHost, https.proxyPort, javax.net.ssl.trustStore), not through the app.
 */
final class Front {

    static final String PASSWORD = "stub-tls";
    private static final String SAN = "dns:socket-server.eu-west-1.example,dns:family.socket-server.eu-west-1.example,"
            + "dns:socket-server.staging.eu-west-1.example,dns:s3.eu-west-1.amazonaws.com,dns:*.s3.eu-west-1.amazonaws.com";
    private static Path keyStore;

    private final ServerSocket listener;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final SSLContext tls;
    private final SocketIo socketIo;
    private final S3 s3;

    Front(SocketIo socketIo, S3 s3) throws IOException {
        this.socketIo = socketIo;
        this.s3 = s3;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore())) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        listener = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        pool.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    open.add(s);
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** The PKCS12 file with the certificate and its key, made once per JVM with the JDK's keytool; also the clients' trust store. */
    static synchronized Path keyStore() throws IOException {
        if (keyStore == null) {
            Path p = Files.createTempFile("stub-tls", ".p12");
            Files.delete(p);
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                Process k = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=stub", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                        "-keystore", p.toString(), "-storepass", PASSWORD).redirectErrorStream(true).start();
                String out = new String(k.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (k.waitFor() != 0) throw new IOException("keytool: " + out);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            p.toFile().deleteOnExit();
            keyStore = p;
        }
        return keyStore;
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    private void serve(Socket raw) {
        try (raw) {
            Request connect = Request.read(raw.getInputStream(), null);
            if (connect == null || !"CONNECT".equals(connect.method)) {
                respond(raw.getOutputStream(), 405, "text/plain", new byte[0], Map.of());
                return;
            }
            String host = connect.target.split(":")[0];
            // Answers the CONNECT at once without reaching the named host, unlike a real proxy,
            // which opens a tunnel to it before saying 200.
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, host, 443, true);
            s.setUseClientMode(false);
            InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (host.contains("socket-server")) {
                socketIo.serve(Request.read(in, out), in, out);
            } else {
                for (Request r; (r = Request.read(in, out)) != null; ) s3.handle(host, r, out);
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(raw);
        }
    }

    static void respond(OutputStream out, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        // The status line says " OK" below 300 and " Error" otherwise, not the standard reason
        // phrase for the code (a 405 goes out as "405 Error"), so clients must go by the number
        // alone.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
        headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** One HTTP/1.1 request: line, headers (lower-case names) and body (by length or chunked). */
    static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        /** Null at the end of the stream; out answers "Expect: 100-continue" when given. */
        static Request read(InputStream in, OutputStream out) throws IOException {
            String line = line(in);
            if (line == null || line.isEmpty()) return null;
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts[1];
            for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if (out != null && "100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                r.body = chunks(in);
            } else if (r.headers.containsKey("content-length")) {
                r.body = in.readNBytes(Integer.parseInt(r.headers.get("content-length")));
            }
            return r;
        }

        /** Chunks of "hex[;extension]\r\n data \r\n" up to the empty one (HTTP chunked and aws-chunked alike). */
        static byte[] chunks(InputStream in) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(in.readNBytes(size));
                line(in);
            }
            // After the zero-size chunk only one more line is read as the end, so trailer fields,
            // which HTTP chunked encoding allows there, are not taken in as a real server would.
            line(in);
            return body.toByteArray();
        }

        static String line(InputStream in) throws IOException {
            StringBuilder s = new StringBuilder();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) return s.length() == 0 ? null : s.toString();
                if (c != '\r') s.append((char) c);
            }
            return s.toString();
        }
    }
}
