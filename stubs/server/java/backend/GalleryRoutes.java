// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Photo albums. A gallery is a news item of type Gallery whose photos are uploaded
 * images; it reaches a child through the child, its section or its school, as a post does.
 */
final class GalleryRoutes {

    static final int PER_PAGE = 10;

    static void register(Router r) {
        r.add("GET", "/galleries", GalleryRoutes::list);
    }

    /**
     * ?current_child= (guardian) or ?current_school= (staff; without it, all their schools),
     * ?page= from 1: the galleries in scope, newest first.
     */
    static Object list(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        Predicate<Store.NewsItem> inScope;
        if (account.isGuardian()) {
            Store.Child child = store.guardedChild(account, req.query("current_child"));
            inScope = n -> NewsRoutes.reaches(store, n, child);
        } else if (req.query("current_school") != null) {
            int schoolId = store.schoolInScope(account, req.intQuery("current_school")).id;
            inScope = n -> NewsRoutes.touches(store, n, schoolId);
        } else {
            Set<Integer> schoolIds = store.schoolIds(account);
            inScope = n -> schoolIds.stream().anyMatch(s -> NewsRoutes.touches(store, n, s));
        }
        List<Store.NewsItem> galleries = new ArrayList<>();
        for (Store.NewsItem n : store.news) {
            if ("Gallery".equals(n.referenceType) && "active".equals(n.status) && inScope.test(n)) galleries.add(n);
        }
        galleries.sort(Comparator.comparing((Store.NewsItem n) -> n.createdAt).thenComparing(n -> n.id).reversed());
        int page = req.query("page") == null ? 1 : req.intQuery("page");
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(galleries.size(), page * PER_PAGE); i++) {
            out.add(gallery(req, galleries.get(i)));
        }
        return out;
    }

    /** As the app's Gallery reads it: each photo is a NewsImage whose sizes all serve the upload. */
    private static JsonObject gallery(Req req, Store.NewsItem n) {
        JsonArray images = new JsonArray();
        for (Store.Media m : n.media) {
            JsonObject size = new JsonObject();
            size.addProperty("url", FileRoutes.url(req, m));
            JsonObject attached = new JsonObject();
            attached.addProperty("id", String.valueOf(m.id));
            for (String name : List.of("px40", "px75", "px150", "px337", "nc1000")) attached.add(name, size);
            JsonObject image = new JsonObject();
            image.add("attached", attached);
            images.add(image);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", n.id);
        out.addProperty("title", n.title);
        out.addProperty("created_at", Json.seconds(n.createdAt));
        out.add("images", images);
        out.addProperty("images_count", n.media.size());
        return out;
    }
}
