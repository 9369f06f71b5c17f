// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Polls: the staff of a school publish them to the whole school or to chosen
 * children, sections or guardians; each guardian of that audience holds one vote, which a new vote
 * replaces. Read with the models' exact names (apiClient).
 */
final class PollRoutes {

    static void register(Router r) {
        r.add("GET", "/api/news/polls", PollRoutes::list);
        r.add("POST", "/api/news/poll", PollRoutes::create);
        r.add("PUT", "/api/poll/{id}", PollRoutes::update);
        r.add("DELETE", "/api/poll/{id}", PollRoutes::delete);
        r.add("POST", "/api/poll/{id}/answer", PollRoutes::vote);
        r.add("GET", "/api/poll/{id}/answers", PollRoutes::answers);
    }

    /** ?schoolIds= (staff of those schools) or ?sectionIds= (a guardian: the polls he is asked). */
    static Object list(Req req) {
        Store.Account account = req.signedIn();
        List<Store.Poll> found = new ArrayList<>();
        if (!req.queryAll("schoolIds").isEmpty()) {
            Set<Integer> schools = new LinkedHashSet<>();
            for (String id : req.queryAll("schoolIds")) schools.add(staffSchool(req.store, account, Req.toInt(id, "schoolIds")));
            for (Store.Poll poll : req.store.polls.values()) if (schools.contains(poll.schoolId)) found.add(poll);
        } else {
            Set<Integer> schools = new LinkedHashSet<>();
            for (String id : req.queryAll("sectionIds")) {
                Store.Section section = req.store.sections.get(Req.toInt(id, "sectionIds"));
                if (section != null) schools.add(section.schoolId);
            }
            for (Store.Poll poll : req.store.polls.values()) {
                if (schools.contains(poll.schoolId) && asked(req.store, poll, account)) found.add(poll);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = found.size() - 1; i >= 0; i--) data.add(view(req.store, found.get(i), account));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** {question, options: [{name}], schoolId, childIds, sectionIds, guardianIds}. */
    static Object create(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        JsonElement schoolId = body.get("schoolId");
        if (schoolId == null || schoolId.isJsonNull()) throw Halt.errors(422, "schoolId can't be blank");
        Store.Poll poll = new Store.Poll();
        poll.schoolId = staffSchool(req.store, account, schoolId.getAsInt());
        fill(req.store, poll, body);
        poll.id = req.store.newId();
        poll.createdAt = Json.now();
        req.store.polls.put(poll.id, poll);
        Store.NewsItem item = new Store.NewsItem();
        item.id = req.store.newId();
        item.ownerId = account.id;
        item.referenceType = "Poll";
        item.createdAt = poll.createdAt;
        item.poll = poll;
        req.store.news.add(item);
        toFeed(req.store, poll);
        return view(req.store, poll, account);
    }

    /** {enabled} turns a poll on or off; a body with a question edits it, while nobody has voted. */
    static Object update(Req req) {
        Store.Account account = req.signedIn();
        Store.Poll poll = managed(req, account);
        JsonObject body = req.json();
        if (body.has("question")) {
            if (!poll.votes.isEmpty()) throw Halt.errors(422, "A poll that has answers can't be edited");
            fill(req.store, poll, body);
        } else if (body.has("enabled")) {
            poll.enabled = Json.bool(body, "enabled");
        }
        toFeed(req.store, poll);
        return view(req.store, poll, account);
    }

    static Object delete(Req req) {
        Store.Account account = req.signedIn();
        Store.Poll poll = managed(req, account);
        req.store.polls.remove(poll.id);
        req.store.news.removeIf(n -> n.poll == poll);
        return new JsonObject();
    }

    /** {optionId}: the signed-in guardian's vote, replacing any earlier one; answers {optionId}. */
    static Object vote(Req req) {
        Store.Account account = req.signedIn();
        Store.Poll poll = req.store.polls.get(req.intParam("id"));
        if (poll == null) throw Halt.error(404, "Poll not found");
        if (!asked(req.store, poll, account)) throw Halt.error(403, "Not allowed for this poll");
        if (!poll.enabled) throw Halt.errors(422, "This poll is closed");
        for (int id : ids(req.json(), "userIds")) {
            Store.Child child = req.store.children.get(id);
            if (child == null || !req.store.isGuardianOf(account, child) || !audience(req.store, poll).contains(child)) throw Halt.error(403, "Not allowed for child " + id);
        }
        JsonElement optionId = req.json().get("optionId");
        Store.PollOption option = null;
        for (Store.PollOption o : poll.options) {
            if (optionId != null && !optionId.isJsonNull() && o.id == optionId.getAsInt()) option = o;
        }
        if (option == null) throw Halt.errors(422, "optionId is not an option of this poll");
        Store.PollVote vote = new Store.PollVote();
        vote.optionId = option.id;
        vote.createdAt = Json.now();
        poll.votes.put(account.id, vote);
        JsonObject out = new JsonObject();
        out.addProperty("optionId", option.id);
        return out;
    }

    /** The children asked, each with its guardians and the answer each gave (null before voting). */
    static Object answers(Req req) {
        Store.Account account = req.signedIn();
        Store.Poll poll = managed(req, account);
        JsonArray data = new JsonArray();
        for (Store.Child child : audience(req.store, poll)) {
            JsonArray guardians = new JsonArray();
            for (Store.Guardian g : req.store.guardians) {
                if (g.childId != child.id) continue;
                Store.Account parent = req.store.accounts.get(g.accountId);
                Store.PollVote vote = poll.votes.get(parent.id);
                JsonObject answer = null;
                if (vote != null) {
                    answer = new Json.Obj(false).put("option", option(poll, vote.optionId).name).put("createdAt", vote.createdAt).json;
                }
                guardians.add(new Json.Obj(false).put("id", parent.id).put("firstname", parent.firstname)
                        .put("lastname", parent.lastname).put("avatar", parent.avatarUrl).put("answer", answer).json);
            }
            data.add(new Json.Obj(false).put("id", child.id).put("firstname", child.firstname).put("lastname", child.lastname)
                    .put("avatar", child.avatarUrl).put("guardians", guardians).json);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** A guardian sees his own choice as the option with answers 1; staff see the counts. */
    static JsonObject view(Store store, Store.Poll poll, Store.Account account) {
        boolean staff = isStaff(store, account, poll.schoolId);
        Store.PollVote mine = poll.votes.get(account.id);
        JsonArray options = new JsonArray();
        for (Store.PollOption o : poll.options) {
            int answers = 0;
            if (staff) {
                for (Store.PollVote v : poll.votes.values()) if (v.optionId == o.id) answers++;
            } else if (mine != null && mine.optionId == o.id) {
                answers = 1;
            }
            options.add(new Json.Obj(false).put("id", o.id).put("name", o.name).put("answers", answers).json);
        }
        JsonArray shared = new JsonArray();
        for (int id : poll.childIds) {
            Store.Child c = store.children.get(id);
            shared.add(target(id, c.firstname + " " + c.lastname, "User"));
        }
        for (int id : poll.sectionIds) shared.add(target(id, store.sections.get(id).name, "Section"));
        for (int id : poll.guardianIds) {
            Store.Account a = store.accounts.get(id);
            shared.add(target(id, a.firstname + " " + a.lastname, "Guardian"));
        }
        if (shared.size() == 0) shared.add(target(poll.schoolId, store.schools.get(poll.schoolId).name, "School"));
        return new Json.Obj(false)
                .put("id", poll.id)
                .put("question", poll.question)
                .put("options", options)
                .put("answers", poll.votes.size())
                .put("enabled", poll.enabled)
                .put("canEdit", staff)
                .put("canDelete", staff)
                .put("createdAt", poll.createdAt)
                .put("sharedWith", shared)
                .json;
    }

    /**
     * The poll as a feed item's "poll" (NewsPoll): the voters' account ids under "OPTION-" + option id;
     * a guardian finds only his own vote there.
     */
    static JsonObject newsPoll(Store store, Store.NewsItem item, Store.Account account) {
        Store.Poll poll = item.poll;
        boolean staff = isStaff(store, account, poll.schoolId);
        JsonArray options = new JsonArray();
        JsonObject owners = new JsonObject();
        for (Store.PollOption o : poll.options) {
            options.add(new Json.Obj(false).put("id", o.id).put("name", o.name).json);
            JsonArray ids = new JsonArray();
            poll.votes.forEach((voter, vote) -> {
                if (vote.optionId == o.id && (staff || voter == account.id)) ids.add(voter);
            });
            owners.add("OPTION-" + o.id, ids);
        }
        return new Json.Obj(false).put("id", item.id).put("pollId", poll.id).put("question", poll.question)
                .put("optionList", options).put("optionOwnerIds", owners).json;
    }

    /** Its feed item reaches the poll's audience while the poll is open. */
    private static void toFeed(Store store, Store.Poll poll) {
        for (Store.NewsItem n : store.news) {
            if (n.poll != poll) continue;
            n.status = poll.enabled ? "active" : "closed";
            n.sectionIds = new ArrayList<>(poll.sectionIds);
            n.childIds = new ArrayList<>(poll.childIds);
            if (!poll.guardianIds.isEmpty()) {
                for (Store.Child c : audience(store, poll)) if (!n.childIds.contains(c.id)) n.childIds.add(c.id);
            }
            boolean everyone = poll.childIds.isEmpty() && poll.sectionIds.isEmpty() && poll.guardianIds.isEmpty();
            n.schoolIds = everyone ? new ArrayList<>(List.of(poll.schoolId)) : new ArrayList<>();
        }
    }

    private static JsonObject target(int id, String name, String type) {
        return new Json.Obj(false).put("id", String.valueOf(id)).put("name", name).put("targetType", type).json;
    }

    private static void fill(Store store, Store.Poll poll, JsonObject body) {
        String question = Json.required(body, "question");
        List<Store.PollOption> options = new ArrayList<>();
        JsonElement list = body.get("options");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String name = e.isJsonObject() ? Json.string(e.getAsJsonObject(), "name") : null;
                if (name == null || name.isBlank()) continue;
                Store.PollOption option = new Store.PollOption();
                option.id = store.newId();
                option.name = name.trim();
                options.add(option);
            }
        }
        if (options.size() < 2 || options.size() > 4) throw Halt.errors(422, "A poll needs two to four choices");
        List<Integer> children = ids(body, "childIds");
        List<Integer> sections = ids(body, "sectionIds");
        List<Integer> guardians = ids(body, "guardianIds");
        for (int id : children) {
            Store.Child c = store.children.get(id);
            if (c == null || store.schoolOf(c).id != poll.schoolId) throw Halt.errors(422, "Child " + id + " is not in this school");
        }
        for (int id : sections) {
            Store.Section s = store.sections.get(id);
            if (s == null || s.schoolId != poll.schoolId) throw Halt.errors(422, "Section " + id + " is not in this school");
        }
        for (int id : guardians) {
            Store.Account a = store.accounts.get(id);
            if (a == null || !store.schoolIds(a).contains(poll.schoolId) || !store.staffRows(a).isEmpty()) {
                throw Halt.errors(422, "Guardian " + id + " is not in this school");
            }
        }
        poll.question = question;
        poll.options.clear();
        poll.options.addAll(options);
        poll.childIds.clear();
        poll.childIds.addAll(children);
        poll.sectionIds.clear();
        poll.sectionIds.addAll(sections);
        poll.guardianIds.clear();
        poll.guardianIds.addAll(guardians);
    }

    private static List<Integer> ids(JsonObject body, String key) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = body.get(key);
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) ids.add(Req.toInt(e.getAsString(), key));
        }
        return ids;
    }

    /** The children the poll is shared with; no choice at all means the whole school. */
    private static List<Store.Child> audience(Store store, Store.Poll poll) {
        boolean everyone = poll.childIds.isEmpty() && poll.sectionIds.isEmpty() && poll.guardianIds.isEmpty();
        List<Store.Child> list = new ArrayList<>();
        for (Store.Child c : store.children.values()) {
            if (store.schoolOf(c).id != poll.schoolId) continue;
            boolean byGuardian = false;
            for (int id : poll.guardianIds) byGuardian |= store.isGuardianOf(store.accounts.get(id), c);
            if (everyone || byGuardian || poll.childIds.contains(c.id) || poll.sectionIds.contains(c.sectionId)) list.add(c);
        }
        return list;
    }

    private static boolean asked(Store store, Store.Poll poll, Store.Account account) {
        if (poll.guardianIds.contains(account.id)) return true;
        for (Store.Child c : audience(store, poll)) if (store.isGuardianOf(account, c)) return true;
        return false;
    }

    private static Store.PollOption option(Store.Poll poll, int id) {
        for (Store.PollOption o : poll.options) if (o.id == id) return o;
        return null;
    }

    private static boolean isStaff(Store store, Store.Account account, int schoolId) {
        for (Store.Staff s : store.staffRows(account)) if (s.schoolId == schoolId) return true;
        return false;
    }

    private static int staffSchool(Store store, Store.Account account, int schoolId) {
        if (!store.schools.containsKey(schoolId)) throw Halt.error(404, "School not found");
        if (!isStaff(store, account, schoolId)) throw Halt.error(403, "Only the school's staff manage its polls");
        return schoolId;
    }

    /** A poll the signed-in staff member may manage: one of his school's. */
    private static Store.Poll managed(Req req, Store.Account account) {
        Store.Poll poll = req.store.polls.get(req.intParam("id"));
        if (poll == null) throw Halt.error(404, "Poll not found");
        staffSchool(req.store, account, poll.schoolId);
        return poll;
    }
}
