// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Photo prints of a child's pictures: the pictures a guardian may print, and the print
 * order kept here step by step (the prints and their texts, the number of boxes, the address).
 * No payment is taken: the order stays unpaid.
 */
final class PrintRoutes {

    static final int MAX_PRINTS = 30;
    static final double BOX_PRICE = 19;

    static void register(Router r) {
        r.add("GET", "/orders/new.api", PrintRoutes::pictures);
        r.add("POST", "/orders.api", PrintRoutes::create);
        r.add("PUT", "/orders/{id}/handle_image", PrintRoutes::changeImage);
        r.add("PUT", "/orders/{id}/text_polaroid", PrintRoutes::changeText);
        r.add("POST", "/orders/{id}/destroy_polaroid", PrintRoutes::destroy);
        r.add("PUT", "/orders/{id}/bucket_update", PrintRoutes::updateBucket);
        r.add("PUT", "/orders/{id}/location_update.api", PrintRoutes::updateLocation);
    }

    /** ?id=<child>&news_only=true: the child's pictures, to its guardians; user_uploaded_only lists none here. */
    static Object pictures(Req req) {
        Store.Account account = req.signedIn();
        Store.Child child = req.store.guardedChild(account, req.query("id"));
        JsonArray out = new JsonArray();
        if (!"true".equals(req.query("news_only"))) return out;
        for (Store.PrintPhoto p : req.store.printPhotos) {
            if (p.childId == child.id) out.add(picture(req, p));
        }
        return out;
    }

    /** {images_count, images: "[{quantity, image_id}]"} (a JSON string): one print per copy, at most 30. */
    static Object create(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        JsonArray images;
        try {
            images = JsonParser.parseString(Json.required(body, "images")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Halt.errors(422, "images must be a list");
        }
        Store.PrintOrder order = new Store.PrintOrder();
        order.id = req.store.newId();
        order.accountId = account.id;
        for (JsonElement e : images) {
            JsonObject line = e.getAsJsonObject();
            Store.PrintPhoto photo = photo(req, account, Json.string(line, "image_id"));
            for (int i = 0; i < line.get("quantity").getAsInt(); i++) {
                Store.Polaroid polaroid = new Store.Polaroid();
                polaroid.id = req.store.newId();
                polaroid.photo = photo;
                order.polaroids.add(polaroid);
            }
        }
        int count = order.polaroids.size();
        if (count == 0 || count > MAX_PRINTS || !body.has("images_count") || body.get("images_count").getAsInt() != count) {
            throw Halt.errors(422, "Between 1 and " + MAX_PRINTS + " prints, as many as images_count");
        }
        req.store.printOrders.put(order.id, order);
        JsonArray polaroids = new JsonArray();
        for (Store.Polaroid p : order.polaroids) polaroids.add(polaroid(req, p));
        JsonObject out = new Json.Obj(true).put("status", order.status).put("order", orderView(order)).json;
        out.add("polaroids", polaroids);
        return out;
    }

    /** {phoi_id, image_id}: the print shows another of the pictures the account may print. */
    static Object changeImage(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        Store.Polaroid polaroid = polaroid(order(req, account), Json.string(body, "phoi_id"));
        polaroid.photo = photo(req, account, Json.string(body, "image_id"));
        return polaroid(req, polaroid);
    }

    /** {phoi_id, title}: the text under the print. */
    static Object changeText(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        Store.Polaroid polaroid = polaroid(order(req, account), Json.string(body, "phoi_id"));
        polaroid.title = Json.string(body, "title");
        return polaroid(req, polaroid);
    }

    /** {phoi_id}: the print leaves the order. */
    static Object destroy(Req req) {
        Store.PrintOrder order = order(req, req.signedIn());
        Store.Polaroid polaroid = polaroid(order, Json.string(req.json(), "phoi_id"));
        order.polaroids.remove(polaroid);
        return polaroid(req, polaroid);
    }

    /** {quantity_box, amount}: 19 a box and 5 of postage, 1.5 more for each further box; the amount must agree. */
    static Object updateBucket(Req req) {
        Store.PrintOrder order = order(req, req.signedIn());
        JsonObject body = req.json();
        int boxes = body.has("quantity_box") ? body.get("quantity_box").getAsInt() : 0;
        if (boxes < 1) throw Halt.errors(422, "quantity_box must be at least 1");
        double amount = BOX_PRICE * boxes + 5 + 1.5 * (boxes - 1);
        if (!body.has("amount") || Math.abs(body.get("amount").getAsDouble() - amount) > 0.001) {
            throw Halt.errors(422, "amount must be " + amount);
        }
        order.quantityBox = boxes;
        order.amount = amount;
        return orderView(order);
    }

    /** {address, additionnal_address, zip_code, city, country}: where the prints are sent. */
    static Object updateLocation(Req req) {
        Store.PrintOrder order = order(req, req.signedIn());
        JsonObject body = req.json();
        for (String key : new String[]{"address", "zip_code", "city", "country"}) Json.required(body, key);
        order.location = body;
        return orderView(order);
    }

    private static Store.PrintOrder order(Req req, Store.Account account) {
        Store.PrintOrder order = req.store.printOrders.get(Req.toInt(req.param("id"), "id"));
        if (order == null || order.accountId != account.id) throw Halt.error(404, "Order not found");
        return order;
    }

    private static Store.Polaroid polaroid(Store.PrintOrder order, String id) {
        for (Store.Polaroid p : order.polaroids) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        throw Halt.error(404, "Print not found");
    }

    /** A picture of one of the account's children, or 422. */
    private static Store.PrintPhoto photo(Req req, Store.Account account, String id) {
        for (Store.PrintPhoto p : req.store.printPhotos) {
            if (String.valueOf(p.id).equals(id) && req.store.isGuardianOf(account, req.store.children.get(p.childId))) return p;
        }
        throw Halt.errors(422, "Unknown picture " + id);
    }

    private static JsonObject picture(Req req, Store.PrintPhoto p) {
        String url = req.baseUrl() + "/shop/images/" + p.picture;
        return new Json.Obj(true)
                .put("id", String.valueOf(p.id))
                .put("createdAt", p.createdAt)
                .put("updatedAt", p.createdAt)
                .put("rotate", 0)
                .put("attached", new Json.Obj(true).put("px150", url).put("nc1000", url).put("url", url).json)
                .json;
    }

    private static JsonObject polaroid(Req req, Store.Polaroid p) {
        return new Json.Obj(true)
                .put("id", String.valueOf(p.id))
                .put("title", p.title)
                .put("pictureUrl", req.baseUrl() + "/shop/images/" + p.photo.picture)
                .json;
    }

    private static JsonObject orderView(Store.PrintOrder order) {
        return new Json.Obj(true).put("id", String.valueOf(order.id)).json;
    }
}
