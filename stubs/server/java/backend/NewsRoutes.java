// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The news feed and its posts: the scoped feed, reactions, creating, editing and deleting posts.
 * A post reaches a child through the child itself, its section or its school.
 */
final class NewsRoutes {

    static final int PAGE_SIZE = 10;

    static void register(Router r) {
        r.add("GET", "/api/v2/news/feed/feed", NewsRoutes::feed);
        r.add("PUT", "/api/v2/news/reactions", NewsRoutes::react);
        r.add("DELETE", "/api/v2/news/reactions/{id}", NewsRoutes::removeReaction);
        r.add("GET", "/v2/news/users_reactions", NewsRoutes::usersReactions);
        r.add("POST", "/posts", NewsRoutes::createPost);
        r.add("PUT", "/posts/{id}", NewsRoutes::updatePost);
        r.add("DELETE", "/news/{id}", NewsRoutes::deleteNews);
    }

    /**
     * ?scope[userIds]=<child> (guardian), scope[sectionIds]=<id>... (teacher) or
     * scope[schoolIds]=<id> (others), page from 0: {newsList, users, schools, sections}, newest first;
     * users holds everyone the page's posts name: owners, children shared with, viewers and reactors.
     */
    static Object feed(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        Predicate<Store.NewsItem> inScope;
        if (req.query("scope[userIds]") != null) {
            Store.Child child = store.children.get(Req.toInt(req.query("scope[userIds]"), "scope[userIds]"));
            if (child == null || !store.isGuardianOf(account, child)) throw Halt.error(403, "Not allowed for this child");
            inScope = n -> reaches(store, n, child);
        } else if (!req.queryAll("scope[sectionIds]").isEmpty()) {
            Set<Integer> mine = new LinkedHashSet<>();
            for (Store.Staff s : store.staffRows(account)) mine.addAll(s.sectionIds);
            List<Store.Section> sections = new ArrayList<>();
            for (String id : req.queryAll("scope[sectionIds]")) {
                int sectionId = Req.toInt(id, "scope[sectionIds]");
                if (!mine.contains(sectionId)) throw Halt.error(403, "Not allowed for this section");
                sections.add(store.sections.get(sectionId));
            }
            inScope = n -> sections.stream().anyMatch(s -> reaches(store, n, s));
        } else {
            Store.School school = store.schoolInScope(account, Req.toInt(req.query("scope[schoolIds]"), "scope[schoolIds]"));
            if (account.isGuardian()) throw Halt.error(403, "Not allowed for this school");
            inScope = n -> touches(store, n, school.id);
        }
        int page = req.query("page") == null ? 0 : req.intQuery("page");
        List<Store.NewsItem> visible = new ArrayList<>();
        for (Store.NewsItem n : store.news) {
            if ("active".equals(n.status) && inScope.test(n)) visible.add(n);
        }
        if (req.query("scope[userIds]") != null) visible.addAll(DailyLogRoutes.feedItems(store, store.children.get(req.intQuery("scope[userIds]"))));
        visible.sort(Comparator.comparing((Store.NewsItem n) -> n.createdAt).thenComparing(n -> n.id).reversed());
        List<Store.NewsItem> shown = visible.subList(Math.min(page * PAGE_SIZE, visible.size()), Math.min((page + 1) * PAGE_SIZE, visible.size()));

        JsonArray list = new JsonArray();
        Set<Integer> userIds = new LinkedHashSet<>();
        Set<Integer> schoolIds = new LinkedHashSet<>();
        Set<Integer> sectionIds = new LinkedHashSet<>();
        for (Store.NewsItem n : shown) {
            if (n.ownerId != account.id && !n.viewerIds.contains(account.id)) n.viewerIds.add(account.id);
            list.add(newsObject(req, n));
            if (n.poll != null) list.get(list.size() - 1).getAsJsonObject().add("poll", PollRoutes.newsPoll(store, n, account));
            userIds.add(n.ownerId);
            userIds.addAll(n.childIds);
            userIds.addAll(n.viewerIds);
            for (Store.Reaction r : n.reactions) userIds.add(r.userId);
            schoolIds.addAll(n.schoolIds);
            sectionIds.addAll(n.sectionIds);
        }
        JsonArray users = new JsonArray();
        for (int id : userIds) {
            Store.Account a = store.accounts.get(id);
            Store.Child c = store.children.get(id);
            users.add(a != null ? new Json.Obj(false).put("id", id).put("firstname", a.firstname).put("lastname", a.lastname).put("avatar", a.avatarUrl).json
                    : new Json.Obj(false).put("id", id).put("firstname", c.firstname).put("lastname", c.lastname).put("avatar", c.avatarUrl).json);
        }
        JsonArray schools = new JsonArray();
        for (int id : schoolIds) schools.add(new Json.Obj(false).put("id", id).put("name", store.schools.get(id).name).json);
        JsonArray sections = new JsonArray();
        for (int id : sectionIds) sections.add(new Json.Obj(false).put("id", id).put("name", store.sections.get(id).name).json);
        return new Json.Obj(false).put("newsList", list).put("users", users).put("schools", schools).put("sections", sections).json;
    }

    /** {"newsId", "reactionType" 1-3}: the user's one reaction on the post is set or changed. */
    static Object react(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        Store.NewsItem n = readable(req, account, Req.toInt(Json.required(body, "newsId"), "newsId"));
        int type = Req.toInt(Json.required(body, "reactionType"), "reactionType");
        if (type < 1 || type > 3) throw Halt.errors(422, "reactionType must be 1, 2 or 3");
        Store.Reaction reaction = reactionOf(n, account);
        if (reaction == null) {
            reaction = new Store.Reaction();
            reaction.id = req.store.newId();
            reaction.userId = account.id;
            reaction.createdAt = Json.now();
            n.reactions.add(reaction);
        }
        reaction.type = type;
        reaction.updatedAt = Json.now();
        return reaction(reaction, n);
    }

    /** {id} is the post's id: the signed-in user's reaction on it is removed. */
    static Object removeReaction(Req req) {
        Store.Account account = req.signedIn();
        Store.NewsItem n = readable(req, account, req.intParam("id"));
        Store.Reaction reaction = reactionOf(n, account);
        if (reaction == null) throw Halt.error(404, "No reaction on this post");
        n.reactions.remove(reaction);
        return new JsonObject();
    }

    /** ?id=<post>: [{user: {firstname, lastname, avatar: {avatar: {url}}}, reaction}], the people who reacted. */
    static Object usersReactions(Req req) {
        Store.Account account = req.signedIn();
        Store.NewsItem n = readable(req, account, req.intQuery("id"));
        JsonArray out = new JsonArray();
        for (Store.Reaction r : n.reactions) {
            Store.Account a = req.store.accounts.get(r.userId);
            JsonObject avatar = new Json.Obj(true).put("avatar", new Json.Obj(true).put("url", a.avatarUrl).json).json;
            JsonObject user = new Json.Obj(true).put("firstname", a.firstname).put("lastname", a.lastname).put("avatar", avatar).json;
            out.add(new Json.Obj(true).put("user", user).put("reaction", reaction(r, n)).json);
        }
        return out;
    }

    /**
     * {"post": {"content", "image_ids", "child_ids", "section_ids"}, "hidden"}: staff only, to their own
     * sections and their children; no audience means the author's schools. A teacher under
     * moderation waits for validation.
     */
    static Object createPost(Req req) {
        Store.Account account = req.signedIn();
        if (account.isGuardian()) throw Halt.error(403, "Not allowed to post");
        JsonObject post = req.json("post");
        Store.NewsItem n = new Store.NewsItem();
        n.content = Json.required(post, "content");
        audience(req.store, account, post, n);
        n.id = req.store.newId();
        n.ownerId = account.id;
        n.createdAt = Json.now().replace("Z", ".000Z");
        n.status = "teacher".equals(account.profile) && account.moderationEnabled ? "pending" : "active";
        n.media = FileRoutes.owned(req, account, post, "image_ids");
        req.store.news.add(n);
        return newsObject(req, n);
    }

    /** {"post": {"content", "image_ids", "child_ids", "section_ids"}}: the author changes the post. */
    static Object updatePost(Req req) {
        Store.Account account = req.signedIn();
        Store.NewsItem n = existing(req.store, req.intParam("id"));
        if (n.ownerId != account.id) throw Halt.error(403, "Only the author may change this post");
        JsonObject post = req.json("post");
        n.content = Json.required(post, "content");
        if (post.has("child_ids") || post.has("section_ids")) audience(req.store, account, post, n);
        if (post.has("image_ids")) n.media = FileRoutes.owned(req, account, post, "image_ids");
        return newsObject(req, n);
    }

    /** The author, or staff of its school who are not teachers under moderation, may delete. */
    static Object deleteNews(Req req) {
        Store.Account account = req.signedIn();
        Store.NewsItem n = existing(req.store, req.intParam("id"));
        boolean staffInSchool = !account.isGuardian() && !("teacher".equals(account.profile) && account.moderationEnabled)
                && req.store.schoolIds(account).stream().anyMatch(s -> touches(req.store, n, s));
        if (n.ownerId != account.id && !staffInSchool) throw Halt.error(403, "Not allowed to delete this post");
        req.store.news.remove(n);
        if (n.poll != null) req.store.polls.remove(n.poll.id);
        return new JsonObject();
    }

    static void audience(Store store, Store.Account account, JsonObject post, Store.NewsItem n) {
        Set<Integer> mine = new LinkedHashSet<>();
        for (Store.Staff s : store.staffRows(account)) mine.addAll(s.sectionIds);
        n.sectionIds = ids(post, "section_ids");
        n.childIds = ids(post, "child_ids");
        for (int id : n.sectionIds) {
            if (!mine.contains(id)) throw Halt.error(403, "Not allowed for section " + id);
        }
        for (int id : n.childIds) {
            Store.Child c = store.children.get(id);
            if (c == null || !mine.contains(c.sectionId)) throw Halt.error(403, "Not allowed for child " + id);
        }
        n.schoolIds = n.sectionIds.isEmpty() && n.childIds.isEmpty() ? new ArrayList<>(store.schoolIds(account)) : new ArrayList<>();
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) ids.add(e.getAsInt());
        }
        return ids;
    }

    static Store.NewsItem existing(Store store, int id) {
        for (Store.NewsItem n : store.news) {
            if (n.id == id) return n;
        }
        throw Halt.error(404, "News not found");
    }

    /** An active post the account reaches through a child or a school, or 404 / 403. */
    private static Store.NewsItem readable(Req req, Store.Account account, int id) {
        Store store = req.store;
        Store.NewsItem n = existing(store, id);
        boolean reached = n.ownerId == account.id
                || store.childrenOf(account).stream().anyMatch(c -> reaches(store, n, c))
                || !account.isGuardian() && store.schoolIds(account).stream().anyMatch(s -> touches(store, n, s));
        if (!reached || !"active".equals(n.status)) throw Halt.error(403, "Not allowed for this post");
        return n;
    }

    private static Store.Reaction reactionOf(Store.NewsItem n, Store.Account account) {
        for (Store.Reaction r : n.reactions) {
            if (r.userId == account.id) return r;
        }
        return null;
    }

    static boolean reaches(Store store, Store.NewsItem n, Store.Child child) {
        return n.childIds.contains(child.id) || n.sectionIds.contains(child.sectionId)
                || n.schoolIds.contains(store.schoolOf(child).id);
    }

    static boolean reaches(Store store, Store.NewsItem n, Store.Section section) {
        if (n.sectionIds.contains(section.id) || n.schoolIds.contains(section.schoolId)) return true;
        for (int id : n.childIds) {
            if (store.children.get(id).sectionId == section.id) return true;
        }
        return false;
    }

    /** The post reaches the school or anyone in it. */
    static boolean touches(Store store, Store.NewsItem n, int schoolId) {
        if (n.schoolIds.contains(schoolId)) return true;
        for (int id : n.sectionIds) {
            if (store.sections.get(id).schoolId == schoolId) return true;
        }
        for (int id : n.childIds) {
            if (store.schoolOf(store.children.get(id)).id == schoolId) return true;
        }
        return false;
    }

    static JsonObject reaction(Store.Reaction r, Store.NewsItem n) {
        return new Json.Obj(true).put("id", r.id).put("reaction_type", r.type).put("reactionable_id", n.id)
                .put("user_id", r.userId).put("created_at", r.createdAt).put("updated_at", r.updatedAt).json;
    }

    /** The post's images or the folder's papers as the feed's holders read them. */
    static JsonArray attachments(Req req, Store.NewsItem n) {
        JsonArray list = new JsonArray();
        for (Store.Media m : n.media) {
            list.add(new Json.Obj(false).put("id", m.id).put("IMAGE".equals(m.kind) ? "image_id" : "paper_id", m.id)
                    .put("attachment_type", m.kind).put("prefix_url", req.baseUrl() + "/uploads/").put("attached", m.attached)
                    .put("filename", m.filename).put("content_type", m.contentType).put("content_length", m.contentLength).json);
        }
        return list;
    }

    /** A feed item as NewsObject reads it (apiClient, exact names). */
    static JsonObject newsObject(Req req, Store.NewsItem n) {
        JsonObject reference = new Json.Obj(false).put("title", n.title).put("content", n.content)
                .put("created_at", n.createdAt).put("owner_id", n.ownerId).json;
        JsonObject sharings = new JsonObject();
        sharings.add("sectionIds", Json.GSON.toJsonTree(n.sectionIds));
        sharings.add("schoolIds", Json.GSON.toJsonTree(n.schoolIds));
        sharings.add("userIds", Json.GSON.toJsonTree(n.childIds));
        JsonObject views = new Json.Obj(false).put("id", n.id).put("userIds", Json.GSON.toJsonTree(n.viewerIds)).json;
        JsonObject byType = new JsonObject();
        for (int type = 1; type <= 3; type++) {
            JsonArray users = new JsonArray();
            for (Store.Reaction r : n.reactions) {
                if (r.type == type) users.add(r.userId);
            }
            byType.add("TYPE" + type, users);
        }
        JsonObject reactions = new JsonObject();
        reactions.add("reactionKeyTypeValueUserId", byType);
        return new Json.Obj(false).put("id", n.id).put("referenceType", n.referenceType).put("reference", reference)
                .put("sharings", sharings).put("views", views).put("attachments", attachments(req, n))
                .put("reactions", reactions).put("dailyLogs", n.dailyLogs).json;
    }
}
