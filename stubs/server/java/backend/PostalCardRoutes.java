// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The letters sub-tab of the staff's NEWS tab (job J11): the postal cards families sent to the
 * children of the staff's schools where letters are enabled (for the account or the school).
 */
final class PostalCardRoutes {

    static void register(Router r) {
        r.add("GET", "/news/news_with_polls", PostalCardRoutes::letters);
    }

    /** ?letters=1&page= from 1: the cards as News (RestClient), newest first. */
    static Object letters(Req req) {
        Store.Account account = req.signedIn();
        if (!"1".equals(req.query("letters"))) throw Halt.errors(422, "Only letters=1 is served");
        Store store = req.store;
        Set<Integer> schools = store.schoolIds(account).stream()
                .filter(id -> account.letterFeatureEnabled || store.schools.get(id).letterFeatureEnabled).collect(Collectors.toSet());
        if (account.isGuardian() || schools.isEmpty()) throw Halt.error(403, "Letters are not enabled");
        List<Store.NewsItem> cards = new ArrayList<>();
        for (Store.NewsItem n : store.postalCards) {
            if (n.childIds.stream().anyMatch(id -> schools.contains(store.schoolOf(store.children.get(id)).id))) cards.add(n);
        }
        cards.sort(Comparator.comparing((Store.NewsItem n) -> n.createdAt).reversed());
        int page = req.query("page") == null ? 1 : req.intQuery("page");
        JsonArray out = new JsonArray();
        for (Store.NewsItem n : cards.subList(Math.min((page - 1) * NewsRoutes.PAGE_SIZE, cards.size()), Math.min(page * NewsRoutes.PAGE_SIZE, cards.size()))) {
            JsonObject post = ModerationRoutes.post(store, n);
            post.add("papers", FeedFiles.papers(req, n));
            out.add(new Json.Obj(true).put("id", n.id).put("referenceType", n.referenceType).put("post", post).json);
        }
        return out;
    }
}
