// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonObject;

/** What a school offers: its app modules and whether meals can be reserved. */
final class SchoolRoutes {

    static void register(Router r) {
        r.add("GET", "/api/app-modules", SchoolRoutes::modules);
        r.add("GET", "/meal/activated", SchoolRoutes::mealActivated);
    }

    /** ?structureId=<school id>: module key to {"bookable", "enabled", "store"}. */
    static Object modules(Req req) {
        Store.Account account = req.signedIn();
        return req.store.schoolInScope(account, req.intQuery("structureId")).modules;
    }

    /** ?school_id=: {"result": true} when the school takes meal reservations. */
    static Object mealActivated(Req req) {
        Store.Account account = req.signedIn();
        JsonObject out = new JsonObject();
        out.addProperty("result", req.store.schoolInScope(account, req.intQuery("school_id")).mealEnabled);
        return out;
    }
}
