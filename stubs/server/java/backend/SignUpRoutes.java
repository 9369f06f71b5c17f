// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Sign-up and "add a child" (job J2). A code is either a child's own code or a section's group
 * code (the app sends those starting with "g"). The anonymous apiClient calls carry an
 * Authorization header: the reCAPTCHA token for code-exists, then the "recaptchaJwtValidator"
 * it answers, which names the checked code for the later calls. Bodies use the exact field names
 * (apiClient) or snake_case wrapped in a root key (RestClient /join and /subscriptions).
 */
final class SignUpRoutes {

    private static final int MIN_PASSWORD = 6;

    static void register(Router r) {
        r.add("POST", "/api/anonymous-mobile/user/code-exists", SignUpRoutes::codeExists);
        r.add("POST", "/api/anonymous-mobile/user/email-exists", SignUpRoutes::emailExists);
        r.add("POST", "/api/anonymous-mobile/user/similar-children", SignUpRoutes::similarChildren);
        r.add("POST", "/api/anonymous-mobile/user/create-guardian-from-code", SignUpRoutes::createGuardianFromCode);
        r.add("POST", "/api/user/register/code-exists", SignUpRoutes::registerCodeExists);
        // The app declares this one with a trailing space, which reaches the server as %20.
        r.add("POST", "/api/user/register/code-exists ", SignUpRoutes::registerCodeExists);
        r.add("POST", "/api/user/register/similar-children", SignUpRoutes::registerSimilarChildren);
        r.add("POST", "/api/user/register/add-child", SignUpRoutes::addChild);
        r.add("POST", "/join/check", SignUpRoutes::joinCheck);
        r.add("POST", "/join/create_account", SignUpRoutes::createAccount);
        r.add("POST", "/join/check_authentication", SignUpRoutes::checkAuthentication);
        r.add("PUT", "/join/update_profile", SignUpRoutes::updateProfile);
        r.add("PUT", "/join/update_child", SignUpRoutes::updateChild);
        r.add("POST", "/subscriptions/check_code.api", SignUpRoutes::checkCode);
        r.add("POST", "/subscriptions/check_suggested_child", SignUpRoutes::suggestedChildren);
    }

    // apiClient, anonymous

    /** {"code"} with the reCAPTCHA token: {"exists", "childInfo"?, "recaptchaJwtValidator"?}. */
    static Object codeExists(Req req) {
        if (bearer(req) == null) throw Halt.error(401, "reCAPTCHA token missing");
        return codeCheck(req, Json.required(req.json(), "code"), null);
    }

    /** {"email"}: {"exists", "isGuardian"}. */
    static Object emailExists(Req req) {
        signUpCode(req);
        Store.Account account = req.store.accountByEmail(Json.required(req.json(), "email"));
        JsonObject out = new JsonObject();
        out.addProperty("exists", account != null);
        out.addProperty("isGuardian", account != null && account.isGuardian());
        return out;
    }

    /** {"birthday": "yyyy-MM-dd"} for the token's group code: {"children": [children born that day]}. */
    static Object similarChildren(Req req) {
        return childrenFound(req, similar(req.store, signUpCode(req), Json.required(req.json(), "birthday")));
    }

    /**
     * {"email", "password", "firstname", "lastname", "positionId", "referent",
     * "child": {"id"?, "firstname", "lastname", "birthday"}}: creates the guardian account and
     * links the child of the token's code (a child code), or for a group code the chosen child
     * ("id", one of similar-children's) or a new child in that section. Answers {"childId"}.
     */
    static Object createGuardianFromCode(Req req) {
        String code = signUpCode(req);
        JsonObject body = req.json();
        String email = Json.required(body, "email");
        String password = Json.required(body, "password");
        String firstname = Json.required(body, "firstname");
        String lastname = Json.required(body, "lastname");
        checkNewAccount(req.store, email, password);
        Store.Child child = resolveChild(req.store, code, body);
        Store.Account account = req.store.newGuardianAccount(email, password);
        account.firstname = firstname;
        account.lastname = lastname;
        if (body.has("positionId")) account.positionCd = body.get("positionId").getAsInt();
        req.store.link(account, child, Json.bool(body, "referent"));
        return childId(child);
    }

    // apiClient, signed in ("add a child")

    static Object registerCodeExists(Req req) {
        Store.Account account = req.signedIn();
        return codeCheck(req, Json.required(req.json(), "code"), account);
    }

    /** {"code", "birthday"}: {"children": [...]}. */
    static Object registerSimilarChildren(Req req) {
        req.signedIn();
        JsonObject body = req.json();
        return childrenFound(req, similar(req.store, Json.required(body, "code"), Json.required(body, "birthday")));
    }

    /** {"code", "referent", "child": {...}} as for create-guardian-from-code: {"childId"}. */
    static Object addChild(Req req) {
        Store.Account account = req.signedIn();
        if (!account.isGuardian()) throw Halt.error(403, "Only a guardian can add a child");
        JsonObject body = req.json();
        Store.Child child = resolveChild(req.store, Json.required(body, "code"), body);
        if (req.store.isGuardianOf(account, child)) throw Halt.errors(422, "Child is already linked to this account");
        req.store.link(account, child, Json.bool(body, "referent"));
        return childId(child);
    }

    // RestClient /join and /subscriptions

    /** {"code", "email"}: {"exists": true, "email_exists"} for a known code, else 404. */
    static Object joinCheck(Req req) {
        JsonObject body = req.json();
        String code = Json.required(body, "code");
        if (req.store.childByCode(code) == null && req.store.sectionByCode(code) == null) {
            throw Halt.errors(404, "Code not found");
        }
        String email = Json.string(body, "email");
        JsonObject out = new JsonObject();
        out.addProperty("exists", true);
        out.addProperty("email_exists", email != null && req.store.accountByEmail(email) != null);
        return out;
    }

    /**
     * {"account": {"email", "password"}, "code"}: a new guardian, signed in, linked to the child
     * when the code is a child's. Refusals name the field ("Email has already been taken"), which
     * the profile step reads.
     */
    static Object createAccount(Req req) {
        JsonObject body = req.json();
        JsonObject credentials = req.json("account");
        String code = Json.required(body, "code");
        Store.Child child = req.store.childByCode(code);
        if (child == null && req.store.sectionByCode(code) == null) throw Halt.errors(404, "Code not found");
        String email = Json.required(credentials, "email");
        String password = Json.required(credentials, "password");
        checkNewAccount(req.store, email, password);
        Store.Account account = req.store.newGuardianAccount(email, password);
        if (child != null) req.store.link(account, child, false);
        return AccountRoutes.startSession(req, account, false);
    }

    /** {"account": {"email", "password"}}: signs in like /accounts/sign_in. */
    static Object checkAuthentication(Req req) {
        return AccountRoutes.signIn(req);
    }

    /** {"user": {"firstname", "lastname", "position_cd"}}: the fields sent are stored; the account answered. */
    static Object updateProfile(Req req) {
        Store.Account account = req.signedIn();
        JsonObject user = req.json("user");
        if (user.has("firstname")) account.firstname = Json.required(user, "firstname");
        if (user.has("lastname")) account.lastname = Json.required(user, "lastname");
        if (user.has("position_cd")) account.positionCd = user.get("position_cd").getAsInt();
        return Views.account(req.store, account, true);
    }

    /** {"child": {"id", "firstname", "lastname", "birthday"}} for one of the guardian's children. */
    static Object updateChild(Req req) {
        Store.Account account = req.signedIn();
        JsonObject fields = req.json("child");
        Store.Child child = req.store.children.get(Req.toInt(Json.string(fields, "id"), "id"));
        if (child == null || !req.store.isGuardianOf(account, child)) throw Halt.error(403, "Not allowed for this child");
        if (fields.has("firstname")) child.firstname = Json.required(fields, "firstname");
        if (fields.has("lastname")) child.lastname = Json.required(fields, "lastname");
        if (fields.has("birthday")) child.birthday = Json.required(fields, "birthday");
        return Views.child(req.store, child, true);
    }

    /** {"code"}: {"exists", "child"?} (snake_case). */
    static Object checkCode(Req req) {
        String code = Json.required(req.json(), "code");
        Store.Child child = req.store.childByCode(code);
        JsonObject out = new JsonObject();
        out.addProperty("exists", child != null || req.store.sectionByCode(code) != null);
        if (child != null) out.add("child", Views.child(req.store, child, true));
        return out;
    }

    /** {"code", "birthday"}: the group's children born that day, as a list (snake_case). */
    static Object suggestedChildren(Req req) {
        JsonObject body = req.json();
        JsonArray list = new JsonArray();
        for (Store.Child c : similar(req.store, Json.required(body, "code"), Json.required(body, "birthday"))) {
            list.add(Views.child(req.store, c, true));
        }
        return list;
    }

    // Shared rules

    private static JsonObject codeCheck(Req req, String code, Store.Account account) {
        Store.Child child = req.store.childByCode(code);
        boolean exists = child != null || req.store.sectionByCode(code) != null;
        JsonObject out = new JsonObject();
        out.addProperty("exists", exists);
        if (child != null) {
            out.add("childInfo", Views.child(req.store, child, false));
            if (account != null) out.addProperty("isAlreadyLinked", req.store.isGuardianOf(account, child));
        }
        if (exists) out.addProperty("recaptchaJwtValidator", req.store.newSignUpToken(code));
        return out;
    }

    private static List<Store.Child> similar(Store store, String code, String birthday) {
        Store.Section section = store.sectionByCode(code);
        if (section == null) throw Halt.errors(422, "Not a group code");
        return store.childrenBornOn(section, birthday);
    }

    private static JsonObject childrenFound(Req req, List<Store.Child> children) {
        JsonArray list = new JsonArray();
        for (Store.Child c : children) list.add(Views.child(req.store, c, false));
        JsonObject out = new JsonObject();
        out.add("children", list);
        return out;
    }

    /** The child a code names, or for a group code the chosen child of that section or a new one. */
    private static Store.Child resolveChild(Store store, String code, JsonObject body) {
        Store.Child byCode = store.childByCode(code);
        if (byCode != null) return byCode;
        Store.Section section = store.sectionByCode(code);
        if (section == null) throw Halt.errors(404, "Code not found");
        if (!body.has("child") || !body.get("child").isJsonObject()) throw Halt.errors(422, "child is missing");
        JsonObject fields = body.getAsJsonObject("child");
        String id = Json.string(fields, "id");
        if (id != null) {
            Store.Child chosen = store.children.get(Req.toInt(id, "child.id"));
            if (chosen == null || chosen.sectionId != section.id) throw Halt.errors(422, "Child is not in this group");
            return chosen;
        }
        return store.newChild(section, Json.required(fields, "firstname"), Json.required(fields, "lastname"),
                Json.required(fields, "birthday"));
    }

    private static void checkNewAccount(Store store, String email, String password) {
        if (store.accountByEmail(email) != null) throw Halt.errors(422, "Email has already been taken");
        if (password.length() < MIN_PASSWORD) {
            throw Halt.errors(422, "Password is too short (minimum is " + MIN_PASSWORD + " characters)");
        }
    }

    private static JsonObject childId(Store.Child child) {
        JsonObject out = new JsonObject();
        out.addProperty("childId", String.valueOf(child.id));
        return out;
    }

    private static String bearer(Req req) {
        String auth = req.header("Authorization");
        if (auth == null || auth.isBlank()) return null;
        return auth.replaceFirst("(?i)^bearer\\s+", "").trim();
    }

    /** The code the request's validator token was issued for, or 401. */
    private static String signUpCode(Req req) {
        String code = req.store.signUpCode(bearer(req));
        if (code == null) throw Halt.error(401, "Sign-up token missing or unknown");
        return code;
    }
}
