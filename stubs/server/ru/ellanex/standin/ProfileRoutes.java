// Part of the backend stand-in: profile edits (POST /profile), avatar and business card uploads (POST /avatar?, POST /vcard),
// card deletion, and the images under /img: the uploaded files, and placeholder.png for the addresses the state names.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ru.ellanex.standin.StandInServer.Answer;
import static ru.ellanex.standin.StandInServer.Request;

/**
 * State: the users' name, company, services, interests, avatar and vcards (addresses under the app's /img), and
 * "files" (address -> base64 of the uploaded bytes). A blank name keeps the stored one. An address that the state
 * names with a "*" stands for each page number in its place.
 */
public final class ProfileRoutes {

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private ProfileRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/img(/.*)", request -> {
            String address = request.match.group(1);
            JsonElement file = EventRoutes.map(server.data(), "files").get(address);
            if (file != null) {
                return new Answer(200, Base64.getDecoder().decode(file.getAsString()),
                        String.valueOf(URLConnection.guessContentTypeFromName(address)));
            }
            if (!named(server.data(), address)) {
                return Answer.error(404, "no image " + address);
            }
            return new Answer(200, Files.readAllBytes(Paths.get(StandInServer.DATA).resolveSibling("placeholder.png")),
                    "image/png");
        });
        server.route("POST", "/profile", request -> {
            if (request.userId == null) {
                return Answer.error(401, "not signed in");
            }
            JsonObject body = request.json();
            JsonObject user = EventRoutes.user(server, request.userId);
            for (String key : new String[]{"name", "company", "services", "interests"}) {
                if (body.has(key) && !body.get(key).isJsonNull()
                        && !(key.equals("name") && body.get(key).getAsString().trim().isEmpty())) {
                    user.add(key, body.get(key));
                }
            }
            pushUser(server, request.userId);
            return new Answer(200, "");
        });
        server.route("POST", "/avatar", request -> {
            String address = store(server, request, "/u/");
            if (address == null) {
                return Answer.error(request.userId == null ? 401 : 400, "no image");
            }
            EventRoutes.user(server, request.userId).addProperty("avatar", address);
            pushUser(server, request.userId);
            return Answer.json(new JsonPrimitive(address));
        });
        server.route("POST", "/vcard", request -> {
            if (request.contentType != null && request.contentType.startsWith("multipart/")) {
                String address = store(server, request, "/users/");
                if (address == null) {
                    return Answer.error(request.userId == null ? 401 : 400, "no image");
                }
                if (!EventRoutes.has(vcards(server, request.userId), address)) {
                    vcards(server, request.userId).add(address);
                }
                return Answer.json(new JsonPrimitive(address));
            }
            JsonObject body = request.json();
            if (request.userId == null || !"delete".equals(body.get("action").getAsString())) {
                return Answer.error(request.userId == null ? 401 : 400, "unknown action");
            }
            for (JsonElement card : vcards(server, request.userId)) {
                if (card.getAsString().endsWith("/" + body.get("file").getAsString())) {
                    vcards(server, request.userId).remove(card);
                    EventRoutes.map(server.data(), "files").remove(card.getAsString());
                    return new Answer(200, "");
                }
            }
            return Answer.error(404, "no card " + body.get("file"));
        });
    }

    /** Whether a string of the state is the address, or its pattern with a page number in place of "*". */
    private static boolean named(JsonElement element, String address) {
        List<JsonElement> children = new ArrayList<>();
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : element.getAsJsonObject().entrySet()) {
                children.add(child.getValue());
            }
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(children::add);
        } else {
            return element.isJsonPrimitive()
                    && address.matches(Pattern.quote(element.getAsString()).replace("*", "\\E[0-9]+\\Q"));
        }
        for (JsonElement child : children) {
            if (named(child, address)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray vcards(StandInServer server, String userId) {
        return EventRoutes.list(EventRoutes.user(server, userId), "vcards");
    }

    /** Keeps the request's "vcard" file part under {folder}{user id}/{file name}; returns that address, or null. */
    private static String store(StandInServer server, Request request, String folder) {
        Map<String, String[]> parts = parts(request);
        String[] file = parts.get("vcard");
        if (request.userId == null || file == null || file[0] == null || file[0].isEmpty()) {
            return null;
        }
        String address = folder + request.userId + "/" + file[0];
        EventRoutes.map(server.data(), "files").addProperty(address,
                Base64.getEncoder().encodeToString(file[1].getBytes(StandardCharsets.ISO_8859_1)));
        return address;
    }

    /** The parts of a multipart/form-data body: form name -> {file name or null, content as ISO-8859-1 text}. */
    private static Map<String, String[]> parts(Request request) {
        Map<String, String[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(request.contentType));
        if (!boundary.find()) {
            return parts;
        }
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(start, 0)));
            if (start >= 0 && part.endsWith("\r\n") && name.find()) {
                parts.put(name.group(1), new String[]{name.group(2), part.substring(start + 4, part.length() - 2)});
            }
        }
        return parts;
    }

    /** Tells the rooms of the user's events the user's new profile (updateUser). */
    static void pushUser(StandInServer server, String userId) {
        JsonObject user = EventRoutes.user(server, userId);
        for (JsonElement element : server.data().getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if (EventRoutes.has(EventRoutes.list(event, "guests"), userId)) {
                JsonObject values = new JsonObject();
                values.addProperty("uid", userId);
                values.add("event", event.get("name"));
                for (String key : new String[]{"name", "company", "services", "interests", "avatar"}) {
                    values.add(key, user.get(key));
                }
                JsonObject message = new JsonObject();
                message.addProperty("action", "updateUser");
                message.addProperty("uid", userId);
                message.add("values", values);
                server.push(event.get("name").getAsString(), null, message);
            }
        }
    }
}
