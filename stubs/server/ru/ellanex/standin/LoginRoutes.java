// Part of the backend stand-in: the sign-in (GET/POST /auth/freebit) and the login screen's counters (GET /api/login).
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static ru.ellanex.standin.StandInServer.Answer;

final class LoginRoutes {

    private static final String KEY_SALT = "KEY_SALT_PLACEHOLDER";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginRoutes() {
    }

    static void register(StandInServer server) {
        Map<String, String> randoms = new ConcurrentHashMap<>();

        server.route("GET", "/api/login", request -> {
            JsonObject counter = new JsonObject();
            counter.addProperty("users", server.data().getAsJsonObject("users").size());
            counter.addProperty("events", server.data().getAsJsonArray("events").size());
            return Answer.json(counter);
        });
        server.route("GET", "/auth/freebit", request -> {
            String session = server.newSession();
            String random = randomString(16);
            randoms.put(session, random);
            return Answer.json(new JsonPrimitive(random))
                    .header("Set-Cookie", StandInServer.SESSION_COOKIE + "=" + session + "; Path=/");
        });
        server.route("POST", "/auth/freebit", request -> {
            String random = request.session == null ? null : randoms.get(request.session);
            if (random == null) {
                return Answer.error(403, "unknown session");
            }
            JsonObject login = request.json();
            if (!login.has("key") || !key(random).equals(login.get("key").getAsString())) {
                return Answer.error(403, "wrong key");
            }
            if (!login.has("provider") || !login.has("id")) {
                return Answer.error(400, "no provider or id");
            }
            randoms.remove(request.session);
            String id = user(server, login);
            JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject(id);
            String event = user.has("event") ? user.get("event").getAsString() : "";
            return Answer.json(new JsonPrimitive("/" + event))
                    .header("Set-Cookie", server.signIn(request.session, id) + "; Path=/");
        });
    }

    /**
     * The id of the user of this provider and social id, signed up on the first sign-in with an empty profile and
     * no cards or viewers; the name, avatar and link are refreshed each time.
     */
    private static String user(StandInServer server, JsonObject login) {
        String provider = login.get("provider").getAsString();
        String socialId = login.get("id").getAsString();
        JsonObject users = server.data().getAsJsonObject("users");
        JsonObject user = null;
        String id = null;
        for (Map.Entry<String, JsonElement> entry : users.entrySet()) {
            JsonObject known = entry.getValue().getAsJsonObject();
            if (known.has("provider") && provider.equals(known.get("provider").getAsString())
                    && socialId.equals(known.get("socialId").getAsString())) {
                user = known;
                id = entry.getKey();
            }
        }
        if (user == null) {
            id = "u" + (users.size() + 1);
            user = new JsonObject();
            user.addProperty("provider", provider);
            user.addProperty("socialId", socialId);
            for (String field : new String[]{"company", "services", "interests"}) {
                user.addProperty(field, "");
            }
            user.add("vcards", new JsonArray());
            user.add("viewers", new JsonArray());
            users.add(id, user);
        }
        for (String field : new String[]{"name", "avatar", "link"}) {
            if (login.has(field)) {
                user.add(field, login.get(field));
            }
        }
        return id;
    }

    /** The key the app sends for a random string: the string rotated at its middle, reversed, salted between characters, MD5 in hex. */
    private static String key(String random) throws Exception {
        int middle = random.length() / 2;
        String reversed = new StringBuilder(random.substring(middle) + random.substring(0, middle)).reverse().toString();
        StringBuilder salted = new StringBuilder().append(reversed.charAt(0));
        for (int i = 1; i < reversed.length(); i++) {
            salted.append(KEY_SALT).append(reversed.charAt(i));
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(salted.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String randomString(int length) {
        StringBuilder random = new StringBuilder();
        for (int i = 0; i < length; i++) {
            random.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return random.toString();
    }
}
