// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat channels between the members of the sections an account shares, read by
 * the app's apiClient with plain Gson, so every name is the model's camelCase field. Only a
 * channel's participants read or write in it; only a message's author edits or deletes it; only a
 * channel's owner changes or deletes it; nobody reaches an account that blocked them, and a family
 * reaches another family only if that one allows it.
 */
final class ChatRoutes {

    private static final int PAGE = 20;

    static void register(Router r) {
        r.add("GET", "/api/chat/user-scope", ChatRoutes::scope);
        r.add("GET", "/api/chat/channel", ChatRoutes::channels);
        r.add("POST", "/api/chat/channel", ChatRoutes::createChannel);
        r.add("GET", "/api/chat/channel/{id}", ChatRoutes::channel);
        r.add("PUT", "/api/chat/channel/{id}", ChatRoutes::updateChannel);
        r.add("DELETE", "/api/chat/channel/{id}", ChatRoutes::deleteChannel);
        r.add("GET", "/api/chat/messages/{id}", ChatRoutes::messages);
        r.add("POST", "/api/chat/message", ChatRoutes::addMessage);
        r.add("GET", "/api/chat/message/legacy.csv", ChatRoutes::legacyCsv);
        r.add("GET", "/api/chat/message/{id}", ChatRoutes::message);
        r.add("PUT", "/api/chat/message/{id}", ChatRoutes::editMessage);
        r.add("DELETE", "/api/chat/message/{id}", ChatRoutes::deleteMessage);
        r.add("PUT", "/api/chat/message/reaction/{id}", ChatRoutes::react);
        r.add("PUT", "/api/chat/user-options", ChatRoutes::userOptions);
        r.add("POST", "/api/chat/add-blocked-user", ChatRoutes::block);
        r.add("POST", "/api/chat/remove-blocked-user", ChatRoutes::unblock);
        r.add("GET", "/api/v2/news/notifications/messages/count", ChatRoutes::unreadCount);
        r.add("GET", "/api/broadcast/auth", ChatRoutes::socketToken);
        r.add("GET", "/api/media-attachment/new/assume-role", ChatRoutes::uploadRole);
        r.add("GET", "/api/media-attachment", ChatRoutes::mediaUrl);
    }

    /**
     * The account's chat user: its groups, schools, sections, everyone it may write to (itself
     * included) and its options; treeScope is GROUPg / SCHOOLs / SECTIONn with the member ids by role.
     */
    static Object scope(Req req) {
        Store.Account me = req.signedIn();
        Store store = req.store;
        Map<Integer, Set<Integer>> sectionsBySchool = sectionsOf(store, me);
        int groupId = store.group.get("id").getAsInt();
        JsonObject schoolsTree = new JsonObject();
        JsonArray schools = new JsonArray();
        JsonArray sections = new JsonArray();
        Set<Integer> userIds = new LinkedHashSet<>();
        userIds.add(me.id);
        for (Map.Entry<Integer, Set<Integer>> e : sectionsBySchool.entrySet()) {
            Store.School school = store.schools.get(e.getKey());
            JsonObject jsonb = new JsonObject();
            jsonb.addProperty("chatEnabled", true);
            jsonb.addProperty("familyCanContactFamily", true);
            jsonb.addProperty("familyCanContactProfessional", true);
            jsonb.addProperty("professionalCanContactFamily", true);
            jsonb.addProperty("professionalCanContactProfessional", true);
            JsonObject options = new JsonObject();
            options.add("jsonb", jsonb);
            JsonObject s = new JsonObject();
            s.addProperty("id", String.valueOf(school.id));
            s.addProperty("name", school.name);
            s.addProperty("group_id", groupId);
            s.add("chatSchoolOptions", options);
            schools.add(s);
            JsonObject sectionsTree = new JsonObject();
            for (int sectionId : e.getValue()) {
                Store.Section section = store.sections.get(sectionId);
                JsonObject n = new JsonObject();
                n.addProperty("id", section.id);
                n.addProperty("name", section.name);
                n.addProperty("school_id", section.schoolId);
                sections.add(n);
                JsonObject members = new JsonObject();
                for (String role : new String[]{"guardianIds", "teacherIds", "directorIds", "coordinatorIds", "sponsorIds"}) {
                    members.add(role, new JsonArray());
                }
                for (int id : sectionMembers(store, sectionId)) {
                    members.getAsJsonArray(roleKey(store.accounts.get(id))).add(id);
                    userIds.add(id);
                }
                sectionsTree.add("SECTION" + section.id, members);
            }
            schoolsTree.add("SCHOOL" + school.id, sectionsTree);
        }
        JsonObject tree = new JsonObject();
        if (!sectionsBySchool.isEmpty()) tree.add("GROUP" + groupId, schoolsTree);
        JsonObject group = new JsonObject();
        group.addProperty("id", String.valueOf(groupId));
        group.addProperty("name", store.group.get("name").getAsString());
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonArray users = new JsonArray();
        for (int id : userIds) users.add(chatUser(store, store.accounts.get(id)));
        JsonArray prohibited = new JsonArray();
        for (int id : store.chatOptions(me).blockedUserIds) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            prohibited.add(o);
        }
        JsonObject chatUser = new JsonObject();
        chatUser.addProperty("id", String.valueOf(me.id));
        chatUser.add("groups", groups);
        chatUser.add("schools", schools);
        chatUser.add("sections", sections);
        chatUser.add("users", users);
        chatUser.add("chatProhibitedUsers", prohibited);
        chatUser.add("chatProhibitedGroups", new JsonArray());
        chatUser.add("chatProhibitedSchools", new JsonArray());
        chatUser.add("chatUserOptions", options(store, me));
        JsonObject out = new JsonObject();
        out.add("chatUser", chatUser);
        out.add("treeScope", tree);
        return out;
    }

    /** The account's channels, the one with the latest message first. */
    static Object channels(Req req) {
        Store.Account me = req.signedIn();
        List<Store.ChatChannel> mine = new ArrayList<>();
        for (Store.ChatChannel c : req.store.chatChannels.values()) {
            if (c.userIds.contains(me.id)) mine.add(c);
        }
        mine.sort((a, b) -> Integer.compare(lastId(req.store, b, me), lastId(req.store, a, me)));
        JsonArray out = new JsonArray();
        for (Store.ChatChannel c : mine) out.add(channelView(req.store, c, me));
        return out;
    }

    static Object channel(Req req) {
        Store.Account me = req.signedIn();
        return channelView(req.store, participantOf(req.store, me, req.intParam("id")), me);
    }

    /**
     * {"title", "userIds", "chatChannelOptions"}: the creator always takes part; 409 with
     * existingChannelId when the same people already share an untitled channel.
     */
    static Object createChannel(Req req) {
        Store.Account me = req.signedIn();
        JsonObject body = req.json();
        Set<Integer> ids = userIds(req.store, me, body);
        String title = Json.string(body, "title");
        if (title == null || title.isBlank()) {
            for (Store.ChatChannel c : req.store.chatChannels.values()) {
                if ((c.title == null || c.title.isBlank()) && new LinkedHashSet<>(c.userIds).equals(ids)) {
                    JsonObject conflict = new JsonObject();
                    conflict.addProperty("existingChannelId", c.id);
                    return Reply.json(409, conflict);
                }
            }
        }
        Store.ChatChannel c = new Store.ChatChannel();
        c.id = req.store.newId();
        c.ownerUserId = me.id;
        c.title = title;
        c.userIds.addAll(ids);
        c.answersOnlyVisibleByOwner = onlyOwner(body);
        req.store.chatChannels.put(c.id, c);
        return channelView(req.store, c, me);
    }

    /** The owner's change of title, participants and options. */
    static Object updateChannel(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatChannel c = ownedChannel(req.store, me, req.intParam("id"));
        JsonObject body = req.json();
        Set<Integer> ids = userIds(req.store, me, body);
        c.userIds.clear();
        c.userIds.addAll(ids);
        if (body.has("title")) c.title = Json.string(body, "title");
        if (body.has("chatChannelOptions")) c.answersOnlyVisibleByOwner = onlyOwner(body);
        return new Reply(200, "application/json", new byte[0]);
    }

    static Object deleteChannel(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatChannel c = ownedChannel(req.store, me, req.intParam("id"));
        req.store.chatChannels.remove(c.id);
        req.store.chatMessages.values().removeIf(m -> m.channelId == c.id);
        return new Reply(204, "application/json", new byte[0]);
    }

    /**
     * A page of the messages the account sees, newest first; ?untilMessageId= the page before that
     * id; ?sinceMessageId= all after that id, oldest first. The reader has now seen them.
     */
    static Object messages(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatChannel c = participantOf(req.store, me, req.intParam("id"));
        String since = req.query("sinceMessageId");
        String until = req.query("untilMessageId");
        List<Store.ChatMessage> page = new ArrayList<>();
        for (Store.ChatMessage m : visible(req.store, c, me)) {
            if (since != null && m.id <= Req.toInt(since, "sinceMessageId")) continue;
            if (until != null && m.id >= Req.toInt(until, "untilMessageId")) continue;
            page.add(m);
        }
        if (since == null) {
            page.sort((a, b) -> Integer.compare(b.id, a.id));
            if (page.size() > PAGE) page = page.subList(0, PAGE);
        }
        JsonArray out = new JsonArray();
        Map<Integer, JsonArray> seenNow = new LinkedHashMap<>();
        for (Store.ChatMessage m : page) {
            if (m.ownerUserId != me.id && m.seenBy.add(me.id)) seenNow.computeIfAbsent(m.ownerUserId, k -> new JsonArray()).add(m.id);
            out.add(messageView(req.store, m));
        }
        for (Map.Entry<Integer, JsonArray> e : seenNow.entrySet()) {
            JsonObject view = new JsonObject();
            view.addProperty("viewedBy", me.id);
            view.add("messageIds", e.getValue());
            req.store.socketIo.emit(List.of(e.getKey()), "CHAT_MESSAGE_NEW_VIEW", view);
        }
        return out;
    }

    /**
     * {"channelId", "text", "mediaAttachmentId"}: a participant's message, refused when another
     * participant blocked the author; the text may be blank with an attachment the author uploaded.
     */
    static Object addMessage(Req req) {
        Store.Account me = req.signedIn();
        JsonObject body = req.json();
        Store.ChatChannel c = participantOf(req.store, me, Req.toInt(Json.string(body, "channelId"), "channelId"));
        String text = Json.string(body, "text");
        Store.MediaAttachment media = null;
        if (body.has("mediaAttachmentId")) {
            media = req.store.mediaAttachments.get(Req.toInt(Json.string(body, "mediaAttachmentId"), "mediaAttachmentId"));
            if (media == null || media.ownerUserId != me.id || !req.store.s3.has(media.path + media.filename)) {
                throw Halt.error(422, "The attachment was not uploaded");
            }
        }
        if (media == null && (text == null || text.isBlank())) throw Halt.error(422, "text can't be blank");
        for (int id : c.userIds) {
            if (blocks(req.store, id, me.id)) throw Halt.error(403, "You can't contact this user");
        }
        Store.ChatMessage m = new Store.ChatMessage();
        m.id = req.store.newId();
        m.channelId = c.id;
        m.ownerUserId = me.id;
        m.createdAt = Json.now();
        m.text = text == null ? "" : text;
        m.mediaAttachmentId = media == null ? null : media.id;
        req.store.chatMessages.put(m.id, m);
        emit(req.store, c, m, "NEW_CHAT_MESSAGE", messageView(req.store, m));
        return messageView(req.store, m);
    }

    static Object message(Req req) {
        Store.Account me = req.signedIn();
        return messageView(req.store, readable(req.store, me, req.intParam("id")));
    }

    /** {"channelId", "text"}: the author's new text. */
    static Object editMessage(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatMessage m = authored(req.store, me, req.intParam("id"));
        String text = Json.string(req.json(), "text");
        if (text == null || text.isBlank()) throw Halt.error(422, "text can't be blank");
        m.text = text;
        emit(req.store, req.store.chatChannels.get(m.channelId), m, "EDIT_CHAT_MESSAGE", messageView(req.store, m));
        return messageView(req.store, m);
    }

    static Object deleteMessage(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatMessage m = authored(req.store, me, req.intParam("id"));
        emit(req.store, req.store.chatChannels.get(m.channelId), m, "DELETE_CHAT_MESSAGE", messageView(req.store, m));
        req.store.chatMessages.remove(m.id);
        return new Reply(204, "application/json", new byte[0]);
    }

    /** {"reactionType"}: heart, smile or thumbs_up; one reaction per reader, the last one kept. */
    static Object react(Req req) {
        Store.Account me = req.signedIn();
        Store.ChatMessage m = readable(req.store, me, req.intParam("id"));
        String type = Json.string(req.json(), "reactionType");
        if (!List.of("heart", "smile", "thumbs_up").contains(type)) throw Halt.error(422, "Unknown reaction");
        m.reactions.put(me.id, type);
        JsonObject event = new JsonObject();
        event.addProperty("messageId", m.id);
        emit(req.store, req.store.chatChannels.get(m.channelId), m, "UPDATE_CHAT_MESSAGE_REACTION", event);
        return messageView(req.store, m);
    }

    /** {"chatEnabled", "otherFamilyCanContactMe"} */
    static Object userOptions(Req req) {
        Store.Account me = req.signedIn();
        JsonObject body = req.json();
        Store.ChatOptions o = req.store.chatOptions(me);
        o.chatEnabled = Json.bool(body, "chatEnabled");
        o.otherFamilyCanContactMe = Json.bool(body, "otherFamilyCanContactMe");
        return options(req.store, me);
    }

    /** {"userId"}: answers the ids the account now blocks. */
    static Object block(Req req) {
        Store.Account me = req.signedIn();
        int id = Req.toInt(Json.string(req.json(), "userId"), "userId");
        if (!req.store.accounts.containsKey(id) || id == me.id) throw Halt.error(404, "User not found");
        List<Integer> blocked = req.store.chatOptions(me).blockedUserIds;
        if (!blocked.contains(id)) blocked.add(id);
        return Json.GSON.toJsonTree(blocked);
    }

    static Object unblock(Req req) {
        Store.Account me = req.signedIn();
        Integer id = Req.toInt(Json.string(req.json(), "userId"), "userId");
        List<Integer> blocked = req.store.chatOptions(me).blockedUserIds;
        blocked.remove(id);
        return Json.GSON.toJsonTree(blocked);
    }

    /** The account's messages of the old topics model as CSV: date, topic, author, text. */
    static Object legacyCsv(Req req) {
        Store.Account me = req.signedIn();
        StringBuilder csv = new StringBuilder("date,topic,author,message\n");
        for (Store.LegacyMessage m : req.store.legacyMessages) {
            if (m.accountId != me.id) continue;
            csv.append(cell(m.createdAt)).append(',').append(cell(m.topic)).append(',')
                    .append(cell(m.author)).append(',').append(cell(m.text)).append('\n');
        }
        return new Reply(200, "text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"token"}: connects the account's socket to the live events (SocketIo). */
    static Object socketToken(Req req) {
        Store.Account me = req.signedIn();
        JsonObject out = new JsonObject();
        out.addProperty("token", req.store.socketIo.token(me.id));
        return out;
    }

    /**
     * ?filename=&contentType=: a new attachment of the account and the temporary credentials that
     * may PUT its one key (path + filename) in the bucket.
     */
    static Object uploadRole(Req req) {
        Store.Account me = req.signedIn();
        String filename = req.query("filename");
        if (filename == null || filename.isBlank()) throw Halt.error(422, "filename can't be blank");
        Store.MediaAttachment media = new Store.MediaAttachment();
        media.id = req.store.newId();
        media.ownerUserId = me.id;
        media.filename = filename;
        media.path = "chat/" + me.id + "/" + media.id + "/";
        media.contentType = req.query("contentType") == null ? "application/octet-stream" : req.query("contentType");
        req.store.mediaAttachments.put(media.id, media);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", "ASIA" + media.id);
        credentials.addProperty("accessKey", java.util.UUID.randomUUID().toString());
        credentials.addProperty("sessionToken", req.store.s3.grantPut(media.path + filename));
        JsonObject id = new JsonObject();
        id.addProperty("id", media.id);
        JsonObject out = new JsonObject();
        out.addProperty("bucketName", S3.BUCKET);
        out.addProperty("bucketRegion", S3.REGION);
        out.addProperty("key", media.path + filename);
        out.add("uploadCredentials", credentials);
        out.add("mediaAttachment", id);
        return out;
    }

    /** ?key=path+filename: {"mediaUrl"} to GET the uploaded bytes, for its owner and the readers of a message carrying it. */
    static Object mediaUrl(Req req) {
        Store.Account me = req.signedIn();
        String key = req.query("key");
        for (Store.MediaAttachment media : req.store.mediaAttachments.values()) {
            if (!(media.path + media.filename).equals(key) || !req.store.s3.has(key)) continue;
            boolean reader = media.ownerUserId == me.id;
            for (Store.ChatMessage m : req.store.chatMessages.values()) {
                if (reader || !Integer.valueOf(media.id).equals(m.mediaAttachmentId)) continue;
                Store.ChatChannel c = req.store.chatChannels.get(m.channelId);
                reader = c.userIds.contains(me.id) && visible(req.store, c, me).contains(m);
            }
            if (!reader) break;
            JsonObject out = new JsonObject();
            out.addProperty("mediaUrl", req.store.s3.grantGet(key));
            return out;
        }
        throw Halt.error(404, "Attachment not found");
    }

    private static String cell(String value) {
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    // Rules

    /** School id to the sections the account works in (staff) or its children attend (guardian). */
    private static Map<Integer, Set<Integer>> sectionsOf(Store store, Store.Account a) {
        Map<Integer, Set<Integer>> out = new LinkedHashMap<>();
        for (Store.Staff s : store.staffRows(a)) out.computeIfAbsent(s.schoolId, k -> new LinkedHashSet<>()).addAll(s.sectionIds);
        for (Store.Child c : store.childrenOf(a)) {
            out.computeIfAbsent(store.sections.get(c.sectionId).schoolId, k -> new LinkedHashSet<>()).add(c.sectionId);
        }
        return out;
    }

    /** The guardians of the section's children and the staff who follow it. */
    private static Set<Integer> sectionMembers(Store store, int sectionId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Guardian g : store.guardians) {
            if (store.children.get(g.childId).sectionId == sectionId) ids.add(g.accountId);
        }
        for (Store.Staff s : store.staff) {
            if (s.sectionIds.contains(sectionId)) ids.add(s.accountId);
        }
        return ids;
    }

    private static Set<Integer> reachable(Store store, Store.Account a) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Set<Integer> sections : sectionsOf(store, a).values()) {
            for (int sectionId : sections) ids.addAll(sectionMembers(store, sectionId));
        }
        return ids;
    }

    /** {"newMessages"}: the messages of the account's channels it may read and has not seen yet (the MESSAGES tab's badge). */
    static Object unreadCount(Req req) {
        Store.Account me = req.signedIn();
        int count = 0;
        for (Store.ChatChannel c : req.store.chatChannels.values()) {
            if (!c.userIds.contains(me.id)) continue;
            for (Store.ChatMessage m : visible(req.store, c, me)) {
                if (m.ownerUserId != me.id && !m.seenBy.contains(me.id)) count++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("newMessages", count);
        return out;
    }

    private static boolean blocks(Store store, int blocker, int blocked) {
        return store.chatOptions(store.accounts.get(blocker)).blockedUserIds.contains(blocked);
    }

    /** The channel's participants: the account plus userIds, each in its sections and willing to hear from it. */
    private static Set<Integer> userIds(Store store, Store.Account me, JsonObject body) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(me.id);
        JsonArray list = body.getAsJsonArray("userIds");
        if (list != null) for (JsonElement e : list) ids.add(e.getAsInt());
        Set<Integer> reachable = reachable(store, me);
        for (int id : ids) {
            if (id == me.id) continue;
            if (!reachable.contains(id)) throw Halt.error(403, "User not in your scope");
            Store.Account other = store.accounts.get(id);
            Store.ChatOptions o = store.chatOptions(other);
            if (blocks(store, id, me.id) || !o.chatEnabled
                    || (me.isGuardian() && other.isGuardian() && !o.otherFamilyCanContactMe)) {
                throw Halt.error(403, "You can't contact this user");
            }
        }
        return ids;
    }

    /** Sends the event to the channel's participants who see this message (SocketIo). */
    private static void emit(Store store, Store.ChatChannel c, Store.ChatMessage m, String event, JsonElement data) {
        List<Integer> to = new ArrayList<>();
        for (int id : c.userIds) {
            if (!c.answersOnlyVisibleByOwner || id == c.ownerUserId || m.ownerUserId == c.ownerUserId || m.ownerUserId == id) to.add(id);
        }
        store.socketIo.emit(to, event, data);
    }

    private static Store.ChatChannel participantOf(Store store, Store.Account me, int id) {
        Store.ChatChannel c = store.chatChannels.get(id);
        if (c == null) throw Halt.error(404, "Channel not found");
        if (!c.userIds.contains(me.id)) throw Halt.error(403, "Not a participant of this channel");
        return c;
    }

    private static Store.ChatChannel ownedChannel(Store store, Store.Account me, int id) {
        Store.ChatChannel c = participantOf(store, me, id);
        if (c.ownerUserId != me.id) throw Halt.error(403, "Only the channel's owner may change it");
        return c;
    }

    /** The messages the account sees: all, or with answersOnlyVisibleByOwner only the owner's and its own. */
    private static List<Store.ChatMessage> visible(Store store, Store.ChatChannel c, Store.Account me) {
        List<Store.ChatMessage> out = new ArrayList<>();
        for (Store.ChatMessage m : store.chatMessages.values()) {
            if (m.channelId != c.id) continue;
            if (c.answersOnlyVisibleByOwner && me.id != c.ownerUserId && m.ownerUserId != c.ownerUserId && m.ownerUserId != me.id) continue;
            out.add(m);
        }
        return out;
    }

    private static Store.ChatMessage readable(Store store, Store.Account me, int id) {
        Store.ChatMessage m = store.chatMessages.get(id);
        if (m == null) throw Halt.error(404, "Message not found");
        if (!visible(store, participantOf(store, me, m.channelId), me).contains(m)) throw Halt.error(404, "Message not found");
        return m;
    }

    private static Store.ChatMessage authored(Store store, Store.Account me, int id) {
        Store.ChatMessage m = readable(store, me, id);
        if (m.ownerUserId != me.id) throw Halt.error(403, "Only the author may change this message");
        return m;
    }

    private static int lastId(Store store, Store.ChatChannel c, Store.Account me) {
        List<Store.ChatMessage> list = visible(store, c, me);
        return list.isEmpty() ? c.id : list.get(list.size() - 1).id;
    }

    private static boolean onlyOwner(JsonObject body) {
        JsonObject options = body.getAsJsonObject("chatChannelOptions");
        return options != null && Json.bool(options, "answersOnlyVisibleByOwner");
    }

    // Views (Channel, ChannelUser, ChatMessage, ChatUser)

    private static JsonObject channelView(Store store, Store.ChatChannel c, Store.Account me) {
        JsonArray users = new JsonArray();
        for (int id : c.userIds) users.add(channelUser(store.accounts.get(id)));
        List<Store.ChatMessage> list = visible(store, c, me);
        JsonObject options = new JsonObject();
        options.addProperty("answersOnlyVisibleByOwner", c.answersOnlyVisibleByOwner);
        JsonObject out = new JsonObject();
        out.addProperty("id", c.id);
        out.addProperty("title", c.title);
        out.addProperty("ownerUserId", c.ownerUserId);
        out.add("users", users);
        if (!list.isEmpty()) out.add("lastMessage", messageView(store, list.get(list.size() - 1)));
        out.add("chatChannelOptions", options);
        return out;
    }

    private static JsonObject channelUser(Store.Account a) {
        JsonObject out = new JsonObject();
        out.addProperty("id", a.id);
        out.addProperty("firstname", a.firstname);
        out.addProperty("lastname", a.lastname);
        out.addProperty("avatar", a.avatarUrl);
        return out;
    }

    private static JsonObject messageView(Store store, Store.ChatMessage m) {
        JsonObject jsonb = new JsonObject();
        jsonb.addProperty("text", m.text);
        JsonArray seen = new JsonArray();
        for (int id : m.seenBy) seen.add(channelUser(store.accounts.get(id)));
        JsonArray reactions = new JsonArray();
        for (Map.Entry<Integer, String> e : m.reactions.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("reactionType", e.getValue());
            r.addProperty("userId", e.getKey());
            reactions.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", m.id);
        out.addProperty("chatChannelId", m.channelId);
        out.addProperty("ownerUserId", m.ownerUserId);
        out.addProperty("createdAt", m.createdAt);
        out.add("jsonb", jsonb);
        Store.MediaAttachment media = m.mediaAttachmentId == null ? null : store.mediaAttachments.get(m.mediaAttachmentId);
        if (media != null) {
            JsonObject type = new JsonObject();
            type.addProperty("contentType", media.contentType);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", media.id);
            attachment.addProperty("filename", media.filename);
            attachment.addProperty("path", media.path);
            attachment.add("jsonb", type);
            out.add("mediaAttachment", attachment);
        }
        out.add("seenByUsers", seen);
        out.add("userReactions", reactions);
        return out;
    }

    private static JsonObject options(Store store, Store.Account a) {
        Store.ChatOptions o = store.chatOptions(a);
        JsonObject jsonb = new JsonObject();
        jsonb.addProperty("chatEnabled", o.chatEnabled);
        jsonb.addProperty("otherFamilyCanContactMe", o.otherFamilyCanContactMe);
        JsonObject out = new JsonObject();
        out.add("jsonb", jsonb);
        return out;
    }

    /** ChatUser: type and account.profile_cd as the participant lists read them; family for guardians. */
    private static JsonObject chatUser(Store store, Store.Account a) {
        JsonObject out = channelUser(a);
        JsonObject account = new JsonObject();
        account.addProperty("profile_cd", profileCd(a));
        out.add("account", account);
        out.addProperty("type", a.isGuardian() ? "Guardian" : "Employee");
        out.addProperty("position_cd", a.positionCd);
        out.addProperty("job_title", a.jobTitle == null ? "" : a.jobTitle);
        out.add("chatUserOptions", options(store, a));
        JsonArray childIds = new JsonArray();
        JsonArray guardianIds = new JsonArray();
        JsonArray meta = new JsonArray();
        for (Store.Child c : store.childrenOf(a)) {
            childIds.add(c.id);
            JsonArray childGuardians = new JsonArray();
            for (Store.Guardian g : store.guardians) {
                if (g.childId != c.id) continue;
                childGuardians.add(g.accountId);
                if (g.accountId != a.id && !guardianIds.contains(Json.of(g.accountId))) guardianIds.add(g.accountId);
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", c.id);
            m.addProperty("childSectionId", c.sectionId);
            m.add("guardianIds", childGuardians);
            m.addProperty("childNewsCanBeDisplayed", true);
            m.addProperty("firstname", c.firstname);
            m.addProperty("lastname", c.lastname);
            m.addProperty("avatar", c.avatarUrl);
            m.addProperty("type", "Child");
            meta.add(m);
        }
        JsonObject family = new JsonObject();
        family.add("childIds", childIds);
        family.add("guardianIds", guardianIds);
        family.add("meta", meta);
        out.add("family", family);
        return out;
    }

    private static int profileCd(Store.Account a) {
        switch (a.profile) {
            case "teacher": return 0;
            case "director": return 2;
            case "coordinator": return 4;
            default: return 1;
        }
    }

    private static String roleKey(Store.Account a) {
        switch (a.profile) {
            case "teacher": return "teacherIds";
            case "director": return "directorIds";
            case "coordinator": return "coordinatorIds";
            default: return "guardianIds";
        }
    }
}
