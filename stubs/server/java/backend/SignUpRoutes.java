// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Sign-up and "add a child". A code is either a child's own code or a section's group
 * code (the app sends those starting with "g"). The code checks carry the reCAPTCHA token as
 * Authorization (taken unverified here: the local build has no reCAPTCHA service); the anonymous
 * calls after them carry the "recaptchaJwtValidator" the check answers, which names the checked
 * code. Bodies and answers use the exact field names (apiClient).
 */
final class SignUpRoutes {

    /** The app asks a new password for at least 12 characters. */
    private static final int MIN_PASSWORD = 12;

    static void register(Router r) {
        r.add("POST", "/api/anonymous-mobile/user/code-exists", req -> codeCheck(req, null));
        r.add("POST", "/api/anonymous-mobile/user/email-exists", SignUpRoutes::emailExists);
        r.add("POST", "/api/anonymous-mobile/user/similar-children", SignUpRoutes::similarChildren);
        r.add("POST", "/api/anonymous-mobile/user/create-guardian-from-code", SignUpRoutes::createGuardianFromCode);
        r.add("POST", "/api/user/register/code-exists", req -> codeCheck(req, req.signedIn()));
        r.add("POST", "/api/user/register/add-child", SignUpRoutes::addChild);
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

    /** {"birthday": "yyyy-MM-dd", ...} for the token's group code: {"children": [children born that day]}. */
    static Object similarChildren(Req req) {
        Store.Section section = req.store.sectionByCode(signUpCode(req));
        if (section == null) throw Halt.errors(422, "Not a group code");
        JsonArray list = new JsonArray();
        for (Store.Child c : req.store.childrenBornOn(section, Json.required(req.json(), "birthday"))) {
            list.add(Views.child(req.store, c, false));
        }
        JsonObject out = new JsonObject();
        out.add("children", list);
        return out;
    }

    /**
     * {"code", "email", "password", "firstname", "lastname", "positionCd", "referent",
     * "child": {"firstname", "lastname", "birthday"}}: creates the guardian account and links the
     * child of the token's code (see resolveChild). Answers {"childId"}; the app then signs in.
     */
    static Object createGuardianFromCode(Req req) {
        String code = signUpCode(req);
        JsonObject body = req.json();
        String email = Json.required(body, "email");
        String password = Json.required(body, "password");
        String firstname = Json.required(body, "firstname");
        String lastname = Json.required(body, "lastname");
        if (req.store.accountByEmail(email) != null) throw Halt.errors(422, "Email has already been taken");
        if (password.length() < MIN_PASSWORD) {
            throw Halt.errors(422, "Password is too short (minimum is " + MIN_PASSWORD + " characters)");
        }
        Store.Child child = resolveChild(req.store, code, body);
        Store.Account account = req.store.newGuardianAccount(email, password);
        account.firstname = firstname;
        account.lastname = lastname;
        return link(req.store, account, child, body);
    }

    /** The same body without the account fields, for the signed-in guardian and the body's code: {"childId"}. */
    static Object addChild(Req req) {
        Store.Account account = req.signedIn();
        if (!account.isGuardian()) throw Halt.error(403, "Only a guardian can add a child");
        JsonObject body = req.json();
        Store.Child child = resolveChild(req.store, Json.required(body, "code"), body);
        if (req.store.isGuardianOf(account, child)) throw Halt.errors(422, "Child is already linked to this account");
        return link(req.store, account, child, body);
    }

    /**
     * {"code"}: {"exists", "childInfo"?, "isAlreadyLinked"? (signed in), "recaptchaJwtValidator"?}.
     * An unknown code answers exists false.
     */
    private static JsonObject codeCheck(Req req, Store.Account account) {
        if (bearer(req) == null) throw Halt.error(401, "reCAPTCHA token missing");
        String code = Json.required(req.json(), "code");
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

    /**
     * The child a code names; for a group code, the section's child with the names and birthday
     * sent (one similar-children found and the user picked), else a new child in that section.
     */
    private static Store.Child resolveChild(Store store, String code, JsonObject body) {
        Store.Child byCode = store.childByCode(code);
        if (byCode != null) return byCode;
        Store.Section section = store.sectionByCode(code);
        if (section == null) throw Halt.errors(404, "Code not found");
        if (!body.has("child") || !body.get("child").isJsonObject()) throw Halt.errors(422, "child is missing");
        JsonObject fields = body.getAsJsonObject("child");
        String firstname = Json.required(fields, "firstname");
        String lastname = Json.required(fields, "lastname");
        String birthday = Json.required(fields, "birthday");
        for (Store.Child c : store.childrenBornOn(section, birthday)) {
            if (c.firstname.equalsIgnoreCase(firstname) && c.lastname.equalsIgnoreCase(lastname)) return c;
        }
        return store.newChild(section, firstname, lastname, birthday);
    }

    /** Links the child with the relation sent ("positionCd", "referent") and answers {"childId"}. */
    private static JsonObject link(Store store, Store.Account account, Store.Child child, JsonObject body) {
        if (body.has("positionCd") && !body.get("positionCd").isJsonNull()) {
            account.positionCd = body.get("positionCd").getAsInt();
        }
        store.link(account, child, Json.bool(body, "referent"));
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
