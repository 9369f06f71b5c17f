// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The records as the app's models read them (data/model Account, User, Child, School, Section,
 * NotificationSetting, TermsAndConditions). snake = true for RestClient, false for apiClient and
 * the screens that parse with a plain Gson.
 */
final class Views {

    static JsonObject account(Store store, Store.Account a, boolean snake) {
        return new Json.Obj(snake)
                .put("id", a.id)
                .put("email", a.email)
                .put("termsAcceptedAt", a.termsAcceptedAt)
                .put("current_group", store.group)
                .put("user", user(store, a, snake))
                .json;
    }

    static JsonObject user(Store store, Store.Account a, boolean snake) {
        JsonArray children = new JsonArray();
        for (Store.Child c : store.childrenOf(a)) children.add(child(store, c, snake));
        JsonArray schools = new JsonArray();
        JsonArray sections = new JsonArray();
        Set<Integer> sectionIds = new LinkedHashSet<>();
        Integer firstSchool = null;
        for (Store.Staff s : store.staffRows(a)) {
            if (firstSchool == null) firstSchool = s.schoolId;
            schools.add(school(store.schools.get(s.schoolId), snake));
            sectionIds.addAll(s.sectionIds);
        }
        for (int id : sectionIds) sections.add(section(store.sections.get(id), snake));
        return new Json.Obj(snake)
                .put("id", a.id)
                .put("firstname", a.firstname)
                .put("lastname", a.lastname)
                .put("name", a.firstname + " " + a.lastname)
                .put("profile", a.profile)
                .put("jobTitle", a.jobTitle)
                .put("phone_number_1", a.phoneNumber1)
                .put("avatarUrl", a.avatarUrl)
                .put("positionCd", a.positionCd)
                .put("schoolId", firstSchool == null ? -1 : firstSchool)
                .put("children", children)
                .put("schools", schools)
                .put("sections", sections)
                .put("notification_setting", notificationSetting(a, snake))
                .put("messagingEnabled", a.messagingEnabled)
                .put("moderation_enabled", a.moderationEnabled)
                .put("canMakeNewsPublic", a.canMakeNewsPublic)
                .put("masterOfModeration", a.masterOfModeration)
                .put("letterFeatureEnabled", a.letterFeatureEnabled)
                .put("dailyLogEnabled", a.dailyLogEnabled)
                .put("videocall", a.videocall)
                .put("visitation", a.visitation)
                .put("has_ratings", a.hasRatings)
                .json;
    }

    static JsonObject child(Store store, Store.Child c, boolean snake) {
        Store.Section section = store.sections.get(c.sectionId);
        Store.School school = store.schools.get(section.schoolId);
        return new Json.Obj(snake)
                .put("id", c.id)
                .put("firstname", c.firstname)
                .put("lastname", c.lastname)
                .put("name", c.firstname + " " + c.lastname)
                .put("birthday", c.birthday)
                .put("code", c.code)
                .put("avatarUrl", c.avatarUrl)
                .put("sectionName", section.name)
                .put("section_id", section.id)
                .put("school_id", school.id)
                .put("school_name", school.name)
                .put("sponsorLabel", school.sponsorLabel)
                .put("letterFeatureEnabled", c.letterFeatureEnabled)
                .put("dailyLogEnabled", c.dailyLogEnabled)
                .put("photobookOrderEnabled", c.photobookOrderEnabled)
                .json;
    }

    static JsonObject school(Store.School s, boolean snake) {
        return new Json.Obj(snake)
                .put("id", s.id)
                .put("name", s.name)
                .put("sponsorLabel", s.sponsorLabel)
                .put("letterFeatureEnabled", s.letterFeatureEnabled)
                .put("dailyLogEnabled", s.dailyLogEnabled)
                .json;
    }

    static JsonObject section(Store.Section s, boolean snake) {
        return new Json.Obj(snake)
                .put("id", s.id)
                .put("name", s.name)
                .json;
    }

    static JsonObject notificationSetting(Store.Account a, boolean snake) {
        return new Json.Obj(snake)
                .put("id", a.id)
                .put("news", a.notificationSetting.news)
                .put("message", a.notificationSetting.message)
                .put("event", a.notificationSetting.event)
                .json;
    }

    static JsonObject terms(Store.Terms t, boolean snake) {
        return new Json.Obj(snake)
                .put("title", t.title)
                .put("iReadTheText", t.iReadTheText)
                .put("iAccept", t.iAccept)
                .put("text", t.text)
                .put("parentsConditions", t.parentsConditions)
                .put("authorization", t.authorization)
                .put("isThirdParty", t.isThirdParty)
                .json;
    }
}
