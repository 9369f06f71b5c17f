// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * JSON helpers. The app reads RestClient answers with Gson's LOWER_CASE_WITH_UNDERSCORES policy
 * (avatarUrl arrives as "avatar_url") and apiClient answers with the exact field names; views are
 * written once with the models' field names and an Obj renames them for the client that asks.
 */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A stored time as the app's ISO 8601 parser (DateFormats.parseISO8601) reads it: whole seconds. */
    static String seconds(String time) {
        return time == null ? null : time.replaceFirst("\\.\\d+Z$", "Z");
    }

    /** Both clients' Gson date format. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Gson's LOWER_CASE_WITH_UNDERSCORES: "avatarUrl" to "avatar_url", "school_name" unchanged. */
    static String snake(String field) {
        StringBuilder out = new StringBuilder();
        for (char c : field.toCharArray()) {
            if (Character.isUpperCase(c) && out.length() != 0) out.append('_');
            out.append(c);
        }
        return out.toString().toLowerCase(Locale.ENGLISH);
    }

    static JsonElement of(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        return new JsonPrimitive(value.toString());
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A string that must be there and not blank, or 422 naming the key. */
    static String required(JsonObject o, String key) {
        String value = string(o, key);
        if (value == null || value.isBlank()) throw Halt.errors(422, key + " can't be blank");
        return value.trim();
    }

    /** An object whose keys are model field names, written as the asking client's Gson reads them. */
    static final class Obj {
        final JsonObject json = new JsonObject();
        private final boolean snake;

        Obj(boolean snake) {
            this.snake = snake;
        }

        Obj put(String field, Object value) {
            json.add(snake ? snake(field) : field, of(value));
            return this;
        }
    }
}
