// Stand-in for Amazon S3: a bucket's PUT and GET of objects, reached through Front.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects by "bucket/key". A PUT is taken only with the session token that the assume-role answer
 * gave for that key; a GET only with the signature of a URL that grantGet gave out.
 */
final class S3 {

    static final String BUCKET = "chat-attachments";
    static final String REGION = "eu-west-1";

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, String> writers = new ConcurrentHashMap<>();
    private final Map<String, String> readers = new ConcurrentHashMap<>();

    /** A session token that may PUT this one key. */
    String grantPut(String key) {
        String token = UUID.randomUUID().toString();
        writers.put(token, BUCKET + "/" + key);
        return token;
    }

    /** A URL that may GET this one key. */
    String grantGet(String key) {
        // Unlike a real S3 presigned URL, which also carries credential, date and expiry
        // parameters and stops working once it expires, this URL has only X-Amz-Signature and
        // never expires.
        String signature = UUID.randomUUID().toString().replace("-", "");
        readers.put(signature, BUCKET + "/" + key);
        String path = URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        return "https://" + BUCKET + ".s3." + REGION + ".amazonaws.com/" + path + "?X-Amz-Signature=" + signature;
    }

    boolean has(String key) {
        return objects.containsKey(BUCKET + "/" + key);
    }

    void handle(String host, Front.Request r, OutputStream out) throws IOException {
        URI target = URI.create(r.target);
        String path = target.getPath().substring(1);
        String object = host.startsWith("s3.") ? path : host.substring(0, host.indexOf(".s3.")) + "/" + path;
        // Real S3 checks a Signature Version 4 signature on the request. Here a PUT needs only the
        // x-amz-security-token that grantPut mapped to this object.
        if ("PUT".equals(r.method) && object.equals(writers.get(String.valueOf(r.headers.get("x-amz-security-token"))))) {
            String sha = r.headers.getOrDefault("x-amz-content-sha256", "");
            byte[] body = sha.startsWith("STREAMING-") ? Front.Request.chunks(new java.io.ByteArrayInputStream(r.body)) : r.body;
            objects.put(object, body);
            types.put(object, r.headers.getOrDefault("content-type", "application/octet-stream"));
            Front.respond(out, 200, "application/xml", new byte[0], Map.of("ETag", "\"" + md5(body) + "\""));
        } else if ("GET".equals(r.method) && objects.containsKey(object) && object.equals(readers.get(signature(target)))) {
            Front.respond(out, 200, types.get(object), objects.get(object), Map.of());
        } else {
            byte[] error = "<Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>".getBytes(StandardCharsets.UTF_8);
            Front.respond(out, 403, "application/xml", error, Map.of());
        }
    }

    private static String signature(URI target) {
        String query = target.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("X-Amz-Signature=")) return pair.substring("X-Amz-Signature=".length());
            }
        }
        return "";
    }

    private static String md5(byte[] body) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
