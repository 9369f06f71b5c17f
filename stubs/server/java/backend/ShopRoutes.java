// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * The gift shop of a school's store module: its catalogue, and the order a family
 * prepares before paying by card. The payment itself is between the app and the payment provider,
 * which this replacement can't reach, so a prepared order stays unpaid.
 */
final class ShopRoutes {

    /** Deliveries from today to this many days ahead. */
    private static final int DELIVERY_DAYS = 14;
    private static final int MESSAGE_MAX = 215;
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(Router r) {
        r.add("GET", "/api/stores/{name}/categories", ShopRoutes::categories);
        r.add("GET", "/api/stores/{name}/products", ShopRoutes::products);
        r.add("GET", "/api/stores/{name}/product/{id}", ShopRoutes::product);
        r.add("POST", "/api/stores/{name}/order/prepare", ShopRoutes::prepare);
        r.add("GET", "/shop/images/{file}", ShopRoutes::image);
    }

    /** ?structureId=: the store module {name}, enabled at that school of the account's, or 404. */
    private static Store.School school(Req req) {
        Store.School school = req.store.schoolInScope(req.signedIn(), req.intQuery("structureId"));
        JsonElement module = school.modules.get(req.param("name"));
        if (module == null || !Json.bool(module.getAsJsonObject(), "store") || !Json.bool(module.getAsJsonObject(), "enabled")) {
            throw Halt.error(404, "No such store");
        }
        return school;
    }

    static Object categories(Req req) {
        school(req);
        JsonArray out = new JsonArray();
        for (Store.ShopCategory c : req.store.shopCategories) {
            if (c.store.equals(req.param("name"))) out.add(new Json.Obj(false).put("id", c.id).put("name", c.name).json);
        }
        return out;
    }

    static Object products(Req req) {
        school(req);
        JsonArray out = new JsonArray();
        for (Store.ShopProduct p : req.store.shopProducts) {
            if (p.store.equals(req.param("name"))) out.add(view(req, p));
        }
        return out;
    }

    static Object product(Req req) {
        school(req);
        for (Store.ShopProduct p : req.store.shopProducts) {
            if (p.store.equals(req.param("name")) && String.valueOf(p.id).equals(req.param("id"))) return view(req, p);
        }
        throw Halt.error(404, "No such product");
    }

    /**
     * {ref, deliveryDate ("le dd/MM/yyyy" as the app shows it), sender {firstname, lastname, email,
     * phonenumber, civility}, message {content}}, guardians only: records the order for delivery to
     * the school and answers what the card payment needs (PayementInformation). Refusals carry an
     * errorMessage, which the app shows.
     */
    static Object prepare(Req req) {
        Store.School school = school(req);
        Store.Account account = req.signedIn();
        if (!account.isGuardian()) return refusal(403, "Only families can order");
        JsonObject body = req.json();
        Store.ShopProduct product = null;
        for (Store.ShopProduct p : req.store.shopProducts) {
            if (p.store.equals(req.param("name")) && p.ref.equals(Json.string(body, "ref"))) product = p;
        }
        if (product == null) return refusal(422, "This product is not sold here");
        LocalDate date = deliveryDate(Json.string(body, "deliveryDate"));
        if (date == null || date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(DELIVERY_DAYS - 1))) {
            return refusal(422, "No delivery on this date");
        }
        JsonObject sender = body.has("sender") && body.get("sender").isJsonObject() ? body.getAsJsonObject("sender") : new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "email", "phonenumber"}) {
            String value = Json.string(sender, key);
            if (value == null || value.isBlank()) return refusal(422, "The sender's " + key + " is missing");
        }
        JsonObject message = body.has("message") && body.get("message").isJsonObject() ? body.getAsJsonObject("message") : new JsonObject();
        String content = Json.string(message, "content");
        if (content != null && content.length() > MESSAGE_MAX) return refusal(422, "The message is limited to " + MESSAGE_MAX + " characters");

        Store.ShopOrder order = new Store.ShopOrder();
        order.paymentIntentId = "pi_" + req.store.token().substring(0, 24);
        order.clientSecret = order.paymentIntentId + "_secret_" + req.store.token().substring(0, 24);
        order.createdAt = System.currentTimeMillis() / 1000;
        order.store = req.param("name");
        order.schoolId = school.id;
        order.accountId = account.id;
        order.product = product;
        order.deliveryDate = date;
        order.sender = sender;
        order.message = message;
        order.productPrice = product.price;
        order.deliveryFees = product.deliveryFee;
        BigDecimal goods = new BigDecimal(Float.toString(product.price)).add(new BigDecimal(Float.toString(product.deliveryFee)));
        BigDecimal fees = goods.multiply(new BigDecimal("0.014")).add(new BigDecimal("0.25")).setScale(2, RoundingMode.HALF_UP);
        order.stripeFees = fees.floatValue();
        order.totalPrice = goods.add(fees).setScale(2, RoundingMode.HALF_UP).floatValue();
        req.store.shopOrders.put(order.paymentIntentId, order);

        return new Json.Obj(false)
                .put("id", order.paymentIntentId)
                .put("clientSecret", order.clientSecret)
                .put("createdAt", order.createdAt)
                .put("amounts", new Json.Obj(false)
                        .put("productPrice", order.productPrice)
                        .put("deliveryFees", order.deliveryFees)
                        .put("stripeFees", order.stripeFees)
                        .put("totalPrice", order.totalPrice).json)
                .json;
    }

    /** A product's or a print photo's picture (PrintRoutes); Glide asks without the session cookie. */
    static Object image(Req req) throws IOException {
        boolean known = req.store.shopProducts.stream().anyMatch(p -> p.picture.equals(req.param("file")))
                || req.store.printPhotos.stream().anyMatch(p -> p.picture.equals(req.param("file")));
        if (!known) throw Halt.error(404, "No such file");
        return new Reply(200, "image/png", Files.readAllBytes(Path.of(Server.DEFAULT_SEED).resolveSibling(req.param("file"))));
    }

    private static JsonObject view(Req req, Store.ShopProduct p) {
        String picture = req.baseUrl() + "/shop/images/" + p.picture;
        JsonArray medias = new JsonArray();
        medias.add(picture);
        JsonArray dates = new JsonArray();
        for (int i = 0; i < DELIVERY_DAYS; i++) dates.add(LocalDate.now().plusDays(i).toString());
        return new Json.Obj(false)
                .put("id", p.id)
                .put("categoryId", p.categoryId)
                .put("ref", p.ref)
                .put("name", p.name)
                .put("description", p.description)
                .put("pictureUrl", picture)
                .put("price", p.price)
                .put("pricePreTax", p.pricePreTax)
                .put("deliveryFee", p.deliveryFee)
                .put("available", true)
                .put("medias", medias)
                .put("deliveryDates", dates)
                .json;
    }

    private static LocalDate deliveryDate(String shown) {
        if (shown == null) return null;
        try {
            return LocalDate.parse(shown.replaceFirst("^le ", "").trim(), SHOWN_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Reply refusal(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorMessage", message);
        return Reply.json(status, body);
    }
}
