// Part of the backend stand-in: an event's details (GET /{event}?json) for the session's user, the live feed's
// pages, the drawer's viewers, logout, the chat presets, the socket's /connect, and the pushes that follow state changes.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static ru.ellanex.standin.StandInServer.Answer;

/**
 * State: "users" (id -> name, company, avatar, services, interests, vcards, viewers) and, on each of "events",
 * guests (user ids), roles (user id -> roles), banned, live (items, newest first, times as tsIn relative to the
 * stand-in's start), polls (vtid -> question, answers, votes), prezs, threads (users, messages, unread), tags,
 * _tags, branding, orgchatData, chatPresets. The methods below render and change it for the other routes too.
 */
public final class EventRoutes {

    static final int LIVE_PAGE = 6;
    private static final AtomicLong sNextId = new AtomicLong(1);

    private EventRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/menu", request -> {
            if (request.userId == null) {
                return Answer.error(401, "not signed in");
            }
            JsonArray avatars = new JsonArray();
            for (JsonElement viewer : user(server, request.userId).getAsJsonArray("viewers")) {
                avatars.add(user(server, viewer.getAsString()).get("avatar"));
            }
            JsonObject answer = new JsonObject();
            answer.add("viewers", avatars);
            answer.addProperty("vln", avatars.size());
            return Answer.json(answer);
        });
        server.route("GET", "/logout", request -> {
            server.signOut(request.session);
            return new Answer(200, "");
        });
        server.route("GET", "/admin/chats_preset/", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            return Answer.json(event != null && event.has("chatPresets") ? event.get("chatPresets") : new JsonArray());
        });
        server.route("GET", "/lp/live/down", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            JsonObject page = new JsonObject();
            page.add("data", event == null ? new JsonArray() : livePage(server, event, request.query.get("sid")));
            return Answer.json(page);
        });
        server.socketRoute("/connect", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            JsonObject answer = new JsonObject();
            if (request.userId == null || event == null || !has(list(event, "guests"), request.userId)) {
                answer.addProperty("error", "no event");
                return answer;
            }
            String name = event.get("name").getAsString();
            request.join(name);
            pushOnlineCount(server, name);
            answer.addProperty("event", name);
            return answer;
        });
        server.fallbackRoute("GET", "/([^/]+)", request -> {
            if (!request.query.containsKey("json")) {
                return Answer.error(404, "no page " + request.path);
            }
            JsonObject event = event(server, request.match.group(1));
            if (event == null) {
                return failure(404, "No event " + request.match.group(1));
            }
            if (request.userId == null) {
                return failure(401, "Sign in to open the event");
            }
            String name = event.get("name").getAsString();
            if (has(list(event, "banned"), request.userId)) {
                return failure(403, "You were banned from this event");
            }
            if (!has(list(event, "guests"), request.userId)) {
                list(event, "guests").add(request.userId);
                pushStat(server, name);
            }
            server.enter(request.session, name);
            return Answer.json(details(server, event, request.userId));
        });
    }

    /** The answer EventDetailsModel reads as a failure: its code and error message, in a 200 response. */
    private static Answer failure(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("error", message);
        return Answer.json(answer);
    }

    public static JsonObject event(StandInServer server, String name) {
        if (name == null) {
            return null;
        }
        for (JsonElement element : server.data().getAsJsonArray("events")) {
            if (name.equals(element.getAsJsonObject().get("name").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject user(StandInServer server, String userId) {
        return server.data().getAsJsonObject("users").getAsJsonObject(userId);
    }

    static boolean has(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    /** The state's array under the key, made empty when the object has none yet. */
    public static JsonArray list(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    public static JsonObject map(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonObject());
        }
        return object.getAsJsonObject(key);
    }

    static JsonArray roles(JsonObject event, String userId) {
        JsonObject roles = map(event, "roles");
        return roles.has(userId) ? roles.getAsJsonArray(userId).deepCopy() : new JsonArray();
    }

    static long time(StandInServer server, JsonObject item) {
        return server.startedAt() + item.get("tsIn").getAsLong();
    }

    /** The event details (EventDetailsModel) as the user sees them. */
    static JsonObject details(StandInServer server, JsonObject event, String userId) {
        JsonObject answer = new JsonObject();
        answer.add("event", eventInner(server, event, true));
        JsonObject messages = new JsonObject();
        messages.add("data", livePage(server, event, null));
        answer.add("messages", messages);
        JsonObject polls = new JsonObject();
        for (Map.Entry<String, JsonElement> poll : map(event, "polls").entrySet()) {
            polls.add(poll.getKey(), poll(poll.getKey(), poll.getValue().getAsJsonObject(), userId));
        }
        answer.add("allPoll", polls);
        JsonArray prezs = new JsonArray();
        JsonObject allPrezs = new JsonObject();
        for (JsonElement prez : list(event, "prezs")) {
            JsonObject rendered = prez(server, event, prez.getAsJsonObject());
            prezs.add(rendered);
            allPrezs.add(rendered.get("id").getAsString(), rendered);
        }
        answer.add("prezs", prezs);
        answer.add("allPrezs", allPrezs);
        answer.add("stat", stat(server, event, userId));
        answer.add("threads", threads(server, event, userId));
        answer.add("user", userModel(server, event, userId));
        answer.add("guests", GuestRoutes.page(server, event, userId, null));
        JsonArray history = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : server.data().getAsJsonArray("events")) {
            JsonObject other = element.getAsJsonObject();
            if (has(list(other, "guests"), userId)
                    && server.startedAt() + other.get("startIn").getAsLong() <= now) {
                JsonObject past = eventInner(server, other, false);
                past.addProperty("users", list(other, "guests").size());
                history.add(past);
            }
        }
        answer.add("arcEvents", history);
        return answer;
    }

    private static JsonObject eventInner(StandInServer server, JsonObject event, boolean full) {
        JsonObject inner = new JsonObject();
        for (String key : full ? new String[]{"name", "viewName", "logo", "tags", "_tags", "branding", "noguests", "orgchatData"}
                : new String[]{"name", "viewName", "logo"}) {
            if (event.has(key)) {
                inner.add(key, event.get(key).deepCopy());
            }
        }
        inner.addProperty("startAt", server.startedAt() + event.get("startIn").getAsLong());
        inner.addProperty("archived", server.startedAt() + event.get("endIn").getAsLong() < System.currentTimeMillis());
        return inner;
    }

    /** The live items after the one with the given id (from the newest when null), one page of them. */
    static JsonArray livePage(StandInServer server, JsonObject event, String afterId) {
        JsonArray live = list(event, "live");
        int start = 0;
        if (afterId != null) {
            start = live.size();
            for (int i = 0; i < live.size(); i++) {
                if (afterId.equals(live.get(i).getAsJsonObject().get("id").getAsString())) {
                    start = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < live.size() && page.size() < LIVE_PAGE; i++) {
            page.add(liveItem(server, event, live.get(i).getAsJsonObject()));
        }
        return page;
    }

    /** A live item (LiveItemModel); polls and presentations take their text and images from the poll or prez. */
    static JsonObject liveItem(StandInServer server, JsonObject event, JsonObject item) {
        JsonObject rendered = item.deepCopy();
        rendered.remove("tsIn");
        rendered.addProperty("ts", time(server, item));
        rendered.addProperty("event", event.get("name").getAsString());
        String type = item.get("type").getAsString();
        if (type.equals("poll")) {
            JsonObject poll = map(event, "polls").getAsJsonObject(item.get("sid").getAsString());
            rendered.addProperty("message", poll.get("question").toString());
            rendered.addProperty("answers", poll.get("answers").toString());
            rendered.add("results", results(poll));
            rendered.addProperty("multi", poll.has("multi") && poll.get("multi").getAsBoolean());
        } else if (type.equals("presentation")) {
            for (JsonElement element : list(event, "prezs")) {
                JsonObject prez = element.getAsJsonObject();
                if (prez.get("id").getAsString().equals(item.get("sid").getAsString())) {
                    rendered.add("imgpath", prez.get("imgpath").deepCopy());
                    rendered.add("maxnum", prez.get("maxnum"));
                    rendered.addProperty("photo", prez.getAsJsonObject("imgpath").get("small").getAsString()
                            .replace("*", prez.get("slide").getAsString()));
                }
            }
        }
        return rendered;
    }

    /** Votes per answer. */
    static JsonArray results(JsonObject poll) {
        int[] counts = new int[poll.getAsJsonArray("answers").size()];
        for (Map.Entry<String, JsonElement> vote : map(poll, "votes").entrySet()) {
            for (JsonElement answer : vote.getValue().getAsJsonArray()) {
                counts[answer.getAsInt()]++;
            }
        }
        JsonArray results = new JsonArray();
        for (int count : counts) {
            results.add(count);
        }
        return results;
    }

    /** A poll (PoolModel) with the user's own vote. */
    static JsonObject poll(String vtid, JsonObject poll, String userId) {
        JsonObject rendered = new JsonObject();
        rendered.addProperty("vtid", vtid);
        for (String key : new String[]{"question", "answers", "type", "multi", "isActive", "links"}) {
            if (poll.has(key)) {
                rendered.add(key, poll.get(key).deepCopy());
            }
        }
        rendered.add("stat", results(poll));
        JsonObject votes = map(poll, "votes");
        rendered.addProperty("count", poll.has("count") ? poll.get("count").getAsInt() : votes.size());
        if (votes.has(userId)) {
            JsonArray vote = votes.getAsJsonArray(userId);
            rendered.add("vote", poll.has("multi") && poll.get("multi").getAsBoolean() ? vote.deepCopy() : vote.get(0));
        }
        return rendered;
    }

    /** A presentation (PrezModel) with its speaker. */
    static JsonObject prez(StandInServer server, JsonObject event, JsonObject prez) {
        JsonObject rendered = prez.deepCopy();
        String speakerId = prez.get("speaker").getAsString();
        JsonObject speakerUser = user(server, speakerId);
        JsonObject speaker = new JsonObject();
        speaker.addProperty("id", speakerId);
        speaker.add("event", event.get("name"));
        speaker.add("name", speakerUser.get("name"));
        speaker.add("avatar", speakerUser.get("avatar"));
        speaker.add("vcards", speakerUser.get("vcards").deepCopy());
        speaker.addProperty("online", server.online(event.get("name").getAsString()).contains(speakerId));
        speaker.add("current", current(server, event, speakerId));
        rendered.add("speaker", speaker);
        rendered.addProperty("sid", prez.get("id").getAsString());
        return rendered;
    }

    /** A user's record in an event ("current" of guests, users and chat members). */
    static JsonObject current(StandInServer server, JsonObject event, String userId) {
        JsonObject user = user(server, userId);
        JsonObject current = new JsonObject();
        current.addProperty("uid", userId);
        current.add("event", event.get("name"));
        for (String key : new String[]{"name", "company", "services", "interests", "avatar"}) {
            current.add(key, user.get(key));
        }
        current.add("role", roles(event, userId));
        return current;
    }

    /** A guest (GuestModel). */
    public static JsonObject guest(StandInServer server, JsonObject event, String userId) {
        JsonObject user = user(server, userId);
        JsonObject guest = new JsonObject();
        guest.addProperty("id", userId);
        guest.add("name", user.get("name"));
        guest.add("avatar", user.get("avatar"));
        guest.add("event", event.get("name"));
        guest.addProperty("active", true);
        guest.addProperty("online", server.online(event.get("name").getAsString()).contains(userId));
        guest.add("current", current(server, event, userId));
        guest.add("_vcards", user.get("vcards").deepCopy());
        return guest;
    }

    /** The signed-in user (UserModel). */
    static JsonObject userModel(StandInServer server, JsonObject event, String userId) {
        JsonObject user = user(server, userId);
        JsonObject model = new JsonObject();
        model.addProperty("id", userId);
        model.add("name", user.get("name"));
        model.add("avatar", user.get("avatar"));
        model.addProperty("role", "user");
        model.add("vcards", user.get("vcards").deepCopy());
        JsonObject current = current(server, event, userId);
        current.addProperty("id", userId);
        current.add("viewers", user.get("viewers").deepCopy());
        model.add("current", current);
        return model;
    }

    /** The user's chats (ChatItem): the organizers' chat is "admin" to its guest; members other than the user first. */
    static JsonArray threads(StandInServer server, JsonObject event, String userId) {
        JsonArray threads = new JsonArray();
        for (JsonElement element : list(event, "threads")) {
            JsonObject thread = element.getAsJsonObject();
            if (!has(thread.getAsJsonArray("users"), userId)) {
                continue;
            }
            boolean isAdmin = thread.get("type").getAsString().equals("admin");
            JsonObject item = new JsonObject();
            item.addProperty("id", isAdmin ? "admin" : thread.get("id").getAsString());
            item.add("type", thread.get("type"));
            item.add("users", thread.get("users").deepCopy());
            JsonArray members = new JsonArray();
            if (isAdmin) {
                for (Map.Entry<String, JsonElement> role : map(event, "roles").entrySet()) {
                    if (has(role.getValue().getAsJsonArray(), "admin")) {
                        members.add(member(server, event, role.getKey()));
                    }
                }
            } else {
                for (JsonElement member : thread.getAsJsonArray("users")) {
                    if (!member.getAsString().equals(userId)) {
                        members.add(member(server, event, member.getAsString()));
                    }
                }
                members.add(member(server, event, userId));
            }
            item.add("ul", members);
            JsonArray messages = thread.getAsJsonArray("messages");
            JsonArray last = new JsonArray();
            if (messages.size() > 0) {
                JsonObject message = messages.get(messages.size() - 1).getAsJsonObject();
                JsonObject rendered = new JsonObject();
                rendered.addProperty("ts", time(server, message));
                rendered.add("message", message.get("message"));
                rendered.add("event", event.get("name"));
                last.add(rendered);
            }
            item.add("messages", last);
            JsonObject unread = map(thread, "unread");
            item.addProperty("nmc", unread.has(userId) ? unread.get(userId).getAsInt() : 0);
            threads.add(item);
        }
        return threads;
    }

    private static JsonObject member(StandInServer server, JsonObject event, String userId) {
        JsonObject member = new JsonObject();
        member.add("avatar", user(server, userId).get("avatar"));
        member.add("current", current(server, event, userId));
        return member;
    }

    /** The event's counters; the unread ones are the user's (none when userId is null). */
    static JsonObject stat(StandInServer server, JsonObject event, String userId) {
        int messages = 0;
        int threads = 0;
        int unread = 0;
        for (JsonElement element : list(event, "threads")) {
            JsonObject thread = element.getAsJsonObject();
            messages += thread.getAsJsonArray("messages").size();
            if (userId != null && has(thread.getAsJsonArray("users"), userId)) {
                threads++;
                JsonObject counts = map(thread, "unread");
                if (counts.has(userId) && counts.get(userId).getAsInt() > 0) {
                    unread++;
                }
            }
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("userCount", String.valueOf(list(event, "guests").size()));
        stat.addProperty("msgCount", String.valueOf(messages));
        stat.addProperty("tweets", list(event, "live").size());
        stat.addProperty("threads", threads);
        stat.addProperty("unreadMessages", unread);
        return stat;
    }

    static void pushOnlineCount(StandInServer server, String eventName) {
        JsonObject message = new JsonObject();
        message.addProperty("action", "onlineCount");
        message.addProperty("count", server.online(eventName).size());
        server.push(eventName, null, message);
    }

    /** Tells the event's room its guest and message counts (after a guest joins or leaves, or a chat message). */
    public static void pushStat(StandInServer server, String eventName) {
        JsonObject message = new JsonObject();
        message.addProperty("action", "updateStat");
        message.add("stat", stat(server, event(server, eventName), null));
        server.push(eventName, null, message);
    }

    /**
     * Adds an item (type, message, photo, ...) at the head of the event's live feed and pushes newTweets to the
     * event's room. Returns the item as the app gets it.
     */
    public static JsonObject addLive(StandInServer server, String eventName, JsonObject item) {
        synchronized (server.data()) {
            JsonObject event = event(server, eventName);
            JsonObject stored = item.deepCopy();
            if (!stored.has("id")) {
                stored.addProperty("id", "n" + sNextId.getAndIncrement());
            }
            stored.addProperty("tsIn", System.currentTimeMillis() - server.startedAt());
            JsonArray live = new JsonArray();
            live.add(stored);
            live.addAll(list(event, "live"));
            event.add("live", live);
            JsonObject rendered = liveItem(server, event, stored);
            JsonObject message = new JsonObject();
            message.addProperty("action", "newTweets");
            JsonArray data = new JsonArray();
            data.add(rendered);
            message.add("data", data);
            message.addProperty("event", eventName);
            message.add("stat", stat(server, event, null));
            message.addProperty("count", 1);
            server.push(eventName, null, message);
            return rendered;
        }
    }

    /**
     * Takes a guest out of the event ("kick"; "ban" also keeps them out), tells their sockets in the event to
     * reload with that reason and the room that the guest left with its new counts (removeEventUser; for a ban,
     * "user" with no place in the list, then updateStat). False when the user was not a guest.
     */
    public static boolean removeGuest(StandInServer server, String eventName, String userId, String reason) {
        synchronized (server.data()) {
            JsonObject event = event(server, eventName);
            if (event == null || !list(event, "guests").remove(new JsonPrimitive(userId))) {
                return false;
            }
            boolean ban = reason.equals("ban");
            if (ban) {
                list(event, "banned").add(userId);
            }
            JsonObject message = new JsonObject();
            message.addProperty("action", "reload");
            message.addProperty("reason", reason);
            server.push(eventName, userId, message);
            JsonObject left = new JsonObject();
            left.addProperty("action", ban ? "user" : "removeEventUser");
            left.addProperty("uid", userId);
            left.addProperty("status", reason);
            left.add("guest", guest(server, event, userId));
            left.add("stat", stat(server, event, null));
            server.push(eventName, null, left);
            if (ban) {
                pushStat(server, eventName);
            }
            return true;
        }
    }
}
