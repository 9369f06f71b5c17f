// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Albums and documents posted to the feed, a post as its editor reads it back, and the audience
 * a post may be shared with. The rules are those of a post (NewsRoutes). A folder
 * with letters is a family's video card (FamilyRoutes).
 */
final class PublishRoutes {

    static void register(Router r) {
        r.add("GET", "/api/scope/user/sections-with-children", PublishRoutes::sectionsWithChildren);
        r.add("POST", "/galleries", req -> create(req, "Gallery", "gallery", "image_ids"));
        r.add("PUT", "/galleries/{id}", req -> update(req, "Gallery", "gallery", "image_ids"));
        r.add("POST", "/folders", req -> create(req, "Folder", "folder", "paper_ids"));
        r.add("PUT", "/folders/{id}", req -> update(req, "Folder", "folder", "paper_ids"));
        r.add("GET", "/news/{id}", PublishRoutes::forEdit);
    }

    /**
     * ?sectionIds[]= (teachers, their own sections) or ?schoolIds[]= (direction, their schools):
     * [{id, name, children: [{id, name, avatar, childNewsCanBeDisplayed}]}].
     */
    static Object sectionsWithChildren(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        if (account.isGuardian()) throw Halt.error(403, "Not allowed to share posts");
        Set<Integer> mine = new LinkedHashSet<>();
        for (Store.Staff s : store.staffRows(account)) mine.addAll(s.sectionIds);
        Set<Integer> sectionIds = new LinkedHashSet<>();
        for (String id : req.queryAll("sectionIds[]")) {
            int sectionId = Req.toInt(id, "sectionIds[]");
            if (!mine.contains(sectionId)) throw Halt.error(403, "Not allowed for this section");
            sectionIds.add(sectionId);
        }
        for (String id : req.queryAll("schoolIds[]")) {
            int schoolId = store.schoolInScope(account, Req.toInt(id, "schoolIds[]")).id;
            for (Store.Section s : store.sections.values()) {
                if (s.schoolId == schoolId && mine.contains(s.id)) sectionIds.add(s.id);
            }
        }
        JsonArray out = new JsonArray();
        for (int id : sectionIds) {
            JsonArray children = new JsonArray();
            for (Store.Child c : store.children.values()) {
                if (c.sectionId != id) continue;
                children.add(new Json.Obj(false).put("id", c.id).put("name", c.firstname + " " + c.lastname)
                        .put("avatar", c.avatarUrl).put("childNewsCanBeDisplayed", true).json);
            }
            out.add(new Json.Obj(false).put("id", id).put("name", store.sections.get(id).name).put("children", children).json);
        }
        return out;
    }

    /** {"gallery": {title, content, image_ids, ...}} or {"folder": {title, content, paper_ids, ...}}: as a post. */
    static Object create(Req req, String type, String key, String filesKey) {
        if ("folder".equals(key) && "1".equals(Json.string(req.json(key), "letters"))) return FamilyRoutes.createVideoCard(req, req.json(key));
        Store.Account account = req.signedIn();
        if (account.isGuardian()) throw Halt.error(403, "Not allowed to post");
        JsonObject body = req.json(key);
        Store.NewsItem n = new Store.NewsItem();
        n.referenceType = type;
        fill(req, account, body, n, filesKey);
        NewsRoutes.audience(req.store, account, body, n);
        n.id = req.store.newId();
        n.ownerId = account.id;
        n.createdAt = Json.now().replace("Z", ".000Z");
        n.status = "teacher".equals(account.profile) && account.moderationEnabled ? "pending" : "active";
        req.store.news.add(n);
        if ("Folder".equals(type)) req.store.folders.add(folder(req, n));
        return NewsRoutes.newsObject(req, n);
    }

    /** The author changes the album or the document; its papers move with it in the documents tab. */
    static Object update(Req req, String type, String key, String filesKey) {
        if ("folder".equals(key) && req.store.cards.containsKey(req.intParam("id"))) return FamilyRoutes.markViewed(req, "Folder", "folder");
        Store.Account account = req.signedIn();
        Store.NewsItem n = NewsRoutes.existing(req.store, req.intParam("id"));
        if (!type.equals(n.referenceType)) throw Halt.error(404, type + " not found");
        if (n.ownerId != account.id) throw Halt.error(403, "Only the author may change this post");
        JsonObject body = req.json(key);
        fill(req, account, body, n, filesKey);
        if (body.has("child_ids") || body.has("section_ids")) NewsRoutes.audience(req.store, account, body, n);
        if ("Folder".equals(type)) {
            req.store.folders.removeIf(f -> f.id == n.id);
            req.store.folders.add(folder(req, n));
        }
        return NewsRoutes.newsObject(req, n);
    }

    private static void fill(Req req, Store.Account account, JsonObject body, Store.NewsItem n, String filesKey) {
        n.title = Json.required(body, "title");
        n.content = Json.string(body, "content");
        n.media = FileRoutes.owned(req, account, body, filesKey);
        if (n.media.isEmpty()) throw Halt.errors(422, filesKey + " can't be blank");
    }

    /** The documents tab's copy of a document post, in the school it is shared in. */
    private static Store.Folder folder(Req req, Store.NewsItem n) {
        Store store = req.store;
        Store.Folder f = new Store.Folder();
        f.id = n.id;
        f.title = n.title;
        f.createdAt = n.createdAt;
        f.sectionIds = n.sectionIds;
        f.childIds = n.childIds;
        f.schoolId = !n.sectionIds.isEmpty() ? store.sections.get(n.sectionIds.get(0)).schoolId
                : !n.childIds.isEmpty() ? store.schoolOf(store.children.get(n.childIds.get(0))).id : n.schoolIds.get(0);
        for (Store.Media m : n.media) {
            Store.Paper p = new Store.Paper();
            p.id = m.id;
            p.title = m.filename;
            p.url = FileRoutes.url(req, m);
            f.papers.add(p);
        }
        return f;
    }

    /**
     * The post as NewPostActivity edits it (RestClient names): its author, or staff of its school
     * who are not teachers under moderation.
     */
    static Object forEdit(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        Store.NewsItem n = NewsRoutes.existing(store, req.intParam("id"));
        boolean staffInSchool = !account.isGuardian() && !("teacher".equals(account.profile) && account.moderationEnabled)
                && store.schoolIds(account).stream().anyMatch(s -> NewsRoutes.touches(store, n, s));
        if (n.ownerId != account.id && !staffInSchool) throw Halt.error(403, "Not allowed for this post");
        JsonArray images = new JsonArray();
        JsonArray papers = new JsonArray();
        for (Store.Media m : n.media) {
            String url = FileRoutes.url(req, m);
            if ("IMAGE".equals(m.kind)) {
                images.add(new Json.Obj(true).put("id", m.id).put("url", url).put("nc1000", new Json.Obj(true).put("url", url).json).json);
            } else {
                papers.add(new Json.Obj(true).put("id", m.id).put("title", n.title).put("name", m.filename).put("url", url).json);
            }
        }
        JsonArray sharings = new JsonArray();
        for (int id : n.sectionIds) sharings.add(target(id, store.sections.get(id).name, "Section"));
        for (int id : n.childIds) sharings.add(target(id, store.children.get(id).firstname, "User"));
        JsonObject post = new Json.Obj(true).put("id", n.id).put("ownerId", n.ownerId).put("title", n.title)
                .put("content", n.content).put("createdAt", n.createdAt).put("images", images).put("papers", papers)
                .put("sharings", sharings).json;
        return new Json.Obj(true).put("id", n.id).put("referenceType", n.referenceType).put("post", post).json;
    }

    private static JsonObject target(int id, String name, String type) {
        return new Json.Obj(true).put("id", id).put("name", name).put("targetType", type).json;
    }
}
