// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: method, decoded path, query, body, path parameters and the session's account. */
final class Req {

    final String method;
    final String path;
    final Store store;
    Map<String, String> params = Collections.emptyMap();
    private final HttpExchange exchange;
    private final Map<String, List<String>> query = new HashMap<>();
    private final byte[] body;

    Req(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        java.net.URI uri = exchange.getRequestURI();
        // A target starting "//" (a base address ending in "/" joined to "/api/...") parses its first segment as a host.
        String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        this.path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        this.body = exchange.getRequestBody().readAllBytes();
    }

    String param(String name) {
        return params.get(name);
    }

    int intParam(String name) {
        return toInt(params.get(name), name);
    }

    String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    List<String> queryAll(String name) {
        return query.getOrDefault(name, Collections.emptyList());
    }

    /** A query parameter that must be there and be a number (400 otherwise). */
    int intQuery(String name) {
        return toInt(query(name), name);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    byte[] body() {
        return body;
    }

    /** The body as JSON: an object, an array or any other value; an empty body is {}. */
    JsonElement jsonBody() {
        if (body.length == 0) return new JsonObject();
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw Halt.error(400, "Body is not JSON");
        }
    }

    /** The body as a JSON object, or 400. */
    JsonObject json() {
        JsonElement element = jsonBody();
        if (!element.isJsonObject()) throw Halt.error(400, "Body must be a JSON object");
        return element.getAsJsonObject();
    }

    /** The object under key in the body ({"account": {...}}), or 422. */
    JsonObject json(String key) {
        JsonObject root = json();
        if (!root.has(key) || !root.get(key).isJsonObject()) throw Halt.errors(422, key + " is missing");
        return root.getAsJsonObject(key);
    }

    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** "http://host:port" as the client addressed this server, for the URLs it gives out. */
    String baseUrl() {
        return "http://" + header("Host");
    }

    /** The signed-in account, or null. */
    Store.Account account() {
        String token = cookie(Store.SESSION_COOKIE);
        return token == null ? null : store.sessionAccount(token);
    }

    /** The signed-in account, or 401 as the app expects from an expired session. */
    Store.Account signedIn() {
        Store.Account account = account();
        if (account == null) throw Halt.error(401, "You need to sign in or sign up before continuing.");
        return account;
    }

    static int toInt(String value, String name) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw Halt.error(400, name + " must be a number");
        }
    }
}
