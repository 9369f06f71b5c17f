// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Status, content type, body and the cookies to set. */
final class Reply {

    final int status;
    final String type;
    final byte[] body;
    final List<String> cookies = new ArrayList<>();

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** {"error": message}, the form Devise-style endpoints answer with. */
    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(status, body);
    }

    /** {"errors": [message]}, the form the app's ErrorParser and sign-up screens read. */
    static Reply errors(int status, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject body = new JsonObject();
        body.add("errors", list);
        return json(status, body);
    }

    Reply cookie(String setCookie) {
        cookies.add(setCookie);
        return this;
    }
}
