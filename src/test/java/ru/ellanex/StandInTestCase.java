package ru.ellanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.websocket.core.WebSocketService;
import ru.ellanex.core.AppStorage;
import ru.ellanex.standin.StandInServer;
import ru.ellanex.ui.event.EventDetailActivity;

/**
 * Runs a test class against the server stand-in; the screens a test starts, and the socket service, are closed
 * after it.
 */
public abstract class StandInTestCase extends AppTestCase {

    protected static StandInServer sServer;

    protected final List<ActivityController<?>> mControllers = new ArrayList<>();
    protected ServiceController<WebSocketService> mSocket;

    @BeforeClass
    public static void startStandIn() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        sServer.stop();
    }

    @After
    public void closeScreens() {
        if (mSocket != null) {
            mSocket.destroy();
            mSocket = null;
        }
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        mControllers.clear();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** Signs the user in on the stand-in, with the session's cookie stored as the app stores it. */
    protected static String signIn(String userId) {
        String cookie = sServer.signIn(sServer.newSession(), userId);
        AppStorage.getInstance().setCookie(cookie);
        return cookie;
    }

    /** Signs the user in and opens the event screen, which loads the event. */
    protected EventDetailActivity openEvent(String userId, String event) {
        signIn(userId);
        EventDetailActivity activity = start(EventDetailActivity.class,
                EventDetailActivity.newIntent(RuntimeEnvironment.getApplication(), event, ""));
        waitFor(() -> AppStorage.getInstance().getEventDetailsModel() != null);
        return activity;
    }

    /** Does what the OS does with the event screen's startService: runs WebSocketService, which joins the room. */
    protected void connectSocket(String event, String userId) {
        Intent init = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebSocketService.ACTION_INIT_SOCKET, init.getAction());
        mSocket = Robolectric.buildService(WebSocketService.class, init).create().startCommand(0, 1);
        waitFor(() -> sServer.online(event).contains(userId));
    }

    /** Hands what the screens since sent to WebSocketService (startService) to the running service. */
    protected void deliverToSocket() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            mSocket.withIntent(intent).startCommand(0, 2);
        }
    }
}
