/*
 * Feeds text frames and disconnects straight into the service's webSocketAdapter and counts the
 * lines the service logs under its tag. The checks rest on those log lines rather than on socket
 * traffic.
 */
package ru.ellanex.api.websocket.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ru.ellanex.StandInTestCase;

public class WebSocketServiceTest extends StandInTestCase {

    private static long logged(String text) {
        return ShadowLog.getLogsForTag("WebSocketService").stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void thePongToAPingIsReadAndLogged() throws Exception {
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        service.webSocketAdapter.onTextMessage(null, "3");
        assertEquals(1, logged("message = [3]"));
    }

    @Test
    public void aReconnectedSocketPingsOnce() throws Exception {
        openEvent("u2", "techweek");
        connectSocket("techweek", "u2");
        // The server closes the socket; the service opens a new one.
        mSocket.get().webSocketAdapter.onDisconnected(null, null, null, true);
        // Two such log lines mean that both the first connection and the reconnection have run.
        waitFor(() -> logged("in checkUnsentChatMessages") >= 2);

        // Pings go out 5 s after connecting and every 2 s after that: at 5, 7 and 9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> logged("message = [3]") >= 3);
        // Gives late log lines time to arrive, so the check is for exactly three pings, not at
        // least three.
        Thread.sleep(500);
        assertEquals(3, logged("message = [3]"));
    }
}
