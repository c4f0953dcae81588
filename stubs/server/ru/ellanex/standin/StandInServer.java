// Stand-in for the app's backend (REST on https://service.example and its sibling hosts, Sails socket.io on
// wss://socket-host.example), which can't be had here, and for the social networks' user-info calls. State lives in
// memory, loaded from stubs/server/data.json.
package ru.ellanex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class StandInServer {

    public static final String HTTPS_ADDRESS = System.getProperty("standin.https", "127.0.0.1");
    public static final String SOCKET_ADDRESS = System.getProperty("standin.socket", "127.0.0.2");
    public static final int PORT = 443;
    public static final String SESSION_COOKIE = "sid";
    static final String DATA = System.getProperty("standin.data", "stubs/server/data.json");
    private static final char[] PASS = "changeit".toCharArray();

    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    public interface SocketHandler {
        /** The body of the acknowledgement sent back to the socket. */
        JsonElement handle(SocketRequest request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public String host;
        public String remoteAddress;
        public Map<String, String> query;
        public byte[] bytes;
        public String body;
        public String contentType;
        public String authorization;
        public String session;
        public Matcher match;

        /** The signed-in user of this request's session, or null. */
        public String userId;

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    public static class SocketRequest {
        public String method;
        public String url;
        public JsonObject data;
        public String userId;
        public String session;
        public Matcher match;
        Consumer<String> mJoin;

        /** Puts this socket in an event's room: from then on it gets that event's pushes. */
        public void join(String event) {
            mJoin.accept(event);
        }
    }

    public static class Answer {
        public final int status;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Answer(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public Answer(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        public static Answer json(Object value) {
            return new Answer(200, value instanceof JsonElement ? value.toString() : new Gson().toJson(value));
        }

        public static Answer error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("error", message);
            return new Answer(status, error.toString());
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final JsonObject mData;
    private final long mStartedAt = System.currentTimeMillis();
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<Route> mFallbackRoutes = new ArrayList<>();
    private final Map<Pattern, SocketHandler> mSocketRoutes = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Map<String, String> mSessionEvents = new ConcurrentHashMap<>();
    private final Set<String> mRefused = new CopyOnWriteArraySet<>();
    private final SecureRandom mRandom = new SecureRandom();
    private HttpsServer mHttps;
    private SocketServer mSocket;

    public StandInServer(JsonObject data) {
        mData = data;
        TicketRoutes.register(this);
        LoginRoutes.register(this);
        EventRoutes.register(this);
        ProfileRoutes.register(this);
        ChatRoutes.register(this);
        GuestRoutes.register(this);
        LiveRoutes.register(this);
        SocialRoutes.register(this);
    }

    /** Loads the data file (system property standin.data, default stubs/server/data.json) and starts both servers. */
    public static StandInServer start() throws Exception {
        try (Reader reader = new FileReader(DATA, StandardCharsets.UTF_8)) {
            StandInServer server = new StandInServer(JsonParser.parseReader(reader).getAsJsonObject());
            server.listen();
            return server;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in serving https on " + HTTPS_ADDRESS + ":" + PORT
                + " and wss on " + SOCKET_ADDRESS + ":" + PORT + "; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private void listen() throws Exception {
        SSLContext ssl = sslContext();
        mHttps = HttpsServer.create(new InetSocketAddress(HTTPS_ADDRESS, PORT), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = ssl.getDefaultSSLParameters();
                parameters.setProtocols(new String[]{"TLSv1.2"});
                params.setSSLParameters(parameters);
            }
        });
        mHttps.createContext("/", this::serve);
        mHttps.start();
        mSocket = new SocketServer(this, new InetSocketAddress(SOCKET_ADDRESS, PORT), ssl);
        mSocket.startAndWait();
    }

    public void stop() throws InterruptedException {
        if (mHttps != null) {
            mHttps.stop(0);
        }
        if (mSocket != null) {
            mSocket.stop(1000);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASS);
        SSLContext ssl = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** The state: every answer is computed from it; handlers change it under its lock. */
    public JsonObject data() {
        return mData;
    }

    /** Server time of the data file's relative times (milliseconds). */
    public long startedAt() {
        return mStartedAt;
    }

    public void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** A route tried only when no other route matches (for catch-all paths such as /{event}). */
    public void fallbackRoute(String method, String pathRegex, Handler handler) {
        mFallbackRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public void socketRoute(String urlRegex, SocketHandler handler) {
        mSocketRoutes.put(Pattern.compile(urlRegex), handler);
    }

    /** Every request whose path starts with the prefix answers 503 until {@link #accept}. */
    public void refuse(String pathPrefix) {
        mRefused.add(pathPrefix);
    }

    public void accept(String pathPrefix) {
        mRefused.remove(pathPrefix);
    }

    public String newSession() {
        String session = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mSessions.put(session, "");
        return session;
    }

    /** Signs a user in on a session; an unknown session is created. Returns the Cookie value. */
    public String signIn(String session, String userId) {
        mSessions.put(session, userId);
        return SESSION_COOKIE + "=" + session;
    }

    public String userOf(String session) {
        String user = session == null ? null : mSessions.get(session);
        return user == null || user.isEmpty() ? null : user;
    }

    public void signOut(String session) {
        if (session != null) {
            mSessions.put(session, "");
            mSessionEvents.remove(session);
        }
    }

    /** Makes the event the session's current one (the event its socket joins on /connect). */
    public void enter(String session, String event) {
        mSessionEvents.put(session, event);
    }

    public String eventOf(String session) {
        return session == null ? null : mSessionEvents.get(session);
    }

    /** Pushes a socket.io message (a JSON object with an "action") to a user's sockets, or to all when userId is null. */
    public void push(String userId, JsonObject message) {
        mSocket.push(null, userId, message);
    }

    /** Pushes a message to the sockets in an event's room: all of them, or only the user's when userId is set. */
    public void push(String event, String userId, JsonObject message) {
        mSocket.push(event, userId, message);
    }

    /** The signed-in users with a socket in the event's room. */
    public Set<String> online(String event) {
        return mSocket.online(event);
    }

    void socketLeft(String event) {
        synchronized (mData) {
            EventRoutes.pushOnlineCount(this, event);
        }
    }

    public static String sessionOf(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                return pair[1];
            }
        }
        return null;
    }

    /** The pairs of a query string or an application/x-www-form-urlencoded body. */
    static Map<String, String> form(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                pairs.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return pairs;
    }

    JsonElement answerSocket(SocketRequest request) throws Exception {
        for (Map.Entry<Pattern, SocketHandler> entry : mSocketRoutes.entrySet()) {
            Matcher matcher = entry.getKey().matcher(request.url);
            if (matcher.matches()) {
                request.match = matcher;
                return entry.getValue().handle(request);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.error(500, String.valueOf(e));
        }
        byte[] body = answer.body;
        answer.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Answer answer(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        request.query = form(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            request.bytes = in.readAllBytes();
            request.body = new String(request.bytes, StandardCharsets.UTF_8);
        }
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        request.session = sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
        request.userId = userOf(request.session);
        for (String prefix : mRefused) {
            if (request.path.startsWith(prefix)) {
                return Answer.error(503, "refused");
            }
        }
        for (List<Route> routes : List.of(mRoutes, mFallbackRoutes)) {
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(request.path);
                if (route.method.equals(request.method) && matcher.matches()) {
                    request.match = matcher;
                    synchronized (mData) {
                        return route.handler.handle(request);
                    }
                }
            }
        }
        return Answer.error(404, "no route for " + request.method + " " + request.path);
    }
}
