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
 * Letters: a guardian sends a postal card or a video card to his children who have
 * the letter feature; the staff of their sections read it, mark it seen and react to it; the family
 * tab lists what the family sent. GET /news/news_with_polls lists the cards (letters=1) or, without
 * letters, a child's news.
 */
final class FamilyRoutes {

    static final int PER_PAGE = 10;

    static void register(Router r) {
        r.add("GET", "/news/news_with_polls", FamilyRoutes::list);
        r.add("POST", "/postal_cards", FamilyRoutes::createPostalCard);
        r.add("GET", "/postal_cards/{id}", req -> post(req, readable(req, "PostalCard"), req.signedIn()));
        r.add("PUT", "/postal_cards/{id}", req -> markViewed(req, "PostalCard", "postal_card"));
        r.add("POST", "/postal_cards/{id}/reactions", FamilyRoutes::react);
    }

    /**
     * ?letters=1 with current_child (guardian: the cards to the child he sent, or public ones),
     * else current_school or nothing (staff: the cards to the children of their sections); without
     * letters, current_child's news. page from 1, per_page (10 by default), newest first.
     */
    static Object list(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        int page = req.query("page") == null ? 1 : req.intQuery("page");
        int perPage = req.query("per_page") == null ? PER_PAGE : req.intQuery("per_page");
        if (page < 1 || perPage < 1) throw Halt.error(400, "page and per_page start at 1");
        JsonArray out = new JsonArray();
        if (!"1".equals(req.query("letters"))) {
            Store.Child child = store.guardedChild(account, req.query("current_child"));
            List<Store.NewsItem> news = new ArrayList<>();
            for (Store.NewsItem n : store.news) {
                if ("active".equals(n.status) && NewsRoutes.reaches(store, n, child)) news.add(n);
            }
            news.sort(Comparator.comparing((Store.NewsItem n) -> n.createdAt).thenComparing(n -> n.id).reversed());
            for (Store.NewsItem n : slice(news, page, perPage)) {
                Store.Account owner = store.accounts.get(n.ownerId);
                JsonObject post = new Json.Obj(true).put("id", n.id).put("ownerId", n.ownerId)
                        .put("ownerName", owner.firstname + " " + owner.lastname).put("title", n.title)
                        .put("content", n.content).put("createdAt", Json.seconds(n.createdAt)).json;
                out.add(new Json.Obj(true).put("id", n.id).put("referenceType", n.referenceType).put("post", post).json);
            }
            return out;
        }
        Predicate<Store.Card> shown;
        if (account.isGuardian()) {
            Store.Child child = store.guardedChild(account, req.query("current_child"));
            shown = c -> c.childIds.contains(child.id) && (c.ownerId == account.id || c.isPublic);
        } else {
            Set<Integer> sections = sections(store, account, req.query("current_school"));
            shown = c -> reachesSections(store, c, sections);
        }
        List<Store.Card> cards = new ArrayList<>();
        for (Store.Card c : store.cards.values()) {
            if (shown.test(c)) cards.add(c);
        }
        cards.sort(Comparator.comparing((Store.Card c) -> c.createdAt).thenComparing(c -> c.id).reversed());
        for (Store.Card c : slice(cards, page, perPage)) {
            out.add(new Json.Obj(true).put("id", c.id).put("referenceType", c.kind).put("post", post(req, c, account)).json);
        }
        return out;
    }

    /** {"postal_card": {"content", "image_ids" (one id or a list), "privacy": 1 when private, "child_ids"}}. */
    static Object createPostalCard(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json("postal_card");
        Store.Card c = card(req, account, "PostalCard", body);
        c.content = Json.required(body, "content");
        if (body.has("image_ids") && !body.get("image_ids").isJsonArray()) {
            JsonArray one = new JsonArray();
            one.add(body.get("image_ids"));
            body.add("image_ids", one);
        }
        c.media = FileRoutes.owned(req, account, body, "image_ids");
        if (c.media.isEmpty()) throw Halt.errors(422, "image_ids can't be blank");
        c.isPublic = !"1".equals(Json.string(body, "privacy"));
        req.store.cards.put(c.id, c);
        return post(req, c, account);
    }

    /** {"folder": {"letters": 1, "title", "content", "paper_ids" (the uploaded video), "child_ids"}}. */
    static Object createVideoCard(Req req, JsonObject body) {
        Store.Account account = req.signedIn();
        if (!"1".equals(Json.string(body, "letters"))) throw Halt.errors(422, "Only letters are posted as folders here");
        Store.Card c = card(req, account, "Folder", body);
        c.title = Json.string(body, "title");
        c.content = Json.string(body, "content");
        c.media = FileRoutes.owned(req, account, body, "paper_ids");
        if (c.media.size() != 1 || !"VIDEO".equals(c.media.get(0).kind)) throw Halt.errors(422, "paper_ids must name one video");
        req.store.cards.put(c.id, c);
        return post(req, c, account);
    }

    /** A guardian's new card to his children who have the letter feature. */
    private static Store.Card card(Req req, Store.Account account, String kind, JsonObject body) {
        Store store = req.store;
        if (!account.isGuardian()) throw Halt.error(403, "Only families send letters");
        Store.Card c = new Store.Card();
        c.kind = kind;
        c.ownerId = account.id;
        if (body.has("child_ids") && body.get("child_ids").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("child_ids")) {
                Store.Child child = store.guardedChild(account, id.getAsString());
                if (!child.letterFeatureEnabled) throw Halt.error(403, "Letters are not open for " + child.firstname);
                if (!c.childIds.contains(child.id)) c.childIds.add(child.id);
            }
        }
        if (c.childIds.isEmpty()) throw Halt.errors(422, "child_ids can't be blank");
        c.id = store.newId();
        c.createdAt = Json.now();
        return c;
    }

    /** {"<root>": {"viewed": true}}: the staff of the card's children mark it seen. */
    static Object markViewed(Req req, String kind, String root) {
        Store.Account account = req.signedIn();
        Store.Card c = readable(req, kind);
        if (account.isGuardian()) throw Halt.error(403, "Only the staff mark letters as seen");
        if (Json.bool(req.json(root), "viewed")) c.viewed = true;
        return post(req, c, account);
    }

    /** reaction_type 1-3 (query or {"reaction": {"reaction_type"}}): the staff member's one reaction, set or changed. */
    static Object react(Req req) {
        Store.Account account = req.signedIn();
        Store.Card c = readable(req, "PostalCard");
        if (account.isGuardian()) throw Halt.error(403, "Only the staff react to letters");
        String value = req.query("reaction_type");
        if (value == null && req.json().has("reaction")) value = Json.string(req.json("reaction"), "reaction_type");
        int type = Req.toInt(value, "reaction_type");
        if (type < 1 || type > 3) throw Halt.errors(422, "reaction_type must be 1, 2 or 3");
        Store.Reaction reaction = null;
        for (Store.Reaction r : c.reactions) {
            if (r.userId == account.id) reaction = r;
        }
        if (reaction == null) {
            reaction = new Store.Reaction();
            reaction.id = req.store.newId();
            reaction.userId = account.id;
            reaction.createdAt = Json.now();
            c.reactions.add(reaction);
        }
        reaction.type = type;
        reaction.updatedAt = Json.now();
        return reaction(reaction, c);
    }

    /** The card {id} of this kind that the asker may read: its author, a guardian it is public to, or staff of its children. */
    private static Store.Card readable(Req req, String kind) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        Store.Card c = store.cards.get(req.intParam("id"));
        if (c == null || !c.kind.equals(kind)) throw Halt.error(404, "Letter not found");
        boolean reached = account.isGuardian()
                ? c.ownerId == account.id || c.isPublic && store.childrenOf(account).stream().anyMatch(ch -> c.childIds.contains(ch.id))
                : reachesSections(store, c, sections(store, account, null));
        if (!reached) throw Halt.error(403, "Not allowed for this letter");
        return c;
    }

    /** The staff member's sections, in current_school only when it is given. */
    private static Set<Integer> sections(Store store, Store.Account account, String currentSchool) {
        Integer schoolId = currentSchool == null ? null : store.schoolInScope(account, Req.toInt(currentSchool, "current_school")).id;
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Staff s : store.staffRows(account)) {
            if (schoolId == null || s.schoolId == schoolId) ids.addAll(s.sectionIds);
        }
        return ids;
    }

    private static boolean reachesSections(Store store, Store.Card c, Set<Integer> sections) {
        return c.childIds.stream().anyMatch(id -> sections.contains(store.children.get(id).sectionId));
    }

    private static <T> List<T> slice(List<T> list, int page, int perPage) {
        long from = (long) (page - 1) * perPage;
        return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + perPage));
    }

    /** A card as the app's Post reads it (RestClient, snake_case); reaction is the asker's own. */
    static JsonObject post(Req req, Store.Card c, Store.Account asking) {
        Store store = req.store;
        Store.Account owner = store.accounts.get(c.ownerId);
        JsonArray images = new JsonArray();
        JsonArray papers = new JsonArray();
        for (Store.Media m : c.media) {
            String url = FileRoutes.url(req, m);
            if ("IMAGE".equals(m.kind)) {
                Json.Obj image = new Json.Obj(true).put("id", m.id);
                for (String size : new String[]{"px40", "px75", "px150", "px337", "nc1000"}) {
                    image.put(size, new Json.Obj(true).put("url", url).json);
                }
                images.add(image.json);
            } else {
                papers.add(new Json.Obj(true).put("id", m.id).put("title", c.title).put("name", m.filename).put("url", url)
                        .put("mp4", req.baseUrl() + "/uploads/mp4_" + m.attached.split("\\.")[0] + ".mp4").put("createdAt", c.createdAt).json);
            }
        }
        JsonArray sharings = new JsonArray();
        for (int id : c.childIds) {
            Store.Child child = store.children.get(id);
            sharings.add(new Json.Obj(true).put("id", id).put("name", child.firstname + " " + child.lastname).put("targetType", "Child").json);
        }
        JsonArray reactions = new JsonArray();
        Store.Reaction own = null;
        for (Store.Reaction r : c.reactions) {
            reactions.add(reaction(r, c));
            if (r.userId == asking.id) own = r;
        }
        return new Json.Obj(true).put("id", c.id).put("ownerId", c.ownerId).put("ownerName", owner.firstname + " " + owner.lastname)
                .put("ownerAvatarUrl", owner.avatarUrl).put("title", c.title).put("content", c.content).put("createdAt", c.createdAt)
                .put("images", images).put("papers", papers).put("sharings", sharings).put("isPublic", c.isPublic)
                .put("viewed", c.viewed).put("reactions", reactions).put("reaction", own == null ? null : reaction(own, c))
                .put("reactions_count", c.reactions.size()).json;
    }

    static JsonObject reaction(Store.Reaction r, Store.Card c) {
        return new Json.Obj(true).put("id", r.id).put("reaction_type", r.type).put("reactionable_id", c.id)
                .put("user_id", r.userId).put("created_at", r.createdAt).put("updated_at", r.updatedAt).json;
    }
}
