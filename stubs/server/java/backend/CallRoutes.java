// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonObject;

/**
 * Video calls. Staff with video calls enabled call a contact of their school: initiate
 * opens the room (the callee's push names it), each side then joins for an access token, and a
 * disconnect ends the call. The callee's ringing screen joins without a session, by naming the
 * room, the school and itself.
 */
final class CallRoutes {

    static void register(Router r) {
        r.add("POST", "/api/video-call/initiate", CallRoutes::initiate);
        r.add("POST", "/api/video-call/join", CallRoutes::join);
        r.add("POST", "/api/video-call/disconnect", CallRoutes::disconnect);
        r.add("POST", "/api/anonymous-mobile/video-call/join", CallRoutes::anonymousJoin);
    }

    /** {"calleeId", "structureId"}: {"roomName"}. */
    static Object initiate(Req req) {
        Store.Account caller = req.signedIn();
        JsonObject body = req.json();
        int structureId = Req.toInt(Json.required(body, "structureId"), "structureId");
        Store.Account callee = req.store.accounts.get(Req.toInt(Json.required(body, "calleeId"), "calleeId"));
        if (caller.isGuardian() || !caller.videocall) throw Halt.error(403, "Video calls are not enabled for you");
        req.store.schoolInScope(caller, structureId);
        if (callee == null || !req.store.contacts(caller, structureId).contains(callee)) throw Halt.error(404, "Contact not found");
        Store.VideoCall call = new Store.VideoCall();
        call.roomName = "room-" + req.store.token().substring(0, 16);
        call.callerId = caller.id;
        call.calleeId = callee.id;
        call.structureId = structureId;
        req.store.videoCalls.put(call.roomName, call);
        JsonObject out = new JsonObject();
        out.addProperty("roomName", call.roomName);
        return out;
    }

    /** {"roomName", ...}: {"accessToken", "roomName"} for the caller or the callee of a call not ended. */
    static Object join(Req req) {
        Store.Account account = req.signedIn();
        Store.VideoCall call = ongoing(req, Json.required(req.json(), "roomName"));
        if (account.id != call.callerId && account.id != call.calleeId) throw Halt.error(403, "Not a party to this call");
        return token(req.store, call);
    }

    /** {"roomName", ...}: the call ends for both sides. */
    static Object disconnect(Req req) {
        Store.Account account = req.signedIn();
        Store.VideoCall call = req.store.videoCalls.get(Json.required(req.json(), "roomName"));
        if (call == null) throw Halt.error(404, "Call not found");
        if (account.id != call.callerId && account.id != call.calleeId) throw Halt.error(403, "Not a party to this call");
        call.ended = true;
        return new JsonObject();
    }

    /** {"roomName", "structureId", "calleeId"}: the callee's token while the call still rings. */
    static Object anonymousJoin(Req req) {
        JsonObject body = req.json();
        Store.VideoCall call = ongoing(req, Json.required(body, "roomName"));
        if (!String.valueOf(call.structureId).equals(Json.required(body, "structureId"))
                || !String.valueOf(call.calleeId).equals(Json.required(body, "calleeId"))) {
            throw Halt.error(404, "Call not found");
        }
        return token(req.store, call);
    }

    private static Store.VideoCall ongoing(Req req, String roomName) {
        Store.VideoCall call = req.store.videoCalls.get(roomName);
        if (call == null || call.ended) throw Halt.error(404, "Call not found or ended");
        return call;
    }

    private static JsonObject token(Store store, Store.VideoCall call) {
        String token = store.token();
        call.tokens.add(token);
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", token);
        out.addProperty("roomName", call.roomName);
        return out;
    }
}
