// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Session and account: sign in / out, password reset, the account, terms, version, notification
 * settings, push devices and the avatar.
 */
final class AccountRoutes {

    /** Two weeks, for remember_me. */
    private static final int REMEMBER_SECONDS = 14 * 24 * 3600;

    static void register(Router r) {
        r.add("POST", "/accounts/sign_in", AccountRoutes::signIn);
        r.add("DELETE", "/accounts/sign_out", AccountRoutes::signOut);
        r.add("POST", "/accounts/password", AccountRoutes::resetPassword);
        r.add("GET", "/account", req -> Views.account(req.store, req.signedIn(), true));
        r.add("GET", "/account/notification_setting", req -> Views.notificationSetting(req.signedIn(), true));
        r.add("PUT", "/account/notification_setting", AccountRoutes::changeNotificationSetting);
        r.add("PUT", "/users/{id}/avatar", AccountRoutes::updateAvatar);
        r.add("POST", "/mobile_devices", AccountRoutes::addMobileDevice);
        r.add("DELETE", "/my/mobile_devices", AccountRoutes::deleteMobileDevices);
        r.add("GET", "/version", req -> req.store.version);
        r.add("GET", "/terms_and_condition", AccountRoutes::terms);
        r.add("POST", "/terms_and_conditions_approved", AccountRoutes::acceptTerms);
    }

    /** {"account": {"email", "password", "remember_me"}}; 401 {"error"} on a wrong pair. */
    static Object signIn(Req req) {
        JsonObject credentials = req.json("account");
        String email = Json.string(credentials, "email");
        String password = Json.string(credentials, "password");
        Store.Account account = email == null ? null : req.store.accountByEmail(email);
        if (account == null || !account.password.equals(password)) {
            return Reply.error(401, "Invalid email or password.");
        }
        String remember = Json.string(credentials, "remember_me");
        return startSession(req, account, "1".equals(remember) || "true".equals(remember));
    }

    /** Answers the account with the session cookie; a remembered session outlives the app process. */
    static Reply startSession(Req req, Store.Account account, boolean remember) {
        String cookie = Store.SESSION_COOKIE + "=" + req.store.newSession(account) + "; Path=/; HttpOnly";
        if (remember) cookie += "; Max-Age=" + REMEMBER_SECONDS;
        return Reply.json(200, Views.account(req.store, account, true)).cookie(cookie);
    }

    /** Ends the session and forgets the push token given as mobile_device_id. */
    static Object signOut(Req req) {
        Store.Account account = req.account();
        if (account != null) {
            String token = req.query("mobile_device_id");
            req.store.devices.removeIf(d -> d.accountId == account.id && d.token.equals(token));
            req.store.endSession(req.cookie(Store.SESSION_COOKIE));
        }
        return Reply.json(200, new JsonObject()).cookie(Store.SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    /** {"account": {"email"}}; an unknown address is refused, which the screen shows as invalid. */
    static Object resetPassword(Req req) {
        String email = Json.required(req.json("account"), "email");
        if (req.store.accountByEmail(email) == null) return Reply.errors(422, "Email not found");
        return new JsonObject();
    }

    /** {"news", "message", "event"}: the flags sent are stored and the whole setting answered. */
    static Object changeNotificationSetting(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        Store.NotificationSetting setting = account.notificationSetting;
        if (body.has("news")) setting.news = Json.bool(body, "news");
        if (body.has("message")) setting.message = Json.bool(body, "message");
        if (body.has("event")) setting.event = Json.bool(body, "event");
        return Views.notificationSetting(account, true);
    }

    /**
     * {"cover_image_data": base64 JPEG} for the signed-in user or one of their children. The image
     * is kept and served at the avatar_url answered.
     */
    static Object updateAvatar(Req req) {
        Store.Account account = req.signedIn();
        int id = req.intParam("id");
        Store.Child child = req.store.children.get(id);
        if (id != account.id && (child == null || !req.store.isGuardianOf(account, child))) {
            throw Halt.error(403, "Not allowed to change this avatar");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(Json.required(req.json(), "cover_image_data"));
        } catch (IllegalArgumentException e) {
            throw Halt.errors(422, "cover_image_data is not base64");
        }
        String url = req.baseUrl() + req.store.addUpload("avatar-" + id + "-" + req.store.newId() + ".jpg", "image/jpeg", image);
        if (id == account.id) {
            account.avatarUrl = url;
            return Views.user(req.store, account, true);
        }
        child.avatarUrl = url;
        return Views.child(req.store, child, true);
    }

    /** {"mobile_device": {"token", "platform"}}: the push token now belongs to this account. */
    static Object addMobileDevice(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json("mobile_device");
        String token = Json.required(body, "token");
        req.store.devices.removeIf(d -> d.token.equals(token));
        Store.Device device = new Store.Device();
        device.id = req.store.newId();
        device.accountId = account.id;
        device.token = token;
        device.platform = Json.string(body, "platform");
        req.store.devices.add(device);
        return new Json.Obj(true).put("id", device.id).put("token", device.token).put("platform", device.platform).json;
    }

    /** Removes every push registration of the account (the app sends gcm=1). */
    static Object deleteMobileDevices(Req req) {
        Store.Account account = req.signedIn();
        int before = req.store.devices.size();
        req.store.devices.removeIf(d -> d.accountId == account.id);
        JsonObject out = new JsonObject();
        out.addProperty("deleted", before - req.store.devices.size());
        return out;
    }

    /** The terms for ?locale= ("fr", "pt-BR"...), else for its language, else the first seeded. */
    static Object terms(Req req) {
        String locale = req.query("locale");
        Store.Terms chosen = req.store.terms.get(0);
        if (locale != null) {
            String language = locale.split("-")[0];
            for (Store.Terms t : req.store.terms) {
                if (t.locale.equalsIgnoreCase(locale)) return Views.terms(t, true);
                if (t.locale.equalsIgnoreCase(language)) chosen = t;
            }
        }
        return Views.terms(chosen, true);
    }

    /** The body is [] in the app; acceptance is stamped on the account that GET /account returns. */
    static Object acceptTerms(Req req) {
        Store.Account account = req.signedIn();
        account.termsAcceptedAt = Json.now();
        return new Json.Obj(true).put("termsAcceptedAt", account.termsAcceptedAt).json;
    }
}
