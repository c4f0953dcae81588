// Part of the backend stand-in: the Sails socket.io endpoint (Engine.IO 3 over a websocket) that WebSocketService opens.
package ru.ellanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

class SocketServer extends WebSocketServer {

    private static final Pattern EVENT_FRAME = Pattern.compile("(?s)42(\\d*)(\\[.*\\])\\s*");

    private final StandInServer mServer;

    /** A socket's session and the event room it joined. */
    private static class Client {
        final String session;
        volatile String room;

        Client(String session) {
            this.session = session;
        }
    }
    private final CountDownLatch mStarted = new CountDownLatch(1);

    SocketServer(StandInServer server, InetSocketAddress address, SSLContext ssl) {
        super(address);
        mServer = server;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!mStarted.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("socket stand-in did not start");
        }
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Client(StandInServer.sessionOf(handshake.getFieldValue("Cookie"))));
        conn.send("0{\"sid\":\"" + UUID.randomUUID() + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
        conn.send("40");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.equals("2")) {
            conn.send("3");
            return;
        }
        // Only socket.io event packets (42) are handled. A namespace disconnect (41) and any other
        // packet are dropped without effect, where a real socket.io server would act on them, so a
        // client here leaves its room only when the socket closes.
        Matcher frame = EVENT_FRAME.matcher(message);
        if (!frame.matches()) {
            return;
        }
        JsonArray event = JsonParser.parseString(frame.group(2)).getAsJsonArray();
        JsonObject call = event.get(1).getAsJsonObject();
        StandInServer.SocketRequest request = new StandInServer.SocketRequest();
        request.method = call.has("method") ? call.get("method").getAsString() : event.get(0).getAsString();
        request.url = call.get("url").getAsString();
        request.data = call.has("data") && call.get("data").isJsonObject() ? call.getAsJsonObject("data") : new JsonObject();
        Client client = conn.getAttachment();
        request.session = client.session;
        request.userId = mServer.userOf(client.session);
        request.mJoin = room -> client.room = room;
        JsonObject ack = new JsonObject();
        try {
            JsonElement body;
            synchronized (mServer.data()) {
                body = mServer.answerSocket(request);
            }
            ack.add("body", body == null ? JsonNull.INSTANCE : body);
            ack.addProperty("statusCode", body == null ? 404 : 200);
        } catch (Exception e) {
            e.printStackTrace();
            ack.addProperty("statusCode", 500);
        }
        if (!frame.group(1).isEmpty()) {
            conn.send("43" + frame.group(1) + "[" + ack + "]");
        }
    }

    void push(String room, String userId, JsonObject message) {
        String frame = "42[\"message\"," + message + "]";
        for (WebSocket conn : getConnections()) {
            Client client = conn.getAttachment();
            if (client != null && (room == null || room.equals(client.room))
                    && (userId == null || userId.equals(mServer.userOf(client.session)))) {
                try {
                    conn.send(frame);
                } catch (WebsocketNotConnectedException e) {
                    // a client that closed meanwhile misses the push, as on a real server
                }
            }
        }
    }

    Set<String> online(String room) {
        Set<String> users = new HashSet<>();
        for (WebSocket conn : getConnections()) {
            Client client = conn.getAttachment();
            String user = client == null ? null : mServer.userOf(client.session);
            if (user != null && room.equals(client.room)) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client client = conn.getAttachment();
        String room = client == null ? null : client.room;
        if (room != null) {
            client.room = null;
            mServer.socketLeft(room);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }
}
