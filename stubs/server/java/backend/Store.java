// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory state: what seed.json holds at start, plus everything the API creates. The seed
 * file uses snake_case keys for these fields. Callers hold the store's lock (Server does).
 */
final class Store {

    static final String SESSION_COOKIE = "session";

    static final class School {
        int id;
        String name;
        String sponsorLabel;
        boolean letterFeatureEnabled;
        boolean dailyLogEnabled;
        boolean mealEnabled;
        /** Module key to {"bookable", "enabled", "store"}, as GET /api/app-modules answers. */
        JsonObject modules = new JsonObject();
        /** Slot type (visitation, videocall) to its open days and hours (FamilyServicesRoutes). */
        Map<String, FamilyServicesRoutes.SlotOpening> slotCalendar = new HashMap<>();
    }

    static final class Section {
        int id;
        int schoolId;
        String name;
        /** The group code a guardian joins with; the app treats codes starting with "g" so. */
        String code;
    }

    static final class Child {
        int id;
        int sectionId;
        String firstname;
        String lastname;
        /** yyyy-MM-dd */
        String birthday;
        /** The child's own join code, the one guardians share. */
        String code;
        String avatarUrl;
        boolean letterFeatureEnabled;
        boolean dailyLogEnabled;
        boolean photobookOrderEnabled;
    }

    static final class NotificationSetting {
        boolean news = true;
        boolean message = true;
        boolean event = true;
    }

    static final class Account {
        int id;
        String email;
        String password;
        /** The app's profile values: caregiver (guardian), teacher, director, coordinator. */
        String profile;
        String firstname;
        String lastname;
        String jobTitle;
        @SerializedName("phone_number_1")
        String phoneNumber1;
        String avatarUrl;
        String termsAcceptedAt;
        int positionCd;
        boolean messagingEnabled;
        boolean moderationEnabled;
        boolean canMakeNewsPublic;
        boolean masterOfModeration;
        boolean letterFeatureEnabled;
        boolean dailyLogEnabled;
        boolean videocall;
        boolean visitation;
        boolean hasRatings;
        NotificationSetting notificationSetting = new NotificationSetting();

        boolean isGuardian() {
            return "caregiver".equals(profile);
        }
    }

    static final class Guardian {
        int accountId;
        int childId;
        boolean referent;
    }

    static final class Staff {
        int accountId;
        int schoolId;
        List<Integer> sectionIds = new ArrayList<>();
    }

    static final class Terms {
        String locale;
        String title;
        String iReadTheText;
        String iAccept;
        String text;
        String parentsConditions;
        String authorization;
        boolean isThirdParty;
    }

    static final class Device {
        int id;
        int accountId;
        String token;
        String platform;
    }

    static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // Daily logs: one per child and day, made when staff first open or edit the day

    static final class DailyLog {
        int id;
        int childId;
        int sectionId;
        java.time.LocalDate date;
        boolean presence;
        Integer mealScoreCd;
        Integer fecesScoreCd;
        /** Unix seconds. */
        Long napStartTime;
        Long napEndTime;
        String comment;
        /** When staff sent it to the parents; null until then. */
        String sentAt;
        /** The staff member who sent it. */
        int sentBy;
    }

    final Map<Integer, DailyLog> dailyLogs = new LinkedHashMap<>();

    // Chat: channels between accounts, their messages, each account's chat options

    static final class ChatChannel {
        int id;
        String title;
        int ownerUserId;
        List<Integer> userIds = new ArrayList<>();
        boolean answersOnlyVisibleByOwner;
    }

    static final class ChatMessage {
        int id;
        int channelId;
        int ownerUserId;
        String createdAt;
        String text;
        Set<Integer> seenBy = new LinkedHashSet<>();
        /** Account id to its reaction type (heart, smile, thumbs_up). */
        Map<Integer, String> reactions = new LinkedHashMap<>();
        Integer mediaAttachmentId;
    }

    static final class ChatOptions {
        boolean chatEnabled = true;
        boolean otherFamilyCanContactMe = true;
        List<Integer> blockedUserIds = new ArrayList<>();
    }

    /** A message of the old topics model, as the CSV export lists it. */
    static final class LegacyMessage {
        int accountId;
        String createdAt;
        String topic;
        String author;
        String text;
    }

    final Map<Integer, ChatChannel> chatChannels = new LinkedHashMap<>();
    final Map<Integer, ChatMessage> chatMessages = new LinkedHashMap<>();
    private final Map<Integer, ChatOptions> chatOptions = new HashMap<>();
    List<LegacyMessage> legacyMessages = new ArrayList<>();

    /** A chat attachment: its record here, its bytes in S3 under path + filename. */
    static final class MediaAttachment {
        int id;
        int ownerUserId;
        String filename;
        String path;
        String contentType;
    }

    final Map<Integer, MediaAttachment> mediaAttachments = new LinkedHashMap<>();
    /** The outside servers beside this backend (Front): live events and attachment storage. */
    SocketIo socketIo;
    S3 s3;
    /** The picture of an account or child that has none: the server's own, named with "_default" as the app expects. */
    String defaultAvatar;

    void useDefaultAvatars(String url) {
        defaultAvatar = url;
        accounts.values().forEach(a -> a.avatarUrl = a.avatarUrl == null ? url : a.avatarUrl);
        children.values().forEach(c -> c.avatarUrl = c.avatarUrl == null ? url : c.avatarUrl);
    }

    ChatOptions chatOptions(Account account) {
        return chatOptions.computeIfAbsent(account.id, id -> new ChatOptions());
    }

    // Contacts and video calls: a call rings from initiate until someone disconnects

    static final class VideoCall {
        String roomName;
        int callerId;
        int calleeId;
        int structureId;
        boolean ended;
        /** Access tokens given out for the room. */
        List<String> tokens = new ArrayList<>();
    }

    final Map<String, VideoCall> videoCalls = new LinkedHashMap<>();

    /** The school's staff and the guardians of its children; a guardian asking sees the staff only. */
    List<Account> contacts(Account asking, int schoolId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Staff s : staff) {
            if (s.schoolId == schoolId) ids.add(s.accountId);
        }
        if (!asking.isGuardian()) {
            for (Guardian g : guardians) {
                if (sections.get(children.get(g.childId).sectionId).schoolId == schoolId) ids.add(g.accountId);
            }
        }
        ids.remove(asking.id);
        List<Account> list = new ArrayList<>();
        for (int id : ids) list.add(accounts.get(id));
        list.sort(java.util.Comparator.comparing((Account a) -> a.lastname).thenComparing(a -> a.firstname));
        return list;
    }

    private static final class Seed {
        JsonObject version;
        JsonObject group;
        List<Terms> terms = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        List<Child> children = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Guardian> guardians = new ArrayList<>();
        List<Staff> staff = new ArrayList<>();
        List<Directory> directories = new ArrayList<>();

        List<NewsItem> news = new ArrayList<>();

        List<LegacyMessage> legacyMessages = new ArrayList<>();
        List<AdvisorQuestion> advisorQuestions = new ArrayList<>();
        List<Terms> aboutUs = new ArrayList<>();
        List<ShopCategory> shopCategories = new ArrayList<>();
        List<ShopProduct> shopProducts = new ArrayList<>();
        List<PrintPhoto> printPhotos = new ArrayList<>();
    }

    JsonObject version;
    JsonObject group;
    List<Terms> terms;
    /** The about text per locale (GET /about_us), read as the terms are. */
    List<Terms> aboutUs;
    final Map<Integer, School> schools = new LinkedHashMap<>();
    final Map<Integer, Section> sections = new LinkedHashMap<>();
    final Map<Integer, Child> children = new LinkedHashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final List<Guardian> guardians = new ArrayList<>();
    final List<Staff> staff = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Session cookie value to account id. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Sign-up validator token to the code it was issued for. */
    private final Map<String, String> signUpTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    static Store load(Path seedFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(reader, Seed.class);
        }
        Store store = new Store();
        store.version = seed.version;
        store.group = seed.group;
        store.terms = seed.terms;
        store.aboutUs = seed.aboutUs;
        seed.schools.forEach(s -> store.schools.put(s.id, s));
        seed.sections.forEach(s -> store.sections.put(s.id, s));
        seed.children.forEach(c -> store.children.put(c.id, c));
        seed.accounts.forEach(a -> store.accounts.put(a.id, a));
        store.guardians.addAll(seed.guardians);
        store.staff.addAll(seed.staff);
        seed.directories.forEach(d -> store.directories.put(d.id, d));

        store.news.addAll(seed.news);

        store.legacyMessages = seed.legacyMessages;
        seed.advisorQuestions.forEach(q -> store.advisorQuestions.put(q.id, q));
        store.shopCategories = seed.shopCategories;
        store.shopProducts = seed.shopProducts;
        store.printPhotos = seed.printPhotos;
        int max = 0;
        for (NewsItem n : store.news) max = Math.max(max, n.id);
        for (Map<Integer, ?> ids : List.of(store.schools, store.sections, store.children, store.accounts, store.advisorQuestions)) {
            for (int id : ids.keySet()) max = Math.max(max, id);
        }
        for (Directory d : store.directories.values()) max = Math.max(max, d.maxId());
        for (ShopCategory c : store.shopCategories) max = Math.max(max, c.id);
        for (ShopProduct p : store.shopProducts) max = Math.max(max, p.id);
        for (PrintPhoto p : store.printPhotos) max = Math.max(max, p.id);
        store.nextId = max + 1;
        return store;
    }

    /** One id sequence for every kind of record, so an id never names two things. */
    int newId() {
        return nextId++;
    }

    String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    // Sessions and sign-up tokens

    String newSession(Account account) {
        String token = token();
        sessions.put(token, account.id);
        return token;
    }

    Account sessionAccount(String token) {
        Integer id = sessions.get(token);
        return id == null ? null : accounts.get(id);
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    String newSignUpToken(String code) {
        String token = token();
        signUpTokens.put(token, code);
        return token;
    }

    /** The code a sign-up token was issued for, or null. */
    String signUpCode(String token) {
        return token == null ? null : signUpTokens.get(token);
    }

    // Lookups

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Child childByCode(String code) {
        for (Child c : children.values()) {
            if (c.code != null && c.code.equalsIgnoreCase(code)) return c;
        }
        return null;
    }

    Section sectionByCode(String code) {
        for (Section s : sections.values()) {
            if (s.code != null && s.code.equalsIgnoreCase(code)) return s;
        }
        return null;
    }

    School schoolOf(Child child) {
        return schools.get(sections.get(child.sectionId).schoolId);
    }

    List<Child> childrenOf(Account account) {
        List<Child> list = new ArrayList<>();
        for (Guardian g : guardians) {
            if (g.accountId == account.id) list.add(children.get(g.childId));
        }
        return list;
    }

    boolean isGuardianOf(Account account, Child child) {
        for (Guardian g : guardians) {
            if (g.accountId == account.id && g.childId == child.id) return true;
        }
        return false;
    }

    List<Staff> staffRows(Account account) {
        List<Staff> list = new ArrayList<>();
        for (Staff s : staff) {
            if (s.accountId == account.id) list.add(s);
        }
        return list;
    }

    /** The schools an account works in (staff) or its children attend (guardian). */
    Set<Integer> schoolIds(Account account) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Staff s : staffRows(account)) ids.add(s.schoolId);
        for (Child c : childrenOf(account)) ids.add(sections.get(c.sectionId).schoolId);
        return ids;
    }

    /** A school the account may read, or 404 / 403. */
    School schoolInScope(Account account, int schoolId) {
        School school = schools.get(schoolId);
        if (school == null) throw Halt.error(404, "School not found");
        if (!schoolIds(account).contains(schoolId)) throw Halt.error(403, "Not allowed for this school");
        return school;
    }

    List<Child> childrenBornOn(Section section, String birthday) {
        List<Child> list = new ArrayList<>();
        for (Child c : children.values()) {
            if (c.sectionId == section.id && birthday.equals(c.birthday)) list.add(c);
        }
        return list;
    }

    // Changes

    Account newGuardianAccount(String email, String password) {
        Account a = new Account();
        a.id = newId();
        a.email = email.trim();
        a.password = password;
        a.profile = "caregiver";
        a.messagingEnabled = true;
        a.avatarUrl = defaultAvatar;
        accounts.put(a.id, a);
        return a;
    }

    Child newChild(Section section, String firstname, String lastname, String birthday) {
        Child c = new Child();
        c.id = newId();
        c.sectionId = section.id;
        c.firstname = firstname;
        c.lastname = lastname;
        c.birthday = birthday;
        c.code = newChildCode();
        c.avatarUrl = defaultAvatar;
        School school = schools.get(section.schoolId);
        c.letterFeatureEnabled = school.letterFeatureEnabled;
        c.dailyLogEnabled = school.dailyLogEnabled;
        children.put(c.id, c);
        return c;
    }

    void link(Account account, Child child, boolean referent) {
        if (isGuardianOf(account, child)) return;
        Guardian g = new Guardian();
        g.accountId = account.id;
        g.childId = child.id;
        g.referent = referent;
        guardians.add(g);
    }

    /** Stores bytes and returns the path they are served at. */
    String addUpload(String name, String type, byte[] bytes) {
        uploads.put(name, new Upload(type, bytes));
        return "/uploads/" + name;
    }

    private String newChildCode() {
        String alphabet = "ABCDEFHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            if (childByCode(code.toString()) == null && sectionByCode(code.toString()) == null) return code.toString();
        }
    }

    // Events and documents

    /** Audience lists: all empty means the whole school. */
    static final class Event {
        int id;
        int schoolId;
        String title;
        String description;
        java.time.Instant startsAt;
        java.time.Instant endsAt;
        String alertNumber;
        String alertUnit;
        List<Integer> sectionIds = new ArrayList<>();
        List<Integer> childIds = new ArrayList<>();
        List<Integer> guardianIds = new ArrayList<>();
    }

    static final class Paper {
        int id;
        String title;
        String url;
        String thumb;
    }

    /** A published set of papers; empty audience lists mean the whole school. */
    static final class Folder {
        int id;
        int schoolId;
        String title;
        String createdAt;
        List<Integer> sectionIds = new ArrayList<>();
        List<Integer> childIds = new ArrayList<>();
        List<Paper> papers = new ArrayList<>();
    }

    /** A school's directory, filled from the back office (seed only). */
    static final class Directory {
        int id;
        int schoolId;
        String name;
        List<Folder> folders = new ArrayList<>();

        int maxId() {
            int max = id;
            for (Folder f : folders) {
                max = Math.max(max, f.id);
                for (Paper p : f.papers) max = Math.max(max, p.id);
            }
            return max;
        }
    }

    final Map<Integer, Event> events = new LinkedHashMap<>();
    final Map<Integer, Directory> directories = new LinkedHashMap<>();
    /** Folders outside any directory, as POST /folders creates them. */
    final List<Folder> folders = new ArrayList<>();

    /** Whether an audience (sections, children, guardians; all empty = the school) reaches a guardian's child. */
    static boolean reaches(List<Integer> sectionIds, List<Integer> childIds, List<Integer> guardianIds, Child child, Account guardian) {
        if (sectionIds.isEmpty() && childIds.isEmpty() && guardianIds.isEmpty()) return true;
        return sectionIds.contains(child.sectionId) || childIds.contains(child.id) || guardianIds.contains(guardian.id);
    }

    /** The child a guardian asks about (current_child), or 404 / 403. */
    Child guardedChild(Account account, String childId) {
        Child child = children.get(Req.toInt(childId, "current_child"));
        if (child == null) throw Halt.error(404, "Child not found");
        if (!isGuardianOf(account, child)) throw Halt.error(403, "Not allowed for this child");
        return child;
    }

    // News (NewsRoutes): feed items, their audience, reactions and viewers

    static final class NewsItem {
        int id;
        int ownerId;
        /** Post, Gallery, Folder, Poll */
        String referenceType = "Post";
        String title;
        String content;
        String createdAt;
        /** active, or pending while it waits for moderation */
        String status = "active";
        List<Integer> schoolIds = new ArrayList<>();
        List<Integer> sectionIds = new ArrayList<>();
        /** Children the post is shared with. */
        List<Integer> childIds = new ArrayList<>();
        List<Integer> viewerIds = new ArrayList<>();
        List<Reaction> reactions = new ArrayList<>();
        /** The images of a post or album, the papers of a folder, in order. */
        List<Media> media = new ArrayList<>();
        /** The poll a "Poll" item shows (PollRoutes). */
        Poll poll;
        /** A sent daily log shown in the feed (DailyLogRoutes.feedItems), not stored. */
        JsonObject dailyLogs;
    }

    /** A file uploaded for a post (FileRoutes): an image, or a paper (document, music, video). */
    static final class Media {
        int id;
        int ownerId;
        /** IMAGE, DOCUMENT or VIDEO, as the feed's attachment_type. */
        String kind;
        /** Served at /uploads/ + attached. */
        String attached;
        String filename;
        String contentType;
        int contentLength;
        /** The signature a paper's upload_url carries; null once its bytes arrived. */
        String signature;
    }

    final Map<Integer, Media> media = new HashMap<>();

    static final class Reaction {
        int id;
        int userId;
        int type;
        String createdAt;
        String updatedAt;
    }

    final List<NewsItem> news = new ArrayList<>();

    // ---- Polls and the advisor's satisfaction ratings (PollRoutes, AdvisorRoutes) ----

    static final class Poll {
        int id;
        int schoolId;
        String question;
        final List<PollOption> options = new ArrayList<>();
        boolean enabled = true;
        String createdAt;
        final List<Integer> childIds = new ArrayList<>();
        final List<Integer> sectionIds = new ArrayList<>();
        final List<Integer> guardianIds = new ArrayList<>();
        /** One vote per guardian account: its id to the vote. */
        final Map<Integer, PollVote> votes = new LinkedHashMap<>();
    }

    static final class PollOption {
        int id;
        String name;
    }

    static final class PollVote {
        int optionId;
        String createdAt;
    }

    /** A satisfaction question; type 0 is asked to guardians, 1 to staff. */
    static final class AdvisorQuestion {
        int id;
        int type;
        int campaignId;
        String campaignName;
        JsonObject content;
    }

    static final class AdvisorRating {
        int questionId;
        int campaignId;
        int accountId;
        int schoolId;
        Integer childId;
        int rating;
        boolean irrelevant;
        String comment;
        String createdAt;
    }

    final Map<Integer, Poll> polls = new LinkedHashMap<>();
    final Map<Integer, AdvisorQuestion> advisorQuestions = new LinkedHashMap<>();
    final List<AdvisorRating> advisorRatings = new ArrayList<>();

    // Gift shop: the catalogue of each store module (seed only) and the orders prepared for payment

    static final class ShopCategory {
        int id;
        /** The store module's key, as in the path api/stores/{name}. */
        String store;
        String name;
    }

    static final class ShopProduct {
        int id;
        String store;
        int categoryId;
        String ref;
        String name;
        String description;
        /** A file in stubs/server, served at /shop/images/{picture}. */
        String picture;
        float price;
        float pricePreTax;
        float deliveryFee;
    }

    /** Prepared and waiting for its card payment; only the payment provider could mark it paid. */
    static final class ShopOrder {
        String paymentIntentId;
        String clientSecret;
        long createdAt;
        String store;
        int schoolId;
        int accountId;
        ShopProduct product;
        java.time.LocalDate deliveryDate;
        JsonObject sender;
        JsonObject message;
        float productPrice;
        float deliveryFees;
        float stripeFees;
        float totalPrice;
        String status = "requires_payment";
    }

    List<ShopCategory> shopCategories;
    List<ShopProduct> shopProducts;
    final Map<String, ShopOrder> shopOrders = new LinkedHashMap<>();

    // Photo prints: the children's pictures offered for printing (seed only) and the print orders

    static final class PrintPhoto {
        int id;
        int childId;
        /** A file in stubs/server, served at /shop/images/{picture}. */
        String picture;
        String createdAt;
    }

    static final class Polaroid {
        int id;
        PrintPhoto photo;
        String title;
    }

    static final class PrintOrder {
        int id;
        int accountId;
        String status = "unpaid";
        final List<Polaroid> polaroids = new ArrayList<>();
        int quantityBox;
        double amount;
        JsonObject location;
    }

    List<PrintPhoto> printPhotos;
    final Map<Integer, PrintOrder> printOrders = new LinkedHashMap<>();

    // Family tab (FamilyRoutes): the cards guardians send to their children, read by the children's staff

    /** A postal card (PostalCard) or a video card (Folder). */
    static final class Card {
        int id;
        String kind;
        int ownerId;
        String title;
        String content;
        String createdAt;
        /** Other guardians of the children see a card that is not private. */
        boolean isPublic;
        /** Set once the staff opened it. */
        boolean viewed;
        List<Integer> childIds = new ArrayList<>();
        /** Its images (PostalCard) or its video paper (Folder). */
        List<Media> media = new ArrayList<>();
        List<Reaction> reactions = new ArrayList<>();
    }

    final Map<Integer, Card> cards = new LinkedHashMap<>();
}
