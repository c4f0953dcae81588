// Part of the backend stand-in: the guest list's pages (GET /lp/guests/down), the socket's guest search, POST /ban and the socket's kick.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static ru.ellanex.standin.EventRoutes.event;
import static ru.ellanex.standin.EventRoutes.guest;
import static ru.ellanex.standin.EventRoutes.list;
import static ru.ellanex.standin.EventRoutes.roles;
import static ru.ellanex.standin.EventRoutes.user;
import static ru.ellanex.standin.StandInServer.Answer;

/** The event's guests are listed to a user with the user first, then in the order of the event's "guests". */
final class GuestRoutes {

    static final int GUEST_PAGE = 6;

    private GuestRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/lp/guests/down", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            JsonObject page = new JsonObject();
            page.add("guests", event == null ? new JsonArray() : page(server, event, request.userId, request.query.get("uid")));
            return Answer.json(page);
        });
        server.socketRoute("/search", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            if (event == null || !"guest".equals(request.data.has("type") ? request.data.get("type").getAsString() : null)) {
                return null;
            }
            JsonArray words = request.data.has("w") ? request.data.getAsJsonArray("w") : new JsonArray();
            JsonArray users = new JsonArray();
            for (String id : order(event, request.userId)) {
                JsonObject user = user(server, id);
                String text = (user.get("name").getAsString() + " " + user.get("company").getAsString() + " "
                        + user.get("services").getAsString() + " " + user.get("interests").getAsString()).toLowerCase(Locale.ROOT);
                boolean found = true;
                for (JsonElement word : words) {
                    found &= text.contains(word.getAsString().toLowerCase(Locale.ROOT));
                }
                if (found) {
                    users.add(guest(server, event, id));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            answer.add("search", words);
            return answer;
        });
        server.route("POST", "/ban", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            if (event == null || !hasRole(event, request.userId, "admin", "moderator")) {
                return Answer.error(403, "not an admin of the event");
            }
            String uid = request.json().get("uid").getAsString();
            return EventRoutes.removeGuest(server, event.get("name").getAsString(), uid, "ban")
                    ? Answer.json(new JsonObject()) : Answer.error(404, "no guest " + uid);
        });
        server.socketRoute("/kick", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            if (event == null || !hasRole(event, request.userId, "admin", "moderator", "orgs")) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("kicked", EventRoutes.removeGuest(server, event.get("name").getAsString(),
                    request.data.get("uid").getAsString(), "kick"));
            return answer;
        });
    }

    private static boolean hasRole(JsonObject event, String userId, String... names) {
        JsonArray roles = userId == null ? new JsonArray() : roles(event, userId);
        for (String name : names) {
            if (EventRoutes.has(roles, name)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> order(JsonObject event, String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement guest : list(event, "guests")) {
            ids.add(guest.getAsString());
        }
        if (ids.remove(userId)) {
            ids.add(0, userId);
        }
        return ids;
    }

    /** The guests (GuestModel) after the one with the given id (from the first when null), one page of them. */
    static JsonArray page(StandInServer server, JsonObject event, String userId, String afterId) {
        List<String> ids = order(event, userId);
        JsonArray page = new JsonArray();
        int start = afterId == null ? 0 : ids.contains(afterId) ? ids.indexOf(afterId) + 1 : ids.size();
        for (int i = start; i < ids.size() && page.size() < GUEST_PAGE; i++) {
            page.add(guest(server, event, ids.get(i)));
        }
        return page;
    }
}
