package com.teltetia.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds a request body. With a root key, every value put goes into an object nested under that
 * key: new JsonBuilder("post").put("content", "hi") gives {"post":{"content":"hi"}}.
 */
public class JsonBuilder {

    private final JsonObject root = new JsonObject();
    private final JsonObject target;

    public JsonBuilder() {
        target = root;
    }

    public JsonBuilder(String rootKey) {
        target = new JsonObject();
        root.add(rootKey, target);
    }

    /**
     * JSON elements, numbers and booleans keep their JSON type; any other value, such as an
     * Editable, is sent as its text.
     */
    public JsonBuilder put(String key, Object value) {
        if (value instanceof JsonElement) {
            target.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            target.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            target.addProperty(key, (Boolean) value);
        } else {
            target.addProperty(key, value == null ? null : value.toString());
        }
        return this;
    }

    public JsonObject toJson() {
        return root;
    }
}
