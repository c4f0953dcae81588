/*
 * Keeps one socket.io connection over WebSocket to the event server alive inside an Android
 * Service and turns each incoming frame into changes to the shared AppStorage event model plus
 * EventBus events. Clients start it with ACTION_INIT_SOCKET to connect, then send search, delete,
 * like and kick requests as start intents whose Parcelable extras are serialized with Gson and
 * written to the socket. The shared webSocketAdapter passes each text frame to messageReceived.
 * That method dispatches on the action field in parseAction and falls back to parseBody for guest
 * search answers. On connect it sends the /connect request, starts a text ping loop on the Handler
 * and schedules a resend of chat posts stored in Realm. On error or disconnect it drops the socket
 * and builds a new one.
 */
package ru.ellanex.api.websocket.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.EventUpdateBranding;
import ru.ellanex.api.model.WSActionModel;
import ru.ellanex.api.model.WSBrandingModel;
import ru.ellanex.api.model.WSKickUserModel;
import ru.ellanex.api.model.WSLiveDelete;
import ru.ellanex.api.model.WSSearchGet;
import ru.ellanex.api.model.chat.ChatMessagePost;
import ru.ellanex.api.model.chat.ChatMessageWSModel;
import ru.ellanex.api.model.chat.orgchats.questions.WSChatQuestionGet;
import ru.ellanex.api.model.chat.orgchats.questions.WSQuestionLike;
import ru.ellanex.api.model.chat.orgchats.questions.WSUpdateOrgChatSettings;
import ru.ellanex.api.model.eventdetails.WSEventStatModel;
import ru.ellanex.api.model.eventdetails.eventinner.Admin;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.model.eventdetails.guest.WSEventUserModel;
import ru.ellanex.api.model.eventdetails.guest.WSSearchGuestResult;
import ru.ellanex.api.model.live.WSLiveChangeDev;
import ru.ellanex.api.model.live.WSLiveGeneral;
import ru.ellanex.api.model.live.WSNewLiveModel;
import ru.ellanex.api.model.live.WSRemoveLiveModel;
import ru.ellanex.api.model.live.WSVotingModel;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.api.model.live.pool.WSUpdatePoolModel;
import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.api.model.live.prez.WSNewCoverModel;
import ru.ellanex.api.model.live.prez.WSPrezModel;
import ru.ellanex.api.model.live.prez.WSPrezSetSlide;
import ru.ellanex.api.model.profile.WSOnlineCountModel;
import ru.ellanex.api.model.profile.WSReloadUser;
import ru.ellanex.api.model.profile.WSUpdateUserModel;
import ru.ellanex.api.services.ChatApiService;
import ru.ellanex.api.typeadapter.BooleanAsIntAdapter;
import ru.ellanex.api.websocket.EventAddPresentationCover;
import ru.ellanex.api.websocket.EventAddVoting;
import ru.ellanex.api.websocket.EventGetChatMessage;
import ru.ellanex.api.websocket.EventGetNewLive;
import ru.ellanex.api.websocket.EventRemoveVoting;
import ru.ellanex.api.websocket.EventSearchGuest;
import ru.ellanex.api.websocket.EventSentFromDBChatMessage;
import ru.ellanex.api.websocket.EventSetPresentationSlide;
import ru.ellanex.api.websocket.EventUpdateBadges;
import ru.ellanex.api.websocket.EventUpdateGuests;
import ru.ellanex.api.websocket.EventUpdateHashTag;
import ru.ellanex.api.websocket.EventUpdateLiveMessage;
import ru.ellanex.api.websocket.EventUpdateOrgChat;
import ru.ellanex.api.websocket.EventUpdateOrgChatSettings;
import ru.ellanex.api.websocket.EventUpdateToolbar;
import ru.ellanex.api.websocket.EventUserBanned;
import ru.ellanex.api.websocket.EventUserKicked;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.log.LoggerInstance;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;

import timber.log.Timber;

/**
 * Runs both as a started service, taking requests through onStartCommand, and as a bound one
 * through onBind. onUnbind stops it only when no open socket exists.
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    /**
     * WebSocket ping frames are sent every 25 * 1000 = 25000 ms on each connected socket. This is
     * separate from the 2-second socket.io text ping started in connect().
     */
    private static final long WEB_SOCKET_PING_INTERVAL = 25 * 1000L;
    /**
     * Wait of 1000 ms between scheduling a resend pass and running it. The same wait is the retry
     * gap after a failed pass.
     */
    private static final long DELAY = 1000L;
    private static final boolean IS_LOGGER_ENABLED_ONLY_FOR_DEBUG = true;
    private static final boolean IS_LOGGER_ENABLED = true;
    /**
     * Intent actions handled by onStartCommand. Each one except ACTION_INIT_SOCKET reads its
     * payload from the matching EXTRA_ key below.
     */
    public static final String ACTION_GUEST_SEARCH = "WebSocketService.SearchGuests";
    public static final String ACTION_DELETE_LIVE = "WebSocketService.DeleteLive";
    public static final String ACTION_LIKE_QUESTION = "WebSocketService.LikeQuestion";
    public static final String ACTION_KICK_USER = "WebSocketService.KickUser";
    /**
     * The value stored under each extra key must be a Parcelable of the model type that its branch
     * assigns it to, because getParcelableExtra returns it as that type.
     */
    public static final String EXTRA_SEARCH = "WebSocketService.ExtraSearchGuests";
    public static final String EXTRA_DELETING_LIVE = "WebSocketService.EXTRA_DELETING_LIVE";
    public static final String EXTRA_LIKING_QUESTION = "WebSocketService.EXTRA_LIKING_QUSTION";
    public static final String EXTRA_KICK_USER_DATA = "WebSocketService.EXTRA_KICK_USER_DATA";
    /**
     * Starts or restarts the connection; initWebSocket closes an already open socket first.
     */
    public static final String ACTION_INIT_SOCKET = "WebSocketService.InitSocket";

    /**
     * A single binder is handed to every client in onBind.
     */
    private final WebSocketServiceBinder mBinder = new WebSocketServiceBinder();
    /**
     * Current connection. It is null before the first init, after disconnect() and between the two
     * steps of a reconnect. onStartCommand sends only when it is non-null, and the ping loop
     * compares against it.
     */
    private WebSocket mWebSocket;
    /**
     * Created in onCreate, which runs on the main thread, so the socket.io ping loop posted here
     * runs on the main thread while socket callbacks come from library threads.
     */
    private Handler mHandler;
    /**
     * Single-thread executor for the Realm and REST resend work. Each resend pass replaces it.
     */
    private ExecutorService mExecutor;
    private LoggerInstance mLoggerInstance;
    /**
     * Non-null from the moment a resend pass is scheduled until that pass ends normally. This lets
     * checkUnsentChatMessages schedule at most one pass at a time.
     */
    private Timer mTimerCheckUnsentChatMessages;

    /**
     * Lets a bound client reach the running service instance directly through getService().
     */
    public class WebSocketServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLoggerInstance = new LoggerInstance(IS_LOGGER_ENABLED, IS_LOGGER_ENABLED_ONLY_FOR_DEBUG, TAG);
        mHandler = new Handler();
        mExecutor = Executors.newSingleThreadExecutor();
        mLoggerInstance.logDebug("onCreate() called");
    }

    @Override
    public IBinder onBind(Intent intent) {
        mLoggerInstance.logDebug("onBind() called");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLoggerInstance.logDebug("onStartCommand() called with: intent = [" + intent + "], flags = [" + flags +
                "], startId = [" + startId + "]");
        // Each branch compares the action string. An intent with any other action does nothing
        // beyond the log line.
        if (ACTION_INIT_SOCKET.equals(intent.getAction())) {
            try {
                // Only an IOException thrown while creating the socket is caught here. Connection
                // results arrive later through webSocketAdapter.
                initWebSocket();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (ACTION_GUEST_SEARCH.equals(intent.getAction())) {
            // Serializes the search model with a default Gson and sends it as a get event. If no
            // socket exists yet, the request is dropped, not queued.
            WSSearchGet wsSearchGet = intent.getParcelableExtra(EXTRA_SEARCH);
            String json = new Gson().toJson(wsSearchGet);
            if (mWebSocket != null) {
                // Uses the framing that messageReceived strips on the way in: prefix digits, then
                // a JSON array of event name and payload. Replies that parseAction does not accept
                // reach parseBody, which posts EventSearchGuest when a guest list is present.
                mWebSocket.sendText(String.format("420[\"get\", %s]\n", json));
            }
        } else if (ACTION_DELETE_LIVE.equals(intent.getAction())) {
            // Delete, like and kick share the post framing and differ only in the model that is
            // serialized.
            WSLiveDelete wsDeleteLive = intent.getParcelableExtra(EXTRA_DELETING_LIVE);
            String json = new Gson().toJson(wsDeleteLive);
            mLoggerInstance.logInfo(String.format(String.format("421[\"post\", %s]\n", json)));
            if (mWebSocket != null) {
                mWebSocket.sendText(String.format("421[\"post\", %s]\n", json));
            }
        } else if (ACTION_LIKE_QUESTION.equals(intent.getAction())) {
            WSQuestionLike wsQuestionLike = intent.getParcelableExtra(EXTRA_LIKING_QUESTION);
            String json = new Gson().toJson(wsQuestionLike);
            mLoggerInstance.logInfo(String.format("421[\"post\", %s]\n", json));
            if (mWebSocket != null) {
                mWebSocket.sendText(String.format("421[\"post\", %s]\n", json));
            }
        } else if (ACTION_KICK_USER.equals(intent.getAction())) {
            WSKickUserModel wsKickUserModel = intent.getParcelableExtra(EXTRA_KICK_USER_DATA);
            String json = new Gson().toJson(wsKickUserModel);
            mLoggerInstance.logInfo(String.format(String.format("421[\"post\", %s]\n", json)));
            if (mWebSocket != null) {
                mWebSocket.sendText(String.format("421[\"post\", %s]\n", json));
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own, so a new ACTION_INIT_SOCKET start is needed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With an open socket the service keeps running after the last client unbinds, as long as
        // it was also started; otherwise it stops itself. The default return value is false, so
        // later binds go to onBind again, not onRebind.
        if (mWebSocket == null || !mWebSocket.isOpen()) stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disconnect() clears the listeners before closing, so the closing socket's onDisconnected
        // cannot run initWebSocket and reconnect a service that is being destroyed.
        disconnect();
        stopSelf();
        mLoggerInstance.logDebug("onDestroy() called");
    }

    /**
     * Schedules one pass that posts chat messages stored in Realm for the current user, oldest
     * first, over the REST API, and deletes each message after a successful response. A pass stops
     * at the first failure and schedules another pass DELAY ms later, so the remaining messages
     * are retried in their original order.
     */
    private void checkUnsentChatMessages() {
        mLoggerInstance.logDebug("in checkUnsentChatMessages");
        // A call while a pass is pending or running does nothing. The pass clears the field on its
        // normal exits so that later calls can schedule again.
        if (mTimerCheckUnsentChatMessages == null) {
            mLoggerInstance.logDebug("mTimerCheckUnsentChatMessages == null");
            mTimerCheckUnsentChatMessages = new Timer();
            mTimerCheckUnsentChatMessages.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each run shuts the previous single-thread executor down and replaces it
                    // with a new one. The network calls and Realm work therefore run off the
                    // timer thread.
                    mExecutor.shutdown();
                    mExecutor = Executors.newSingleThreadExecutor();
                    mExecutor.execute(() -> {
                        // try-with-resources closes the Realm instance opened on this executor
                        // thread. Realm instances belong to the thread that opened them, so
                        // managed objects from it are used only inside this block.
                        try (Realm realm = Realm.getDefaultInstance()) {
                            // Filters by the id of the user held in AppStorage, so messages saved
                            // under another user stay in place. Sorting by date sends the oldest
                            // first.
                            RealmResults<ChatMessagePost> chatPosts = realm
                                    .where(ChatMessagePost.class)
                                    .equalTo("userId", AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())
                                    .sort("date")
                                    .findAll();
                            // Nothing to send: clears the guard so that the next connect can
                            // schedule a new pass.
                            if (chatPosts.size() == 0) {
                                mLoggerInstance.logDebug("chatPosts.size() == 0");
                                mTimerCheckUnsentChatMessages = null;
                                return;
                            }
                            // Set to false at the first failed or throwing request. The loop
                            // breaks there, so a later message is never sent ahead of an earlier
                            // unsent one.
                            boolean isAllSent = true;
                            for (ChatMessagePost cp : chatPosts) {
                                try {
                                    mLoggerInstance.logDebug("sending chatPost, msg =" + cp.getMessage() + ", date = " + cp.getDate());
                                    // copyFromRealm gives an unmanaged copy for Retrofit to
                                    // serialize. execute() is synchronous and blocks this executor
                                    // thread. Example: with three stored posts where the second
                                    // gets a non-2xx reply, the first is sent and deleted, the
                                    // loop breaks, and the second and third stay for the retry
                                    // pass.
                                    Response response = ApiClient.getInstance().createService(ChatApiService.class).postMessage(realm.copyFromRealm(cp)).execute();
                                    if (response.isSuccessful()) {
                                        mLoggerInstance.logDebug("response.isSuccessful() = true");
                                        // Subscribers get their own detached copy, taken while the
                                        // managed object still exists, before the transaction
                                        // below deletes it.
                                        EventBus.getDefault().post(new EventSentFromDBChatMessage(realm.copyFromRealm(cp)));
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                // Deleting the row keeps later passes from sending
                                                // this message again.
                                                cp.deleteFromRealm();
                                            }
                                        });
                                    } else {
                                        mLoggerInstance.logDebug("response.isSuccessful() = false, resposne = " + response.message());
                                        isAllSent = false;
                                        break;
                                    }
                                } catch (IOException e) {
                                    mLoggerInstance.logError("error send chat post from db, e=" + e.getMessage());
                                    isAllSent = false;
                                    break;
                                }
                            }
                            // The guard must be cleared before the retry call below; otherwise
                            // checkUnsentChatMessages would find it set and schedule nothing.
                            mTimerCheckUnsentChatMessages = null;
                            if (isAllSent) {
                                mLoggerInstance.logDebug("There were not errors while sending chat posts");
                            } else {
                                // After a failed pass, a fresh Timer tries the remaining messages
                                // again after DELAY.
                                checkUnsentChatMessages();
                                mLoggerInstance.logDebug("There were errors while sending chat posts");
                            }
                        } catch (Exception e) {
                            // An exception outside the per-message catch ends the pass with only
                            // this log entry and no retry.
                            mLoggerInstance.logDebug("There were exception while sending chat posts, e =" + e.getMessage());
                        }
                    });
                }
            }, DELAY);
        }
    }

    /**
     * Builds a new socket on every call and starts connecting. The result comes back through
     * webSocketAdapter, not through this method.
     */
    private void initWebSocket() throws IOException {
        mLoggerInstance.logInfo("initWebSocket() called");
        // Only an open socket is closed here; a socket that exists but is not open is simply
        // replaced.
        if (mWebSocket != null && mWebSocket.isOpen()) disconnect();
        WebSocketFactory factory = new WebSocketFactory();
        // The connect timeout is 600000 ms, ten minutes. The query string names the socket.io SDK
        // parameters, Engine.IO protocol 3 and a direct websocket transport.
        mWebSocket = factory.setConnectionTimeout(600000)
                .createSocket("wss://socket-host.example/socket.io/?" +
                        "__sails_io_sdk_version=0.13.6&" +
                        "__sails_io_sdk_platform=browser&" +
                        "__sails_io_sdk_language=javascript&" +
                        "EIO=3&" +
                        "transport=websocket");
        // Adds the cookie held in AppStorage to the opening handshake. It is read again on every
        // reconnect, so a newer cookie is picked up.
        mWebSocket.addHeader("Cookie", AppStorage.getInstance().getCookie());
        // The same adapter instance serves every socket this service creates.
        mWebSocket.addListener(webSocketAdapter);
        // Returns at once. A successful connection calls onConnected on a library thread.
        mWebSocket.connectAsynchronously();
    }

    /**
     * Removing the listeners first stops the closing socket from calling onDisconnected or
     * onError, which would start another initWebSocket. Setting the field to null also ends the
     * ping loop in connect(), because that loop compares its captured socket with this field.
     */
    private void disconnect() {
        mLoggerInstance.logDebug("disconnect() called");
        if (mWebSocket != null) {
            mWebSocket.clearListeners();
            mWebSocket.disconnect();
            mWebSocket = null;
        }
    }

    /**
     * Called from onConnected once the socket is open. It sends the /connect get request, then
     * schedules the text ping.
     */
    private void connect() {
        mWebSocket.sendText("420[\"get\",{\"method\":\"get\",\"headers\":{},\"data\":{},\"url\":\"/connect\"}]\n");
        // Keeps sending the Engine.IO ping packet while this socket is the current one
        final WebSocket webSocket = mWebSocket;
        Runnable pingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mWebSocket == webSocket) {
                    mWebSocket.sendText("2");
                    // Posts itself again every 2000 ms, after a first wait of 5000 ms set below.
                    mHandler.postDelayed(this, 2000L);
                }
            }
        };
        mHandler.postDelayed(pingRunnable, 5000);
    }

    private void messageReceived(String message) {
        // Strips the Socket.IO packet prefix and the event array around the payload. For example,
        // 42["message",{"a":1}] becomes {"a":1}. Frames without a JSON object, such as the "3"
        // pong, are skipped.
        if (message.indexOf("{") < 0) return;
        // Takes everything from the first '{' through the last '}', so nested objects stay whole.
        // For example, 42["message",{"a":{"b":2}}] gives {"a":{"b":2}}.
        String mes = message.substring(message.indexOf("{"), message.lastIndexOf("}") + 1);
        // parseAction returns false only when it throws. That includes a frame whose getAction()
        // is null, because the first equals call then fails; such frames go to parseBody.
        if (parseAction(mes)) return;
        parseBody(mes);
    }

    private void parseBody(String message) {
        // Registers the adapter for both Boolean and boolean because Gson matches registered types
        // exactly. Lenient mode accepts JSON that strict parsing rejects. A new Gson is built for
        // each frame.
        final Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .registerTypeAdapter(boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .setLenient()
                .create();
        try {
            // Every ack lands here; only a guest search answer carries users for the guest list.
            WSSearchGuestResult wsSearchGuestResult = gson.fromJson(message, WSSearchGuestResult.class);
            Timber.v("WSSearchGuestResult: %s; %s", wsSearchGuestResult.toString(), message);
            // Both body and guest list are checked, because other replies deserialize into the
            // same class with these values left null.
            if (wsSearchGuestResult.getBody() != null && wsSearchGuestResult.getBody().getGuestModelList() != null) {
                EventBus.getDefault().post(new EventSearchGuest(wsSearchGuestResult.getGuestsList()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean parseAction(String message) {
        final Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .registerTypeAdapter(boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .setLenient()
                .create();
        Timber.v("parse_action: %s", message);
        try {
            // Reads the action first, then each branch parses the same text again into the model
            // it needs.
            WSActionModel wsActionModel = gson.fromJson(message, WSActionModel.class);
            Timber.v("parse_action_wsActionModel: %s", wsActionModel.toString());
            mLoggerInstance.logDebug("action = " + wsActionModel.getAction());
            // Branches are compared in order against WSActionModel constants. An action that
            // matches none still returns true and is otherwise ignored.
            if (wsActionModel.getAction().equals(WSActionModel.ACTION_CHAT_MESSAGE)) {
                // Raises the shared unread counter by one per message, for example from 4 to 5,
                // before the badge event is posted, so subscribers read the new count.
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUnreadMessages(
                        AppStorage.getInstance().getEventDetailsModel().getEventStatModel().getUnreadMessages() + 1
                );
                EventBus.getDefault().post(new EventUpdateBadges());
                ChatMessageWSModel chatMessageWSModel = gson.fromJson(message, ChatMessageWSModel.class);
                EventBus.getDefault().post(new EventGetChatMessage(chatMessageWSModel.getChatApiMessageModel()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_NEW_TWEET)) {
                processLiveUpdate(message, gson);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ADV_CHANGE_DEV)) {
                WSLiveChangeDev wsLiveChangeDev = gson.fromJson(message, WSLiveChangeDev.class);
                EventBus.getDefault().post(new EventUpdateLiveMessage(wsLiveChangeDev.getData().getMessage(), wsLiveChangeDev.getData().getSid()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_REMOVE_LIVE)) {
                WSRemoveLiveModel wsRemoveLiveModel = gson.fromJson(message, WSRemoveLiveModel.class);
                // Removes the first stored live item with the given id. Breaking right after
                // remove keeps the for-each iterator from throwing ConcurrentModificationException
                // on its next step.
                for (LiveItemModel liveItemModel : AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList()) {
                    if (liveItemModel.getId().equals(wsRemoveLiveModel.getLiveId())) {
                        AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().remove(liveItemModel);
                        break;
                    }
                }
                // Posts EventGetNewLive with an empty list, so no new items travel with it; the
                // change is in the stored list.
                EventBus.getDefault().post(new EventGetNewLive(new ArrayList<>()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ADD_VOTING)) {
                WSVotingModel wsVotingModel = gson.fromJson(message, WSVotingModel.class);
                EventBus.getDefault().post(new EventAddVoting(wsVotingModel.getPoolModel()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_REMOVE_VOTING)) {
                WSVotingModel wsVotingModel = gson.fromJson(message, WSVotingModel.class);
                EventBus.getDefault().post(new EventRemoveVoting(wsVotingModel));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ONLINE_COUNT)) {
                WSOnlineCountModel wsOnlineCountModel = gson.fromJson(message, WSOnlineCountModel.class);
                // Stores the online count before the badge event is posted, so subscribers see the
                // new count.
                AppStorage.getInstance().setOnlineCount(wsOnlineCountModel.getCount());
                EventBus.getDefault().post(new EventUpdateBadges());
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_GUEST)) {
                WSEventUserModel wsEventUserModel = gson.fromJson(message, WSEventUserModel.class);
                processGuestUpdate(wsEventUserModel);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ADD_EVENT_USER)) {
                // Handled like ACTION_GUEST, then the message and user counters are copied from
                // the frame's stat model and the toolbar is refreshed.
                WSEventUserModel wsEventUserModel = gson.fromJson(message, WSEventUserModel.class);
                processGuestUpdate(wsEventUserModel);
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setMsgCount(wsEventUserModel.getEventStatModel().getMsgCount());
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUserCount(wsEventUserModel.getEventStatModel().getUserCount());
                EventBus.getDefault().post(new EventUpdateToolbar());
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_REMOVE_EVENT_USER)) {
                WSEventUserModel wsEventUserModel = gson.fromJson(message, WSEventUserModel.class);
                // processGuestRemove has no try of its own. A failure there reaches the catch
                // below, which makes this method return false and passes the frame on to
                // parseBody.
                processGuestRemove(wsEventUserModel);
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setMsgCount(wsEventUserModel.getEventStatModel().getMsgCount());
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUserCount(wsEventUserModel.getEventStatModel().getUserCount());
                EventBus.getDefault().post(new EventUpdateToolbar());
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_UPDATE_POLL)) {
                WSUpdatePoolModel wsUpdatePoolModel = gson.fromJson(message, WSUpdatePoolModel.class);
                // Updates every vote item with a matching id; the loop does not stop at the first
                // match.
                for (LiveItemModel lim : AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList()) {
                    if (lim.getViewType() == LiveRecyclerAdapter.VOTE_VIEW_TYPE) {
                        if (lim.getId().equals(wsUpdatePoolModel.getWsPoolModel().getId())) {
                            lim.setPoolResults(wsUpdatePoolModel.getWsPoolModel().getStats());
                        }
                    }
                }
                EventBus.getDefault().post(new EventUpdatePool(wsUpdatePoolModel));

            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_GENERAL)) {
                WSLiveGeneral wsLiveGeneral = gson.fromJson(message, WSLiveGeneral.class);
                // Replaces both tag lists in the inner model before the hashtag change is
                // announced.
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().setServiceTags(wsLiveGeneral.getWSLiveHashTags().getServiceTags());
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().setTags(wsLiveGeneral.getWSLiveHashTags().getTags());
                EventBus.getDefault().post(new EventUpdateHashTag());
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_UPDATE_STAT)) {
                WSEventStatModel wsEventStatModel = gson.fromJson(message, WSEventStatModel.class);
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setMsgCount(wsEventStatModel.getEventStatModel().getMsgCount());
                AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUserCount(wsEventStatModel.getEventStatModel().getUserCount());
                EventBus.getDefault().post(new EventUpdateToolbar());
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_UPDATE_USER)) {
                WSUpdateUserModel wsUpdateUserModel = gson.fromJson(message, WSUpdateUserModel.class);
                processUserUpdate(wsUpdateUserModel);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ADD_COVER)) {
                WSNewCoverModel wsNewCoverModel = gson.fromJson(message, WSNewCoverModel.class);
                processCoverAdd(wsNewCoverModel);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_PREZ)) {
                WSPrezModel wsPrezModel = gson.fromJson(message, WSPrezModel.class);
                processPrez(wsPrezModel);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_SET_SLIDE)) {
                WSPrezSetSlide wsPrezSetSlide = gson.fromJson(message, WSPrezSetSlide.class);
                prezSetSlide(wsPrezSetSlide);
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_ORG_CHAT)) {
                WSChatQuestionGet wsChatQuestionGet = gson.fromJson(message, WSChatQuestionGet.class);
                EventBus.getDefault().post(new EventUpdateOrgChat(wsChatQuestionGet.getMessage(), wsChatQuestionGet.getOcn()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_SET_ORG_CHAT)) {
                WSUpdateOrgChatSettings wsUpdateOrgChatSettings = gson.fromJson(message, WSUpdateOrgChatSettings.class);
                // Settings are keyed by "admin#" plus the value of getOcn(); for example, 7 gives
                // the key admin#7.
                String adminKey = "admin#" + wsUpdateOrgChatSettings.getOcn();

                // The stored Admin is updated field by field, so code already holding that object
                // sees the new values. Six fields are copied.
                Admin admin = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(adminKey);
                admin.setAllowAnonimous(wsUpdateOrgChatSettings.getAdmin().isAllowAnonimous());
                admin.setAllowLikes(wsUpdateOrgChatSettings.getAdmin().isAllowLikes());
                admin.setDescription(wsUpdateOrgChatSettings.getAdmin().getDescription());
                admin.setName(wsUpdateOrgChatSettings.getAdmin().getName());
                admin.setShowBox(wsUpdateOrgChatSettings.getAdmin().isShowBox());
                admin.setShowFace(wsUpdateOrgChatSettings.getAdmin().isShowFace());

                EventBus.getDefault().post(new EventUpdateOrgChatSettings(wsUpdateOrgChatSettings.getAdmin(), wsUpdateOrgChatSettings.getOcn()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_BRANDING)) {
                mLoggerInstance.logDebug("branding");
                WSBrandingModel wsBrandingModel = gson.fromJson(message, WSBrandingModel.class);
                mLoggerInstance.logDebug("wsBrandingModel file = " + wsBrandingModel.getBrandingModel().getFile());
                // Only the file of the branding model is stored, as the header background; the
                // whole model travels in the event.
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().setHeaderBG(wsBrandingModel.getBrandingModel().getFile());
                EventBus.getDefault().post(new EventUpdateBranding(wsBrandingModel.getBrandingModel()));
            } else if (wsActionModel.getAction().equals(WSActionModel.ACTION_RELOAD)) {
                WSReloadUser wsReloadUser = gson.fromJson(message, WSReloadUser.class);
                // For KICK and BAN, disconnect() runs first so the listeners are gone and
                // onDisconnected cannot reconnect, then the service stops and the matching event
                // is posted. Any other reason changes nothing.
                if (wsReloadUser.mReason.equals(WSReloadUser.KICK)) {
                    disconnect();
                    stopSelf();
                    EventBus.getDefault().post(new EventUserKicked());
                } else if (wsReloadUser.mReason.equals(WSReloadUser.BAN)) {
                    disconnect();
                    stopSelf();
                    EventBus.getDefault().post(new EventUserBanned());
                }
            }
            // true means the frame was handled, including actions that matched no branch, so
            // parseBody is skipped.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.v("parse_action: ERROR, reason: %s", e.getMessage());
            mLoggerInstance.logError("e=" + e.getMessage());
        }
        return false;
    }

    /**
     * Sets the slide on every stored presentation with the given id, then posts the id and slide
     * whether or not one matched.
     */
    private void prezSetSlide(WSPrezSetSlide wsPrezSetSlide) {
        for (PrezModel pm : AppStorage.getInstance().getEventDetailsModel().getPrezs()) {
            if (pm.getId().equals(wsPrezSetSlide.getPrId())) {
                pm.setSlide(wsPrezSetSlide.getSlide());
            }
        }
        EventBus.getDefault().post(new EventSetPresentationSlide(wsPrezSetSlide.getPrId(), wsPrezSetSlide.getSlide()));
    }

    /**
     * Acts only on hide updates. The matching presentation is removed after the loop rather than
     * inside it, so the for-each iterator is never invalidated. With duplicate ids, the last match
     * is removed. A non-hide update does nothing.
     */
    private void processPrez(WSPrezModel wsPrezModel) {
        mLoggerInstance.logDebug("processPrez");
        if (wsPrezModel.isHide()) {
            mLoggerInstance.logDebug("wsPrezModel.isHide() == true");
            PrezModel prezModelToRemove = null;
            List<PrezModel> prezModels = AppStorage.getInstance().getEventDetailsModel().getPrezs();
            for (PrezModel prezModel : prezModels) {
                if (prezModel.getId().equals(wsPrezModel.getPrId())) {
                    mLoggerInstance.logDebug("prez.getId().equals(wsPrezModel.getPrId()) = " + wsPrezModel.getPrId());
                    prezModelToRemove = prezModel;
                }
            }
            if (prezModelToRemove != null) {
                prezModels.remove(prezModelToRemove);
                EventBus.getDefault().post(new EventRemovePresentationCover(wsPrezModel.getPrId()));
            }
        }
    }

    /**
     * Adds the frame's presentation unless one with the same id is already stored, so repeated
     * frames do not duplicate it. The event is posted only when something is actually added.
     */
    private void processCoverAdd(WSNewCoverModel wsNewCoverModel) {
        List<PrezModel> prezModels = AppStorage.getInstance().getEventDetailsModel().getPrezs();
        for (PrezModel prezModel : prezModels) {
            if (prezModel.getId().equals(wsNewCoverModel.getPrez().getId())) {
                return;
            }
        }
        prezModels.add(wsNewCoverModel.getPrez());
        EventBus.getDefault().post(new EventAddPresentationCover(wsNewCoverModel.getPrez()));
    }

    /**
     * Copies profile fields onto the first guest whose id equals the uid. EventUpdateGuests is
     * posted only when such a guest exists.
     */
    private void processUserUpdate(WSUpdateUserModel wsUpdateUserModel) {
        Timber.v("processUserUpdate: %s", wsUpdateUserModel.toString());
        Timber.v("processUserUpdate: list: %s", AppStorage.getInstance().getEventDetailsModel().getGuestModelList());
        for (GuestModel guest : AppStorage.getInstance().getEventDetailsModel().getGuestModelList()) {
            if (guest.getId().equals(wsUpdateUserModel.getUid())) {
                guest.getGuestDetailsModel().setName(wsUpdateUserModel.getWSInnerUserModel().getName());
                guest.getGuestDetailsModel().setCompany(wsUpdateUserModel.getWSInnerUserModel().getCompany());
                guest.getGuestDetailsModel().setInterests(wsUpdateUserModel.getWSInnerUserModel().getInterest());
                guest.getGuestDetailsModel().setServices(wsUpdateUserModel.getWSInnerUserModel().getServices());
                guest.setHilightObj(wsUpdateUserModel.getWSInnerUserModel().getHilight());
                // An empty or null avatar keeps the current one, so an update without a picture
                // does not clear it.
                if (!TextUtils.isEmpty(wsUpdateUserModel.getWSInnerUserModel().getAvatar())) {
                    guest.getGuestDetailsModel().setAvatar(wsUpdateUserModel.getWSInnerUserModel().getAvatar());
                }
                EventBus.getDefault().post(new EventUpdateGuests());
                return;
            }
        }
    }

    /**
     * Merges a batch of live items into the stored list. Each incoming item replaces any stored
     * item with the same id and is inserted at the head, or second when the head is a pinned kind.
     */
    private void processLiveUpdate(String message, Gson gson) {
        WSNewLiveModel wsNewLiveModel = gson.fromJson(message, WSNewLiveModel.class);
        // Adds the frame's count to the tweet counter, for example 10 stored plus a count of 3
        // gives 13. Frames without stats leave the counter and badges unchanged.
        if (wsNewLiveModel.getEventStatModel() != null) {
            AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setTweets(
                    AppStorage.getInstance().getEventDetailsModel().getEventStatModel().getTweets() + wsNewLiveModel.getCount()
            );
            EventBus.getDefault().post(new EventUpdateBadges());
            EventBus.getDefault().post(new EventUpdateToolbar());
        }
        boolean wasDeleted = false;
        // Reversing makes the repeated head inserts keep the frame's order: a frame [A, B, C] is
        // inserted as C, then B, then A, each at the front, leaving A, B, C. The list is reversed
        // in place, so the event below carries it reversed.
        Collections.reverse(wsNewLiveModel.getLiveItemModelList());
        for (LiveItemModel lim : wsNewLiveModel.getLiveItemModelList()) {
            // Prepared before it is compared with stored items, checked with isDeleted and stored.
            lim.initValues();
            for (LiveItemModel lim2 : AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList()) {
                if (lim2.getId().equals(lim.getId())) {
                    // Breaking right after remove keeps the for-each iterator from throwing.
                    AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().remove(lim2);
                    if (lim.isDeleted()) {
                        wasDeleted = true;
                    }
                    break;
                }
            }
            // wasDeleted is never reset. After a deleted item matches a stored one, that item is not
            // re-added and no later item in this message is inserted.
            if (wasDeleted) break;
            // If the current first item is an org message, a vote or a presentation, the new item
            // goes to index 1 so that item stays on top; for example, [Vote, X] plus N gives
            // [Vote, N, X]. Otherwise the new item goes to index 0.
            if (AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().size() > 0 &&
                    (AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().get(0).getViewType() == LiveRecyclerAdapter.ORG_MESSAGE_VIEW_TYPE
                            || AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().get(0).getViewType() == LiveRecyclerAdapter.VOTE_VIEW_TYPE
                            || AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().get(0).getViewType() == LiveRecyclerAdapter.PRESENTATION_VIEW_TYPE
                    )
                    ) {
                AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().add(1, lim);
            } else {
                AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList().add(0, lim);
            }
        }
        EventBus.getDefault().post(new EventGetNewLive(wsNewLiveModel.getLiveItemModelList()));
    }

    /**
     * Moves or inserts a guest at the position the frame gives, unless the frame concerns the
     * current user.
     */
    private void processGuestUpdate(WSEventUserModel wsEventUserModel) {
        try {
            // The self check has its own try, so a null uid or a missing user model only logs, and
            // the update continues.
            if (wsEventUserModel.getUid().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())) {
                return;
            }
        } catch (Exception e) {
            Timber.v("processGuestUpdate: %s", e.getMessage());
        }

        Timber.v("getEventDetailsModel: %s", AppStorage.getInstance().getEventDetailsModel().toString());
        List<GuestModel> guestModels = AppStorage.getInstance().getEventDetailsModel().getGuestModelList();
        Timber.v("guestModels: %s", guestModels.toString());
        // Removes the guest's old entry first, so the re-insert below does not duplicate it.
        for (int i = 0; i < guestModels.size(); i++) {
            if (guestModels.get(i).getId().equals(wsEventUserModel.getGuestModel().getId())) {
                guestModels.remove(i);
                break;
            }
        }
        // The guest goes back in front of the entry whose id equals getBefore(). Without such an
        // entry the update leaves the guest out of the list.
        for (int i = 0; i < guestModels.size(); i++) {
            if (guestModels.get(i).getId().equals(wsEventUserModel.getBefore())) {
                guestModels.add(i, wsEventUserModel.getGuestModel());
                break;
            }
        }
        EventBus.getDefault().post(new EventUpdateGuests());
    }

    /**
     * Removes the guest whose id equals the uid; the current user is never removed from their own
     * list.
     */
    private void processGuestRemove(WSEventUserModel wsEventUserModel) {
        if (wsEventUserModel.getUid().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())) {
            return;
        }
        List<GuestModel> guestModels = AppStorage.getInstance().getEventDetailsModel().getGuestModelList();
        for (int i = 0; i < guestModels.size(); i++) {
            if (guestModels.get(i).getId().equals(wsEventUserModel.getUid())) {
                guestModels.remove(i);
                break;
            }
        }
        EventBus.getDefault().post(new EventUpdateGuests());
    }

    /**
     * One listener shared by every socket built in initWebSocket. Its callbacks run on library
     * threads, not on the main thread.
     */
    WebSocketAdapter webSocketAdapter = new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket websocket, String message) {
            mLoggerInstance.logInfo("onTextMessage() called with: websocket = [" + websocket + "], message = [" + message + "]");
            messageReceived(message);
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            mLoggerInstance.logInfo("socket connected");
            // The /connect request goes out before the ping interval is set and before stored chat
            // messages are resent.
            connect();
            // Library-level ping frames every 25 s, in addition to the text ping.
            mWebSocket.setPingInterval(WEB_SOCKET_PING_INTERVAL);
            // Every connect, including a reconnect, triggers a resend pass unless one is already
            // pending.
            checkUnsentChatMessages();
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
            super.onError(websocket, cause);
            mLoggerInstance.logError("socket onError. Caise = " + cause.getMessage());
            // Drops the failed socket together with its listeners and connects again at once. An
            // IOException from initWebSocket leaves this callback.
            disconnect();
            initWebSocket();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            mLoggerInstance.logDebug("socket disconnected");
            // Any close, whether started by the server or the client, leads to a new connection.
            // Only closes made through disconnect(), which clears the listeners first, avoid it.
            disconnect();
            initWebSocket();
        }
    };
}
