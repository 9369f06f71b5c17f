// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Family services: visit and video-call slots, meal reservations and the about text.
 * A school's open weekdays and hours per slot type come from the seed (slot_calendar); a
 * slot holds one request until it is canceled or denied. Times are the school's, in this
 * server's time zone.
 */
final class FamilyServicesRoutes {

    /** A slot type's opening at a school: ISO weekdays (1 = Monday), start hours "HH:mm", length. */
    static final class SlotOpening {
        List<Integer> weekdays = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        int minutes;
    }

    static final class SlotRequest {
        int id;
        int schoolId;
        int requesterId;
        String type;
        Store.Child child;
        int participantsNumber;
        LocalDateTime startsAt;
        LocalDateTime endsAt;
        /** pending, accepted, denied, canceled */
        String status = "pending";
        String comment;
        String createdAt;
        String updatedAt;
    }

    static final class MealReservation {
        int id;
        int requesterId;
        int childId;
        int nbPersons;
        String date;
        String mealType;
        String phone;
        String createdAt;
    }

    private static final DateTimeFormatter SLOT_DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter QUERY_DAY = DateTimeFormatter.ofPattern("dd-MM-yy");
    private static final DateTimeFormatter UTC_FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final int SLOT_DAYS = 7;
    private static final int REQUEST_PAGE = 10;
    private static final int MEAL_MAX_PERSONS = 12;
    private static final int MEAL_DAYS_AHEAD = 91;

    private final List<SlotRequest> slotRequests = new ArrayList<>();
    private final List<MealReservation> meals = new ArrayList<>();

    static void register(Router r) {
        FamilyServicesRoutes routes = new FamilyServicesRoutes();
        r.add("GET", "/api/slot-calendar/types/{type}/slots", routes::slots);
        r.add("POST", "/api/slot-calendar/types/{type}/request", routes::requestSlot);
        r.add("GET", "/api/slot-calendar/requests", routes::requests);
        r.add("PUT", "/api/slot-calendar/request/{id}", routes::cancel);
        r.add("POST", "/meal/reservation", routes::reserveMeal);
        r.add("GET", "/meal/reservation", routes::mealReservations);
        r.add("GET", "/about_us", FamilyServicesRoutes::aboutUs);
    }

    // Slot calendar

    /** ?structureId=&date=dd-MM-yy: {"slots": {"dd/MM/yyyy": ["HH:mm", ...]}} for the open days of a week from date that have a free hour left. */
    Object slots(Req req) {
        Store.Account account = req.signedIn();
        Store.School school = req.store.schoolInScope(account, req.intQuery("structureId"));
        String type = req.param("type");
        SlotOpening opening = bookable(school, type);
        LocalDate from;
        try {
            from = LocalDate.parse(req.query("date") == null ? "" : req.query("date"), QUERY_DAY);
        } catch (DateTimeParseException e) {
            throw Halt.error(400, "date must be dd-MM-yy");
        }
        LocalDate today = LocalDate.now();
        if (from.isBefore(today)) from = today;
        JsonObject days = new JsonObject();
        for (LocalDate day = from; day.isBefore(from.plusDays(SLOT_DAYS)); day = day.plusDays(1)) {
            if (!opening.weekdays.contains(day.getDayOfWeek().getValue())) continue;
            JsonArray hours = new JsonArray();
            for (String hour : opening.hours) {
                LocalDateTime start = day.atTime(LocalTime.parse(hour));
                if (start.isAfter(LocalDateTime.now()) && holder(school.id, type, start) == null) hours.add(hour);
            }
            if (hours.size() > 0) days.add(day.format(SLOT_DAY), hours);
        }
        JsonObject out = new JsonObject();
        out.add("slots", days);
        return out;
    }

    /** ?structureId= {"forUserId", "participantsNumber", "date": "dd/MM/yyyy", "time": "HH:mm"}: the pending request. */
    Object requestSlot(Req req) {
        Store.Account account = req.signedIn();
        Store.School school = req.store.schoolInScope(account, req.intQuery("structureId"));
        String type = req.param("type");
        SlotOpening opening = bookable(school, type);
        JsonObject body = req.json();
        Store.Child child = req.store.guardedChild(account, Json.required(body, "forUserId"));
        if (req.store.schoolOf(child) != school) throw Halt.error(403, "The child is not in this school");
        int participants = Req.toInt(Json.required(body, "participantsNumber"), "participantsNumber");
        if (participants < 1) throw Halt.errors(422, "participantsNumber must be at least 1");
        String time = Json.required(body, "time");
        LocalDateTime start;
        try {
            start = LocalDate.parse(Json.required(body, "date"), SLOT_DAY).atTime(LocalTime.parse(time));
        } catch (DateTimeParseException e) {
            throw Halt.errors(422, "date must be dd/MM/yyyy and time HH:mm");
        }
        if (!opening.weekdays.contains(start.getDayOfWeek().getValue()) || !opening.hours.contains(time)
                || !start.isAfter(LocalDateTime.now()) || holder(school.id, type, start) != null) {
            throw Halt.error(409, "This slot is not available");
        }
        SlotRequest request = new SlotRequest();
        request.id = req.store.newId();
        request.schoolId = school.id;
        request.requesterId = account.id;
        request.type = type;
        request.child = child;
        request.participantsNumber = participants;
        request.startsAt = start;
        request.endsAt = start.plusMinutes(opening.minutes);
        request.createdAt = request.updatedAt = Json.now();
        slotRequests.add(request);
        return reservation(request);
    }

    /** ?structureId=&page= (from 0): {"data": [requests I made there, newest first], "hasMore"}. */
    Object requests(Req req) {
        Store.Account account = req.signedIn();
        Store.School school = req.store.schoolInScope(account, req.intQuery("structureId"));
        int page = req.intQuery("page");
        List<SlotRequest> mine = new ArrayList<>();
        for (int i = slotRequests.size() - 1; i >= 0; i--) {
            SlotRequest r = slotRequests.get(i);
            if (r.schoolId == school.id && r.requesterId == account.id) mine.add(r);
        }
        JsonArray data = new JsonArray();
        for (int i = page * REQUEST_PAGE; i < Math.min(mine.size(), (page + 1) * REQUEST_PAGE); i++) data.add(demande(mine.get(i)));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("hasMore", (page + 1) * REQUEST_PAGE < mine.size());
        return out;
    }

    /** ?structureId= {"status": "canceled"}: the requester cancels a pending or accepted request. */
    Object cancel(Req req) {
        Store.Account account = req.signedIn();
        Store.School school = req.store.schoolInScope(account, req.intQuery("structureId"));
        int id = req.intParam("id");
        SlotRequest request = null;
        for (SlotRequest r : slotRequests) {
            if (r.id == id && r.schoolId == school.id) request = r;
        }
        if (request == null) throw Halt.error(404, "Request not found");
        if (request.requesterId != account.id) throw Halt.error(403, "Not your request");
        if (!"canceled".equals(Json.string(req.json(), "status"))) throw Halt.errors(422, "status can only be canceled");
        if (!"pending".equals(request.status) && !"accepted".equals(request.status)) {
            throw Halt.errors(422, "A " + request.status + " request can't be canceled");
        }
        request.status = "canceled";
        request.updatedAt = Json.now();
        return demande(request);
    }

    /** The type's opening when the school's module for it is enabled and bookable, else 403. */
    private static SlotOpening bookable(Store.School school, String type) {
        JsonElement module = school.modules.get(type);
        SlotOpening opening = school.slotCalendar.get(type);
        if (module == null || !Json.bool(module.getAsJsonObject(), "enabled") || !Json.bool(module.getAsJsonObject(), "bookable") || opening == null) {
            throw Halt.error(403, "No " + type + " booking at this school");
        }
        return opening;
    }

    /** The pending or accepted request holding this slot, or null. */
    private SlotRequest holder(int schoolId, String type, LocalDateTime start) {
        for (SlotRequest r : slotRequests) {
            if (r.schoolId == schoolId && r.type.equals(type) && r.startsAt.equals(start)
                    && ("pending".equals(r.status) || "accepted".equals(r.status))) return r;
        }
        return null;
    }

    private static String utc(LocalDateTime local) {
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(UTC_FULL);
    }

    /** As the app's Reservation reads it. */
    private static JsonObject reservation(SlotRequest r) {
        return new Json.Obj(false)
                .put("id", r.id)
                .put("schoolId", r.schoolId)
                .put("participantsNumber", r.participantsNumber)
                .put("startsAt", utc(r.startsAt))
                .put("endsAt", utc(r.endsAt))
                .put("status", r.status)
                .put("createdAt", r.createdAt)
                .put("updatedAt", r.updatedAt)
                .json;
    }

    /** As the app's Demande reads it; forUser is the child the slot is for. */
    private static JsonObject demande(SlotRequest r) {
        JsonObject forUser = new Json.Obj(false)
                .put("userId", r.child.id)
                .put("name", r.child.firstname + " " + r.child.lastname)
                .json;
        return new Json.Obj(false)
                .put("id", r.id)
                .put("muid", r.type)
                .put("status", r.status)
                .put("comment", r.comment)
                .put("startsAt", utc(r.startsAt))
                .put("endsAt", utc(r.endsAt))
                .put("participantsNumber", r.participantsNumber)
                .put("forUser", forUser)
                .json;
    }

    // Meals

    /** {"nb_persons", "date": "yyyy-MM-dd", "meal_type": normal|special, "phone", "child_id"}: {"result": "success"}. */
    Object reserveMeal(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        Store.Child child = req.store.guardedChild(account, Json.required(body, "child_id"));
        if (!req.store.schoolOf(child).mealEnabled) throw Halt.error(403, "Meals can't be reserved at this school");
        int persons = Req.toInt(Json.required(body, "nb_persons"), "nb_persons");
        if (persons < 1 || persons > MEAL_MAX_PERSONS) throw Halt.errors(422, "nb_persons must be from 1 to " + MEAL_MAX_PERSONS);
        LocalDate date;
        try {
            date = LocalDate.parse(Json.required(body, "date"));
        } catch (DateTimeParseException e) {
            throw Halt.errors(422, "date must be yyyy-MM-dd");
        }
        LocalDate today = LocalDate.now();
        if (!date.isAfter(today) || date.isAfter(today.plusDays(MEAL_DAYS_AHEAD))) {
            throw Halt.errors(422, "date must be from tomorrow to " + MEAL_DAYS_AHEAD + " days ahead");
        }
        String mealType = Json.required(body, "meal_type");
        if (!Set.of("normal", "special").contains(mealType)) throw Halt.errors(422, "meal_type must be normal or special");
        MealReservation meal = new MealReservation();
        meal.id = req.store.newId();
        meal.requesterId = account.id;
        meal.childId = child.id;
        meal.nbPersons = persons;
        meal.date = date.toString();
        meal.mealType = mealType;
        meal.phone = Json.required(body, "phone");
        meal.createdAt = Json.now();
        meals.add(meal);
        JsonObject out = new JsonObject();
        out.addProperty("result", "success");
        return out;
    }

    /** ?child_id=: the reservations I made for my child. */
    Object mealReservations(Req req) {
        Store.Account account = req.signedIn();
        Store.Child child = req.store.guardedChild(account, req.query("child_id"));
        JsonArray out = new JsonArray();
        for (MealReservation m : meals) {
            if (m.childId == child.id && m.requesterId == account.id) {
                out.add(new Json.Obj(true).put("id", m.id).put("childId", m.childId).put("nbPersons", m.nbPersons)
                        .put("date", m.date).put("mealType", m.mealType).put("phone", m.phone).put("createdAt", m.createdAt).json);
            }
        }
        return out;
    }

    // About

    /** ?locale=: the about text in that language, else the first seeded, as TermsAndConditions reads it. */
    static Object aboutUs(Req req) {
        String language = req.query("locale") == null ? "" : req.query("locale").split("-")[0];
        Store.Terms chosen = req.store.aboutUs.get(0);
        for (Store.Terms t : req.store.aboutUs) {
            if (t.locale.equalsIgnoreCase(language)) chosen = t;
        }
        return Views.terms(chosen, true);
    }
}
