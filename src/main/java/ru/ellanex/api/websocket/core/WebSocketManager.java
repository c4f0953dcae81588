package ru.ellanex.api.websocket.core;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import ru.ellanex.api.model.WSKickUserModel;
import ru.ellanex.api.model.WSLiveDelete;
import ru.ellanex.api.model.WSSearchGet;
import ru.ellanex.api.model.chat.orgchats.questions.WSQuestionLike;

/**
 * Sends the screens' socket requests to WebSocketService as start commands. A request made while
 * the socket is not connected is dropped by the service.
 */
public class WebSocketManager {

    private static final String TAG = "WebSocketManager";

    private static WebSocketManager sInstance;

    private WebSocketManager() {
    }

    public static synchronized WebSocketManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebSocketManager();
        }
        return sInstance;
    }

    /**
     * Connects (or reconnects) the socket with the stored session cookie.
     */
    public void initSocket(Context context) {
        context.startService(newIntent(context, WebSocketService.ACTION_INIT_SOCKET));
    }

    public void searchGuests(Context context, List<String> searchTags) {
        Intent intent = newIntent(context, WebSocketService.ACTION_GUEST_SEARCH);
        intent.putExtra(WebSocketService.EXTRA_SEARCH, new WSSearchGet(searchTags));
        context.startService(intent);
    }

    public void kickUser(Context context, String uid) {
        Intent intent = newIntent(context, WebSocketService.ACTION_KICK_USER);
        intent.putExtra(WebSocketService.EXTRA_KICK_USER_DATA,
                new WSKickUserModel(new WSKickUserModel.WSKickUserInnerModel(uid)));
        context.startService(intent);
    }

    /**
     * The event name becomes the first path segment: /<eventName>/orgchat/like.
     */
    public void likeQuestion(Context context, String messageMid, String eventName, String ocn) {
        Intent intent = newIntent(context, WebSocketService.ACTION_LIKE_QUESTION);
        intent.putExtra(WebSocketService.EXTRA_LIKING_QUESTION, new WSQuestionLike(messageMid, eventName, ocn));
        context.startService(intent);
    }

    public void deleteLive(Context context, String liveId) {
        Intent intent = newIntent(context, WebSocketService.ACTION_DELETE_LIVE);
        intent.putExtra(WebSocketService.EXTRA_DELETING_LIVE, new WSLiveDelete(liveId));
        context.startService(intent);
    }

    /**
     * Stops the service, which closes the socket without reconnecting.
     */
    public void stopSocket(Context context) {
        context.stopService(new Intent(context, WebSocketService.class));
    }

    private Intent newIntent(Context context, String action) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.setAction(action);
        return intent;
    }
}
