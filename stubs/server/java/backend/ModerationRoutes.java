// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * Moderation of posts. A post of staff under moderation is "pending" until a master of
 * moderation of a school it reaches validates it ("active", in every feed) or rejects it
 * ("inactive"); its author sees both kinds in the waiting list and may send a rejected one again.
 */
final class ModerationRoutes {

    static void register(Router r) {
        r.add("GET", "/news/posts_to_validate", ModerationRoutes::toValidate);
        r.add("GET", "/api/news/owner-waiting-moderation", ModerationRoutes::ownerWaiting);
        r.add("POST", "/news/{id}/validate", ModerationRoutes::validate);
        r.add("POST", "/news/{id}/inactive", ModerationRoutes::reject);
        r.add("PUT", "/api/news/status/active", ModerationRoutes::resubmit);
    }

    /** The pending posts reaching the moderator's schools, oldest first. */
    static Object toValidate(Req req) {
        Store.Account account = moderator(req);
        JsonArray out = new JsonArray();
        for (Store.NewsItem n : req.store.news) {
            if ("pending".equals(n.status) && moderates(req.store, account, n)) out.add(pendingPost(req.store, n));
        }
        return out;
    }

    /** ?schoolIds=..&referenceAlias=post: the signed-in author's own posts pending or rejected there. */
    static Object ownerWaiting(Req req) {
        Store.Account account = req.signedIn();
        List<String> schoolIds = req.queryAll("schoolIds");
        String alias = req.query("referenceAlias");
        JsonArray out = new JsonArray();
        for (Store.NewsItem n : req.store.news) {
            if (n.ownerId != account.id || "active".equals(n.status)) continue;
            if (alias != null && !alias.equals(n.referenceType.toLowerCase(Locale.ROOT))) continue;
            if (schoolIds.stream().anyMatch(s -> NewsRoutes.touches(req.store, n, Req.toInt(s, "schoolIds")))) {
                out.add(pendingPost(req.store, n));
            }
        }
        return out;
    }

    static Object validate(Req req) {
        Store.NewsItem n = pending(req, moderator(req));
        n.status = "active";
        return NewsRoutes.newsObject(req, n);
    }

    static Object reject(Req req) {
        Store.NewsItem n = pending(req, moderator(req));
        n.status = "inactive";
        return NewsRoutes.newsObject(req, n);
    }

    /** {"newsId"}: the author sends a rejected post back to moderation. */
    static Object resubmit(Req req) {
        Store.Account account = req.signedIn();
        Store.NewsItem n = find(req.store, Req.toInt(Json.required(req.json(), "newsId"), "newsId"));
        if (n.ownerId != account.id) throw Halt.error(403, "Only the author may send this post again");
        if ("active".equals(n.status)) throw Halt.errors(422, "This post is already published");
        n.status = "pending";
        return NewsRoutes.newsObject(req, n);
    }

    private static Store.Account moderator(Req req) {
        Store.Account account = req.signedIn();
        if (account.isGuardian() || !account.masterOfModeration) throw Halt.error(403, "Not a moderator");
        return account;
    }

    private static boolean moderates(Store store, Store.Account account, Store.NewsItem n) {
        return store.schoolIds(account).stream().anyMatch(s -> NewsRoutes.touches(store, n, s));
    }

    private static Store.NewsItem pending(Req req, Store.Account account) {
        Store.NewsItem n = find(req.store, req.intParam("id"));
        if (!moderates(req.store, account, n)) throw Halt.error(403, "Not allowed for this post");
        if (!"pending".equals(n.status)) throw Halt.errors(422, "This post is not waiting for moderation");
        return n;
    }

    private static Store.NewsItem find(Store store, int id) {
        for (Store.NewsItem n : store.news) {
            if (n.id == id) return n;
        }
        throw Halt.error(404, "News not found");
    }

    /** A PendingPost (RestClient): status 1 when rejected, 0 while it waits. */
    static JsonObject pendingPost(Store store, Store.NewsItem n) {
        JsonObject post = post(store, n);
        return new Json.Obj(true).put("id", n.id).put("createdAt", Json.seconds(n.createdAt)).put("referenceType", n.referenceType)
                .put("fullName", post.get("owner_name")).put("status", "inactive".equals(n.status) ? 1 : 0).put("post", post).json;
    }

    /** A Post (RestClient) with its author's name and the names of its audience. */
    static JsonObject post(Store store, Store.NewsItem n) {
        Store.Account owner = store.accounts.get(n.ownerId);
        String fullName = owner.firstname + " " + owner.lastname;
        JsonArray sharings = new JsonArray();
        for (int id : n.schoolIds) sharings.add(target(id, store.schools.get(id).name, "School"));
        for (int id : n.sectionIds) sharings.add(target(id, store.sections.get(id).name, "Section"));
        for (int id : n.childIds) sharings.add(target(id, store.children.get(id).firstname, "Child"));
        return new Json.Obj(true).put("id", n.id).put("ownerId", n.ownerId).put("ownerName", fullName)
                .put("title", n.title).put("content", n.content).put("createdAt", Json.seconds(n.createdAt)).put("sharings", sharings).json;
    }

    private static JsonObject target(int id, String name, String type) {
        return new Json.Obj(true).put("id", id).put("name", name).put("targetType", type).json;
    }
}
