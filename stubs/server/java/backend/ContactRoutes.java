// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A school's contacts, a page at a time: its staff and the guardians of its children,
 * for the people of that school only. The CONTACTS tab reads them through apiClient, the older
 * screens through RestClient.
 */
final class ContactRoutes {

    static final int PAGE_SIZE = 20;

    static void register(Router r) {
        r.add("GET", "/api/management/contacts/{schoolId}", ContactRoutes::schoolContacts);
        r.add("GET", "/contacts", ContactRoutes::contacts);
    }

    /** ?page= (from 1) &search=: ContactModel with its exact names. */
    static Object schoolContacts(Req req) {
        Store.Account account = req.signedIn();
        int schoolId = req.intParam("schoolId");
        req.store.schoolInScope(account, schoolId);
        JsonArray out = new JsonArray();
        for (Store.Account a : page(req, matching(req.store.contacts(account, schoolId), req.query("search")))) {
            out.add(contact(req.store, a, schoolId));
        }
        return out;
    }

    /** ?page=&school_id= (optional, else every school of the account): User as RestClient reads it. */
    static Object contacts(Req req) {
        Store.Account account = req.signedIn();
        List<Store.Account> found = new ArrayList<>();
        Set<Integer> schoolIds = req.query("school_id") == null ? req.store.schoolIds(account)
                : Set.of(req.store.schoolInScope(account, req.intQuery("school_id")).id);
        for (int schoolId : schoolIds) {
            for (Store.Account a : req.store.contacts(account, schoolId)) {
                if (!found.contains(a)) found.add(a);
            }
        }
        JsonArray out = new JsonArray();
        for (Store.Account a : page(req, found)) out.add(Views.user(req.store, a, true));
        return out;
    }

    private static List<Store.Account> page(Req req, List<Store.Account> all) {
        int page = req.query("page") == null ? 1 : req.intQuery("page");
        if (page < 1) throw Halt.error(400, "page must be 1 or more");
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    /** First or last name containing the search, ignoring case and accents; "first last" also matches. */
    private static List<Store.Account> matching(List<Store.Account> all, String search) {
        if (search == null || search.isBlank()) return all;
        String wanted = plain(search.trim());
        List<Store.Account> out = new ArrayList<>();
        for (Store.Account a : all) {
            if (plain(a.firstname + " " + a.lastname).contains(wanted) || plain(a.lastname + " " + a.firstname).contains(wanted)) {
                out.add(a);
            }
        }
        return out;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** profile_cd as the app labels it: 0 teacher, 1 guardian, 2 director, 4 coordinator. */
    private static int profileCd(Store.Account a) {
        switch (a.profile) {
            case "teacher":
                return 0;
            case "director":
                return 2;
            case "coordinator":
                return 4;
            default:
                return 1;
        }
    }

    private static JsonObject contact(Store store, Store.Account a, int schoolId) {
        JsonArray children = new JsonArray();
        for (Store.Child c : store.childrenOf(a)) {
            if (store.schoolOf(c).id != schoolId) continue;
            JsonObject child = new JsonObject();
            child.addProperty("id", c.id);
            child.addProperty("firstname", c.firstname);
            children.add(child);
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", a.id);
        account.addProperty("profile_cd", profileCd(a));
        account.addProperty("messaging_enabled", a.messagingEnabled);
        JsonObject out = new JsonObject();
        out.addProperty("id", a.id);
        out.addProperty("firstname", a.firstname);
        out.addProperty("lastname", a.lastname);
        out.addProperty("avatar", a.avatarUrl);
        out.addProperty("phone_number_1", a.phoneNumber1);
        out.addProperty("chatEnabled", a.messagingEnabled);
        out.add("account", account);
        out.add("children", children);
        return out;
    }
}
