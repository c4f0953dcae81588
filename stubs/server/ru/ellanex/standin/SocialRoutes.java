// Part of the backend stand-in: the social networks' user-info calls that the app makes once their SDKs hand it a
// token (Facebook Graph "me", Odnoklassniki users.getCurrentUser, Yandex login info, Twitter verify_credentials).
// Sign-in services are not rebuilt: the networks' tokens come from issueToken, for an account of the state.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ru.ellanex.standin.StandInServer.Answer;

/**
 * State: "accounts" (the networks' users: provider, id, name, picture, and screen_name on tw) and "tokens"
 * (access token -> account).
 */
public final class SocialRoutes {

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private SocialRoutes() {
    }

    /** A new access token of the network's account with this id, as the network hands it to its SDK. */
    public static String issueToken(StandInServer server, String provider, String id) {
        synchronized (server.data()) {
            for (JsonElement element : EventRoutes.list(server.data(), "accounts")) {
                JsonObject account = element.getAsJsonObject();
                if (account.get("provider").getAsString().equals(provider) && account.get("id").getAsString().equals(id)) {
                    String token = UUID.randomUUID().toString();
                    EventRoutes.map(server.data(), "tokens").add(token, account);
                    return token;
                }
            }
        }
        throw new IllegalArgumentException("no " + provider + " account " + id);
    }

    /** The network's account that the token was issued for, or null. */
    private static JsonObject account(StandInServer server, String provider, String token) {
        JsonElement account = token == null ? null : EventRoutes.map(server.data(), "tokens").get(token);
        return account != null && account.getAsJsonObject().get("provider").getAsString().equals(provider)
                ? account.getAsJsonObject() : null;
    }

    static void register(StandInServer server) {
        server.route("GET", "/v[0-9.]+/me", request -> {
            JsonObject account = account(server, "fb", request.query.get("access_token"));
            if (account == null) {
                JsonObject error = new JsonObject();
                error.addProperty("message", "Invalid OAuth access token.");
                error.addProperty("type", "OAuthException");
                error.addProperty("code", 190);
                JsonObject answer = new JsonObject();
                answer.add("error", error);
                return new Answer(400, answer.toString());
            }
            JsonObject me = new JsonObject();
            for (String field : request.query.getOrDefault("fields", "id,name").split(",")) {
                if (account.has(field.trim())) {
                    me.add(field.trim(), account.get(field.trim()));
                }
            }
            return Answer.json(me);
        });
        // Only access_token and method are read here. This stub checks no application_key or sig,
        // which the Odnoklassniki API requires and verifies on each call.
        server.route("POST", "/fb.do", request -> {
            Map<String, String> form = StandInServer.form(request.body);
            JsonObject account = account(server, "ok", form.get("access_token"));
            JsonObject answer = new JsonObject();
            if (account == null || !"users.getCurrentUser".equals(form.get("method"))) {
                answer.addProperty("error_code", account == null ? 102 : 3);
                answer.addProperty("error_msg", account == null ? "PARAM_SESSION_EXPIRED : Session expired"
                        : "METHOD : Method not found");
                return Answer.json(answer);
            }
            answer.add("uid", account.get("id"));
            answer.add("name", account.get("name"));
            answer.add("pic_4", account.get("picture"));
            return Answer.json(answer);
        });
        server.route("GET", "/info", request -> {
            JsonObject account = account(server, "ya", request.query.get("oauth_token"));
            if (account == null) {
                return Answer.error(401, "invalid token");
            }
            JsonObject answer = new JsonObject();
            answer.add("id", account.get("id"));
            answer.add("display_name", account.get("name"));
            answer.addProperty("is_avatar_empty", !account.has("picture"));
            answer.add("default_avatar_id", account.get("picture"));
            return Answer.json(answer);
        });
        server.route("GET", "/1.1/account/verify_credentials.json", request -> {
            // Only the oauth_token inside the Authorization header is read. This stub checks no
            // oauth_signature, nonce or timestamp, which Twitter verifies on every OAuth 1.0a
            // call.
            Matcher token = OAUTH_TOKEN.matcher(String.valueOf(request.authorization));
            JsonObject account = token.find() ? account(server, "tw", token.group(1)) : null;
            if (account == null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 89);
                error.addProperty("message", "Invalid or expired token.");
                JsonObject answer = new JsonObject();
                answer.add("errors", new JsonArray());
                answer.getAsJsonArray("errors").add(error);
                return new Answer(401, answer.toString());
            }
            JsonObject user = new JsonObject();
            user.add("id_str", account.get("id"));
            user.add("name", account.get("name"));
            user.add("screen_name", account.get("screen_name"));
            user.add("profile_image_url", account.get("picture"));
            return Answer.json(user);
        });
    }
}
