// Part of the backend stand-in: votes on the live feed's polls, the organisers' poll and presentation controls, and
// the socket's deletion of a live item, each with the push that tells the event's room.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static ru.ellanex.standin.EventRoutes.event;
import static ru.ellanex.standin.EventRoutes.list;
import static ru.ellanex.standin.EventRoutes.map;
import static ru.ellanex.standin.StandInServer.Answer;

/**
 * State (on each event, next to EventRoutes' keys): a poll's "votes" (user id -> answer indexes), "isActive", "multi",
 * "type" ("cloud": free words become answers) and "count" (words a cloud voter gives); a presentation's "slide".
 */
public final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/voting(/multi)?", request -> {
            if (request.userId == null) {
                return Answer.error(401, "not signed in");
            }
            JsonObject body = request.json();
            String eventName = body.has("event") ? body.get("event").getAsString() : server.eventOf(request.session);
            JsonObject event = event(server, eventName);
            String vtid = body.has("vtid") ? body.get("vtid").getAsString() : "";
            JsonObject poll = event == null ? null : map(event, "polls").getAsJsonObject(vtid);
            if (poll == null) {
                return Answer.error(404, "no poll " + vtid);
            }
            if (!poll.has("isActive") || !poll.get("isActive").getAsBoolean()) {
                return Answer.error(403, "the poll is closed");
            }
            JsonArray answers = poll.getAsJsonArray("answers");
            JsonArray vote = new JsonArray();
            if (request.match.group(1) == null) {
                vote.add(body.get("vote").getAsInt());
            } else if ("cloud".equals(type(poll))) {
                for (JsonElement word : body.getAsJsonArray("votes")) {
                    String text = word.getAsString().trim();
                    if (!text.isEmpty()) {
                        vote.add(wordIndex(answers, text));
                    }
                }
            } else if (poll.has("multi") && poll.get("multi").getAsBoolean()) {
                for (JsonElement answer : body.getAsJsonArray("votes")) {
                    vote.add(answer.getAsInt());
                }
            } else {
                return Answer.error(400, "one answer only");
            }
            for (JsonElement answer : vote) {
                if (answer.getAsInt() < 0 || answer.getAsInt() >= answers.size()) {
                    return Answer.error(400, "no answer " + answer);
                }
            }
            map(poll, "votes").add(request.userId, vote);
            pushResults(server, event, vtid);
            return new Answer(200, "");
        });
        server.socketRoute("/tweet/([^/]+)", request -> {
            JsonObject event = event(server, server.eventOf(request.session));
            JsonObject answer = new JsonObject();
            JsonObject data = request.data.has("data") ? request.data.getAsJsonObject("data") : new JsonObject();
            if (!"post".equals(request.method) || !data.has("action") || !data.get("action").getAsString().equals("delete")) {
                answer.addProperty("error", "unknown action");
            } else if (event == null || request.userId == null || !isOrganiser(event, request.userId)) {
                answer.addProperty("error", "organisers only");
            } else if (!deleteLive(server, event, request.match.group(1))) {
                answer.addProperty("error", "no live item " + request.match.group(1));
            } else {
                answer.addProperty("id", request.match.group(1));
                answer.addProperty("deleted", true);
            }
            return answer;
        });
    }

    private static String type(JsonObject poll) {
        return poll.has("type") ? poll.get("type").getAsString() : "";
    }

    /** The answer a cloud word counts for (the same word in any case), added when it is new. */
    private static int wordIndex(JsonArray answers, String word) {
        for (int i = 0; i < answers.size(); i++) {
            for (Map.Entry<String, JsonElement> text : answers.get(i).getAsJsonObject().entrySet()) {
                if (text.getValue().getAsString().equalsIgnoreCase(word)) {
                    return i;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("en", word);
        answers.add(answer);
        return answers.size() - 1;
    }

    private static boolean isOrganiser(JsonObject event, String userId) {
        JsonArray roles = EventRoutes.roles(event, userId);
        return EventRoutes.has(roles, "admin") || EventRoutes.has(roles, "moderator") || EventRoutes.has(roles, "orgs");
    }

    /** Tells the room a poll's new results, once per live item that shows the poll. */
    private static void pushResults(StandInServer server, JsonObject event, String vtid) {
        JsonArray stat = EventRoutes.results(map(event, "polls").getAsJsonObject(vtid));
        for (JsonElement element : list(event, "live")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("type").getAsString().equals("poll") && item.get("sid").getAsString().equals(vtid)) {
                JsonObject poll = new JsonObject();
                poll.add("id", item.get("id"));
                poll.addProperty("vtid", vtid);
                poll.add("stat", stat);
                JsonObject message = new JsonObject();
                message.addProperty("action", "updatePoll");
                message.add("poll", poll);
                server.push(event.get("name").getAsString(), null, message);
            }
        }
    }

    private static boolean deleteLive(StandInServer server, JsonObject event, String liveId) {
        JsonArray live = list(event, "live");
        for (int i = 0; i < live.size(); i++) {
            if (live.get(i).getAsJsonObject().get("id").getAsString().equals(liveId)) {
                live.remove(i);
                JsonObject message = new JsonObject();
                message.addProperty("action", "removeCover");
                message.addProperty("prid", liveId);
                server.push(event.get("name").getAsString(), null, message);
                return true;
            }
        }
        return false;
    }

    private static void pushPoll(StandInServer server, String eventName, String action, String vtid) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("data", EventRoutes.poll(vtid, map(event(server, eventName), "polls").getAsJsonObject(vtid), null));
        server.push(eventName, null, message);
    }

    /** An organiser opens a poll (question, answers, type, multi, count): it is stored active and announced. */
    public static void addVoting(StandInServer server, String eventName, String vtid, JsonObject poll) {
        synchronized (server.data()) {
            JsonObject stored = poll.deepCopy();
            stored.addProperty("isActive", true);
            map(event(server, eventName), "polls").add(vtid, stored);
            pushPoll(server, eventName, "addVoting", vtid);
        }
    }

    /** An organiser closes a poll: it takes no more votes, and open vote dialogs close. */
    public static void removeVoting(StandInServer server, String eventName, String vtid) {
        synchronized (server.data()) {
            map(event(server, eventName), "polls").getAsJsonObject(vtid).addProperty("isActive", false);
            pushPoll(server, eventName, "removeVoting", vtid);
        }
    }

    private static JsonObject prez(JsonObject event, String prid) {
        for (JsonElement element : list(event, "prezs")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(prid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The speaker moves to a slide. */
    public static void setSlide(StandInServer server, String eventName, String prid, int slide) {
        synchronized (server.data()) {
            prez(event(server, eventName), prid).addProperty("slide", slide);
            JsonObject message = new JsonObject();
            message.addProperty("action", "setSlide");
            message.addProperty("prid", prid);
            message.addProperty("slide", slide);
            server.push(eventName, null, message);
        }
    }

    /** A presentation (id, name, speaker, slide, maxnum, imgpath) goes live on the main presentations row. */
    public static void addCover(StandInServer server, String eventName, JsonObject prez) {
        synchronized (server.data()) {
            JsonObject event = event(server, eventName);
            list(event, "prezs").add(prez.deepCopy());
            JsonObject message = new JsonObject();
            message.addProperty("action", "addCover");
            message.add("prez", EventRoutes.prez(server, event, prez));
            server.push(eventName, null, message);
        }
    }

    /** A presentation is taken off the main presentations row. */
    public static void hidePresentation(StandInServer server, String eventName, String prid) {
        synchronized (server.data()) {
            JsonObject event = event(server, eventName);
            list(event, "prezs").remove(prez(event, prid));
            JsonObject message = new JsonObject();
            message.addProperty("action", "presentation");
            message.addProperty("what", "hide");
            message.addProperty("prid", prid);
            message.addProperty("state", 0);
            server.push(eventName, null, message);
        }
    }
}
