// Part of the backend stand-in: the event lists (GET /events/{type}), the QR login (GET /qrl) and the geo-IP lookup (GET /json/).
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static ru.ellanex.standin.StandInServer.Answer;

/**
 * Registers three GET routes answering only from the server's data file: event lists keep events
 * whose [startAt, endAt) holds now ("now") or that start later ("soon"); a known QR id signs a new
 * session in as its user; the geo route returns the first entry whose net prefixes the caller's
 * address.
 */
final class TicketRoutes {

    private TicketRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/events/(now|soon)", request -> {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement element : server.data().getAsJsonArray("events")) {
                JsonObject event = eventListItem(server, element.getAsJsonObject());
                long start = event.get("startAt").getAsLong();
                long end = event.get("endAt").getAsLong();
                boolean current = start <= now && now < end;
                if (request.match.group(1).equals("now") ? current : start > now) {
                    list.add(event);
                }
            }
            return Answer.json(list);
        });
        server.route("GET", "/qrl", request -> {
            String code = request.query.get("id");
            JsonObject qr = code == null ? null : server.data().getAsJsonObject("qr").getAsJsonObject(code);
            if (qr == null) {
                return Answer.error(404, "unknown QR code");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("path", "/" + qr.get("event").getAsString());
            return Answer.json(answer).header("Set-Cookie",
                    server.signIn(server.newSession(), qr.get("user").getAsString()) + "; Path=/");
        });
        server.route("GET", "/json/", request -> {
            for (JsonElement element : server.data().getAsJsonArray("geo")) {
                JsonObject geo = element.getAsJsonObject();
                if (request.remoteAddress.startsWith(geo.get("net").getAsString())) {
                    JsonObject answer = geo.deepCopy();
                    answer.remove("net");
                    answer.addProperty("ip", request.remoteAddress);
                    return Answer.json(answer);
                }
            }
            JsonObject unknown = new JsonObject();
            unknown.addProperty("ip", request.remoteAddress);
            return Answer.json(unknown);
        });
    }

    /** An event as GET /events/{type} lists it; its times are relative to the stand-in's start in the data file. */
    static JsonObject eventListItem(StandInServer server, JsonObject event) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"name", "viewName", "locale", "logo", "geo", "qr_landing"}) {
            if (event.has(key)) {
                item.add(key, event.get(key));
            }
        }
        item.addProperty("startAt", server.startedAt() + event.get("startIn").getAsLong());
        item.addProperty("endAt", server.startedAt() + event.get("endIn").getAsLong());
        return item;
    }
}
