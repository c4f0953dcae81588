// Part of the backend stand-in: chats (GET /chat, /find, /lp/dialog/{cid}/{page}, POST /post with its chatMessage
// pushes) and the organizers' Q&A board (the socket's /{event}/orgchat/like, orgchat and setOrgchat pushes).
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import static ru.ellanex.standin.EventRoutes.event;
import static ru.ellanex.standin.EventRoutes.has;
import static ru.ellanex.standin.EventRoutes.list;
import static ru.ellanex.standin.EventRoutes.map;
import static ru.ellanex.standin.StandInServer.Answer;

/**
 * State: an event's "threads" (id, type "admin" or "user", users, unread per user, messages {uid, message, tsIn}
 * oldest first, and "ocn" on an org chat's thread other than the main one) and its "orgchatData" (key "admin" for
 * ocn 0, "admin#"+ocn for the others: the settings and "messages", the questions {mid, cid, uid, name, avatar,
 * message, ts, likes, devShow, active}). A chat page holds {@link #PAGE} messages; page 0 is the newest.
 */
public final class ChatRoutes {

    static final int PAGE = 10;
    private static final AtomicLong sNextId = new AtomicLong(1);

    private ChatRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/chat", request -> {
            String cid = request.query.get("cid");
            JsonObject event = eventOfThread(server, cid);
            return answerPage(server, event, event == null ? null : thread(event, cid), request.userId, 0, false);
        });
        server.route("GET", "/find", request -> {
            JsonObject event = event(server, request.query.get("event"));
            if (request.userId == null || event == null || !has(list(event, "guests"), request.userId)) {
                return Answer.error(request.userId == null ? 401 : 404, "no chat");
            }
            JsonObject thread = findOrStart(event, request.userId, request.query.get("uid"), request.query.get("ocn"));
            return answerPage(server, event, thread, request.userId, 0, false);
        });
        server.route("GET", "/lp/dialog/([^/]+)/(\\d+)", request -> {
            String cid = request.match.group(1);
            JsonObject event = eventOfThread(server, cid);
            return answerPage(server, event, event == null ? null : thread(event, cid), request.userId,
                    Integer.parseInt(request.match.group(2)), "1".equals(request.query.get("dir")));
        });
        server.route("POST", "/post", request -> {
            JsonObject body = request.json();
            String cid = body.get("cid").getAsString();
            JsonObject event = cid.startsWith("user_") ? event(server, server.eventOf(request.session))
                    : eventOfThread(server, cid);
            if (request.userId == null || event == null) {
                return Answer.error(request.userId == null ? 401 : 404, "no chat " + cid);
            }
            JsonObject thread = cid.startsWith("user_")
                    ? findOrStart(event, request.userId, cid.substring("user_".length()), null) : thread(event, cid);
            if (!members(event, thread).contains(request.userId)) {
                return Answer.error(403, "not a member of " + cid);
            }
            return Answer.json(post(server, event, thread, request.userId, body.get("message").getAsString()));
        });
        server.socketRoute("/([^/]+)/orgchat/like", request -> {
            JsonObject event = event(server, request.match.group(1));
            String ocn = request.data.has("ocn") && !request.data.get("ocn").isJsonNull()
                    ? request.data.get("ocn").getAsString() : null;
            JsonObject orgchat = event == null ? null : map(event, "orgchatData").getAsJsonObject(orgchatKey(ocn));
            JsonObject answer = new JsonObject();
            if (request.userId == null || orgchat == null || !has(list(event, "guests"), request.userId)
                    || !orgchat.get("allowLikes").getAsBoolean()) {
                answer.addProperty("error", "no org chat");
                return answer;
            }
            for (JsonElement element : list(orgchat, "messages")) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("mid").getAsString().equals(request.data.get("cid").getAsString())) {
                    JsonArray likes = list(question, "likes");
                    if (!likes.remove(new JsonPrimitive(request.userId))) {
                        likes.add(request.userId);
                    }
                    JsonObject message = new JsonObject();
                    message.addProperty("action", "orgchat");
                    message.add("rec", question.deepCopy());
                    message.addProperty("ocn", ocn);
                    server.push(event.get("name").getAsString(), null, message);
                    return question.deepCopy();
                }
            }
            answer.addProperty("error", "no question");
            return answer;
        });
    }

    static String orgchatKey(String ocn) {
        return ocn == null || ocn.isEmpty() || ocn.equals("0") ? "admin" : "admin#" + ocn;
    }

    private static JsonObject eventOfThread(StandInServer server, String cid) {
        for (JsonElement element : server.data().getAsJsonArray("events")) {
            if (cid != null && thread(element.getAsJsonObject(), cid) != null) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject thread(JsonObject event, String cid) {
        for (JsonElement element : list(event, "threads")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(cid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ocn(JsonObject thread) {
        return thread.has("ocn") ? thread.get("ocn").getAsString() : "0";
    }

    /**
     * The user's chat with another guest, or with the organizers of org chat ocn when uid is "admin"; new if none.
     * Null when uid is no guest of the event.
     */
    private static JsonObject findOrStart(JsonObject event, String userId, String uid, String ocn) {
        boolean admin = uid.equals("admin");
        if (!admin && !has(list(event, "guests"), uid)) {
            return null;
        }
        String wantedOcn = orgchatKey(ocn).equals("admin") ? "0" : ocn;
        for (JsonElement element : list(event, "threads")) {
            JsonObject thread = element.getAsJsonObject();
            JsonArray users = thread.getAsJsonArray("users");
            if (admin ? thread.get("type").getAsString().equals("admin") && has(users, userId)
                    && ocn(thread).equals(wantedOcn)
                    : thread.get("type").getAsString().equals("user") && users.size() == 2
                    && has(users, userId) && has(users, uid)) {
                return thread;
            }
        }
        JsonObject thread = new JsonObject();
        thread.addProperty("id", "c" + sNextId.getAndIncrement());
        thread.addProperty("type", admin ? "admin" : "user");
        JsonArray users = new JsonArray();
        users.add(userId);
        if (!admin) {
            users.add(uid);
        } else if (!wantedOcn.equals("0")) {
            thread.addProperty("ocn", wantedOcn);
        }
        thread.add("users", users);
        thread.add("unread", new JsonObject());
        thread.add("messages", new JsonArray());
        list(event, "threads").add(thread);
        return thread;
    }

    /** Who reads and writes a chat: its users, and on an org chat the event's admins too. */
    private static Set<String> members(JsonObject event, JsonObject thread) {
        Set<String> members = new LinkedHashSet<>();
        if (thread == null) {
            return members;
        }
        for (JsonElement user : thread.getAsJsonArray("users")) {
            members.add(user.getAsString());
        }
        if (thread.get("type").getAsString().equals("admin")) {
            for (Map.Entry<String, JsonElement> role : map(event, "roles").entrySet()) {
                if (has(role.getValue().getAsJsonArray(), "admin")) {
                    members.add(role.getKey());
                }
            }
        }
        return members;
    }

    /** One page of a chat (ChatExtendedModel) for a member, who has then read it. */
    private static Answer answerPage(StandInServer server, JsonObject event, JsonObject thread, String userId,
                                     int page, boolean newestFirst) {
        if (userId == null) {
            return Answer.error(401, "not signed in");
        }
        if (!members(event, thread).contains(userId)) {
            return Answer.error(thread == null ? 404 : 403, "no chat");
        }
        map(thread, "unread").addProperty(userId, 0);
        JsonArray stored = thread.getAsJsonArray("messages");
        int end = Math.max(0, stored.size() - page * PAGE);
        int start = Math.max(0, end - PAGE);
        JsonArray messages = new JsonArray();
        for (int i = start; i < end; i++) {
            messages.add(message(server, stored.get(newestFirst ? start + end - 1 - i : i).getAsJsonObject()));
        }
        JsonObject chat = new JsonObject();
        chat.add("id", thread.get("id"));
        JsonArray users = new JsonArray();
        users.add(userId);
        JsonObject userMap = new JsonObject();
        for (String member : members(event, thread)) {
            if (!member.equals(userId) && has(thread.getAsJsonArray("users"), member)) {
                users.add(member);
            }
            userMap.add(member, EventRoutes.guest(server, event, member));
        }
        if (thread.get("type").getAsString().equals("admin")) {
            userMap.add("admin", organizers(event, ocn(thread)));
        }
        chat.add("users", users);
        chat.add("userMap", userMap);
        chat.add("messages", messages);
        JsonObject answer = new JsonObject();
        answer.add("chat", chat);
        answer.addProperty("more", start > 0 ? 1 : 0);
        answer.addProperty("page", page);
        return Answer.json(answer);
    }

    /** A message as the app reads it (ChatApiMessageModel): ts is a string of epoch milliseconds. */
    private static JsonObject message(StandInServer server, JsonObject stored) {
        JsonObject message = new JsonObject();
        message.add("uid", stored.get("uid"));
        message.addProperty("ts", String.valueOf(EventRoutes.time(server, stored)));
        message.add("message", stored.get("message"));
        return message;
    }

    /** The organizers as one chat member (GuestModel "admin"): the org chat's name and logo. */
    private static JsonObject organizers(JsonObject event, String ocn) {
        JsonObject orgchat = map(event, "orgchatData").getAsJsonObject(orgchatKey(ocn));
        JsonElement name = orgchat != null ? orgchat.get("name") : event.get("viewName");
        JsonObject current = new JsonObject();
        current.addProperty("uid", "admin");
        current.add("name", name);
        JsonObject organizers = new JsonObject();
        organizers.addProperty("id", "admin");
        organizers.add("name", name);
        organizers.add("avatar", orgchat != null && orgchat.has("logo") ? orgchat.get("logo") : event.get("logo"));
        organizers.add("event", event.get("name"));
        organizers.addProperty("active", true);
        organizers.add("current", current);
        return organizers;
    }

    /**
     * Adds a message to a chat: the other members have one more unread, every member's sockets in the event get
     * chatMessage (the author's too, which is how the author's screen shows it) and the room the new counts.
     */
    private static JsonObject post(StandInServer server, JsonObject event, JsonObject thread, String userId,
                                   String text) {
        JsonObject stored = new JsonObject();
        stored.addProperty("uid", userId);
        stored.addProperty("message", text);
        stored.addProperty("tsIn", System.currentTimeMillis() - server.startedAt());
        thread.getAsJsonArray("messages").add(stored);
        JsonObject unread = map(thread, "unread");
        for (JsonElement user : thread.getAsJsonArray("users")) {
            String member = user.getAsString();
            if (!member.equals(userId)) {
                unread.addProperty(member, (unread.has(member) ? unread.get(member).getAsInt() : 0) + 1);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("action", "chatMessage");
        message.add("data", message(server, stored));
        String eventName = event.get("name").getAsString();
        for (String member : members(event, thread)) {
            server.push(eventName, member, message);
        }
        EventRoutes.pushStat(server, eventName);
        return message.getAsJsonObject("data");
    }

    /**
     * The organizers change an org chat's settings (name, description, showBox, allowAnonimous, showFace,
     * allowLikes): the state takes them and the event's room gets setOrgchat.
     */
    public static void setOrgchat(StandInServer server, String eventName, String ocn, JsonObject settings) {
        synchronized (server.data()) {
            JsonObject orgchat = map(event(server, eventName), "orgchatData").getAsJsonObject(orgchatKey(ocn));
            for (Map.Entry<String, JsonElement> setting : settings.entrySet()) {
                orgchat.add(setting.getKey(), setting.getValue().deepCopy());
            }
            JsonObject oc = orgchat.deepCopy();
            oc.remove("messages");
            JsonObject message = new JsonObject();
            message.addProperty("action", "setOrgchat");
            message.add("oc", oc);
            message.addProperty("ocn", ocn);
            server.push(eventName, null, message);
        }
    }
}
