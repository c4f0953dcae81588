/*
 * Tests EventDetailActivity against sServer. It covers loading an event as admin or guest, the
 * error for an unknown event, socket pushes into the feed and counters, kick and ban, and the
 * drawer with past events and logout. It also covers push taps routed through the splash and main
 * screens, a recycled chat row, and which hosts the admin web pages send the session to. Helpers
 * read tab titles, live item ids and dialog texts, while waitForAlert and started handle waiting
 * for dialogs and picking intents from the started queue. Server data is edited under the lock on
 * sServer.data().
 */
package ru.ellanex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.ui.MainActivity;
import ru.ellanex.ui.SplashScreenActivity;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.startevent.StartEventActivity;

public class EventDetailActivityTest extends StandInTestCase {

    /**
     * Counts the event's guests in the server data under the lock, so expected texts follow the
     * data file rather than a fixed number.
     */
    private static int guests(String event) {
        synchronized (sServer.data()) {
            return EventRoutes.list(EventRoutes.event(sServer, event), "guests").size();
        }
    }

    /**
     * String.valueOf turns a tab without text into "null" instead of throwing.
     */
    private static List<String> tabs(EventDetailActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Idles after selecting so the tab's page is attached and shown before the caller checks it.
     */
    private static void selectTab(EventDetailActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> liveIds(EventDetailActivity activity) {
        List<String> ids = new ArrayList<>();
        for (LiveItemModel item : liveAdapter(activity).getItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static LiveRecyclerAdapter liveAdapter(EventDetailActivity activity) {
        return (LiveRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.live_recycler_view)).getAdapter();
    }

    private static String text(EventDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for a showing AlertDialog, because the latest dialog may be of another type or not
     * showing yet.
     */
    private static AlertDialog waitForAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The last intent the activity started for the given screen. */
    private static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent intent;
        // Pops started intents one at a time and drops those for other screens from the queue.
        // Running out throws, so a screen that was never started fails the test.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void adminOpensEventWithLiveFeedChatsGuestsAndAdminPage() {
        // u1 is techweek's admin, so four tabs are shown with the admin page last, and the chats
        // tab counts one unread chat.
        EventDetailActivity activity = openEvent("u1", "techweek");

        assertEquals("techweek", AppStorage.getInstance().getEventName());
        assertEquals("Tech Week", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Guests: " + guests("techweek"), text(activity, R.id.users_count_text_view));
        assertEquals("Messages: 4", text(activity, R.id.messages_count_text_view));
        assertEquals(4, tabs(activity).size());
        assertEquals(activity.getString(R.string.event_detail_tab_admin), tabs(activity).get(3));
        assertEquals(activity.getString(R.string.event_detail_tab_chats_unread, 1), tabs(activity).get(1));
        assertNotNull(liveAdapter(activity).getMainPresentation());
        // The presentations row shows its current page's speaker also when it is not the first row.
        liveAdapter(activity).updateHashTag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clara Lind", text(activity, R.id.person_name));
        RecyclerView live = activity.findViewById(R.id.live_recycler_view);
        // Scrolls down repeatedly until item l2 is loaded, after which l3 to l8 must also be in
        // the feed.
        waitFor(() -> {
            live.scrollBy(0, 10_000);
            return liveIds(activity).contains("l2");
        });
        assertTrue(liveIds(activity).containsAll(List.of("l8", "l7", "l6", "l5", "l4", "l3")));
        assertEquals(LiveRecyclerAdapter.VIDEO_HISTORIES_VIEW_TYPE, liveAdapter(activity).getItemViewType(2));
        // Presets load asynchronously and are stored unfilled, so the first still carries the
        // %guestname placeholder that the chat screen replaces.
        waitFor(() -> !AppStorage.getInstance().getChatsPresets().isEmpty());
        assertEquals("Hello, %guestname! Shall we meet at the coffee point?", AppStorage.getInstance().getChatsPresets().get(0));

        // Each tab shows its page: one chat for u1, as many guests as the data holds, and the
        // admin fragment found by tag "page_admin", which hides the live feed.
        selectTab(activity, 1);
        RecyclerView chats = activity.findViewById(R.id.chatsRecyclerView);
        assertTrue(chats.isShown());
        assertEquals(1, chats.getAdapter().getItemCount());
        selectTab(activity, 2);
        RecyclerView guests = activity.findViewById(R.id.guestsRecyclerView);
        assertTrue(guests.isShown());
        assertEquals(guests("techweek"), guests.getAdapter().getItemCount());
        selectTab(activity, 3);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("page_admin").isVisible());
        assertFalse(activity.findViewById(R.id.live_recycler_view).isShown());
    }

    @Test
    public void unknownEventShowsTheErrorAndNoPages() {
        // Signs in without opening an event, so the failure comes from the screen's own load of
        // "nosuchevent".
        signIn("u1");
        EventDetailActivity activity = start(EventDetailActivity.class,
                EventDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "nosuchevent", ""));

        // The server's error text reaches the dialog. Nothing is stored in AppStorage, no tabs are
        // built and no service is started.
        AlertDialog dialog = waitForAlert();
        assertEquals("No event nosuchevent", message(dialog));
        assertNull(AppStorage.getInstance().getEventDetailsModel());
        assertEquals(0, tabs(activity).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void socketPushesUpdateFeedAndToolbar() throws Exception {
        EventDetailActivity activity = openEvent("u1", "techweek");
        connectSocket("techweek", "u1");
        // Once the socket connects, the online counter must match the size of the server's list of
        // online users.
        waitFor(() -> text(activity, R.id.online_count_text_view).equals("Online: " + sServer.online("techweek").size()));

        // Adding a twitter live item on the server must put it at the top of the feed and raise
        // the stored tweet count by one.
        int tweets = AppStorage.getInstance().getEventDetailsModel().getEventStatModel().getTweets();
        JsonObject tweet = new JsonObject();
        tweet.addProperty("type", "twitter");
        tweet.addProperty("author", "@boris");
        tweet.addProperty("message", "Coffee break #techweek");
        String id = EventRoutes.addLive(sServer, "techweek", tweet).get("id").getAsString();
        waitFor(() -> liveIds(activity).get(0).equals(id));
        assertEquals("Coffee break #techweek", liveAdapter(activity).getItems().get(0).getMessage());
        assertEquals(tweets + 1, AppStorage.getInstance().getEventDetailsModel().getEventStatModel().getTweets());

        // A request for the event JSON from a second session signed in as u4 must raise the open
        // screen's guests counter by one.
        int guests = guests("techweek");
        String otherDevice = sServer.signIn(sServer.newSession(), "u4");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://service.example/techweek?json").header("Cookie", otherDevice).build()).execute()) {
            assertEquals(200, response.code());
        }
        waitFor(() -> text(activity, R.id.users_count_text_view).equals("Guests: " + (guests + 1)));
    }

    @Test
    public void kickClosesTheEventForAnotherOne() {
        EventDetailActivity activity = openEvent("u2", "techweek");
        // u2 is not an admin, so there is no admin tab.
        assertFalse(tabs(activity).contains(activity.getString(R.string.event_detail_tab_admin)));
        connectSocket("techweek", "u2");

        // removeGuest returns true once u2 is removed. The kick shows an alert and drops u2 from
        // the online list. Confirming the alert finishes the screen, opens StartEventActivity and
        // clears the stored event name.
        assertTrue(EventRoutes.removeGuest(sServer, "techweek", "u2", "kick"));
        AlertDialog dialog = waitForAlert();
        assertEquals(activity.getString(R.string.event_detail_user_kicked), message(dialog));
        waitFor(() -> !sServer.online("techweek").contains("u2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        assertEquals(StartEventActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppStorage.getInstance().getEventName());
    }

    @Test
    public void banOffersOnlyLogoutAndTheEventStaysClosed() {
        EventDetailActivity activity = openEvent("u4", "medforum");
        connectSocket("medforum", "u4");

        assertTrue(EventRoutes.removeGuest(sServer, "medforum", "u4", "ban"));
        AlertDialog dialog = waitForAlert();
        assertEquals(activity.getString(R.string.event_detail_user_banned), message(dialog));
        // The ban dialog cannot be cancelled. Its positive button clears the cookie, finishes the
        // screen and starts MainActivity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(AppStorage.getInstance().getCookie());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing in again and reopening medforum shows the server's banned text, so the ban
        // outlives the session.
        signIn("u4");
        start(EventDetailActivity.class, EventDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "medforum", ""));
        assertEquals("You were banned from this event", message(waitForAlert()));
    }

    @Test
    public void drawerShowsViewersOpensPastEventAndLogsOut() {
        EventDetailActivity activity = openEvent("u1", "techweek");
        String cookie = AppStorage.getInstance().getCookie();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ViewGroup viewers = activity.findViewById(R.id.userImageContainer);
        // Opening the drawer loads two viewer avatars and three events, the third being the past
        // event Tech Week 2025.
        waitFor(() -> viewers.getChildCount() == 2);

        RecyclerView events = activity.findViewById(R.id.usersEventsRecyclerView);
        waitFor(() -> events.getChildCount() == 3);
        View past = events.getChildAt(2);
        assertEquals("Tech Week 2025", ((TextView) past.findViewById(R.id.tvTitleTicket)).getText().toString());
        past.performClick();
        Intent pastEvent = shadowOf(activity).getNextStartedActivity();
        assertEquals("techweek2025", pastEvent.getStringExtra("event"));
        // Clears started services, then delivers the past event's intent to the running screen
        // through newIntent. The event must switch in place, with the title following.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        mControllers.get(0).newIntent(pastEvent);
        waitFor(() -> "techweek2025".equals(AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getName()));
        assertEquals("Tech Week 2025", activity.getSupportActionBar().getTitle().toString());

        // Logout clears the stored cookie, ends the session on the server and restarts
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        activity.findViewById(R.id.logout).performClick();
        waitFor(activity::isFinishing);
        assertNull(AppStorage.getInstance().getCookie());
        // The session id is the cookie text after the first '=': for example, "sid=abc" gives
        // "abc". A null user means the server has dropped that session.
        assertNull(sServer.userOf(cookie.substring(cookie.indexOf('=') + 1)));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushTapOpensTheEventAndFromTheSplashItsChat() {
        signIn("u1");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("event", "techweek").putExtra("chatID", "t2");
        // With a cookie stored, the splash starts exactly one screen for the push, the event
        // screen with ACTION_SHOW_CHAT. The second read returning null shows that nothing else was
        // started.
        SplashScreenActivity splash = start(SplashScreenActivity.class, push);
        Intent screen = shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(EventDetailActivity.ACTION_SHOW_CHAT, screen.getAction());
        EventDetailActivity activity = start(EventDetailActivity.class, screen);
        waitFor(() -> AppStorage.getInstance().getEventDetailsModel() != null);

        // Once the event loads, the screen itself starts chat t2, not as an admin chat, and
        // switches to the chats tab.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t2", chat.getStringExtra(ChatActivity.KEY_CHAT_ID));
        assertFalse(chat.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.chatsRecyclerView).isShown());

        // MainActivity given the same extras passes them on to the event screen, here for
        // medforum.
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("event", "medforum").putExtra("chatID", "t2");
        Intent fromMain = started(start(MainActivity.class, main), EventDetailActivity.class);
        assertEquals("medforum", fromMain.getStringExtra("event"));
    }

    @Test
    public void aChatRowRecycledForAChatWithoutMessagesShowsNoneOfTheOldOne() {
        JsonObject medforum = EventRoutes.event(sServer, "medforum");
        synchronized (sServer.data()) {
            // Adds an admin thread f1 for u2 with one message from u4, so the first chat row shows
            // a visible event title.
            EventRoutes.list(medforum, "threads").add(JsonParser.parseString("{id: 'f1', type: 'admin', users: ['u2'],"
                    + " unread: {}, messages: [{uid: 'u4', message: 'Is the hall open?', tsIn: -60000}]}"));
        }
        EventDetailActivity activity = openEvent("u2", "medforum");
        selectTab(activity, 1);
        RecyclerView chats = activity.findViewById(R.id.chatsRecyclerView);
        assertEquals(View.VISIBLE, chats.getChildAt(0).findViewById(R.id.eventTitle).getVisibility());

        // Puts an empty thread f2 before the existing ones, so after the refresh position 0 is
        // rebound from f1 to f2.
        synchronized (sServer.data()) {
            JsonArray threads = new JsonArray();
            threads.add(JsonParser.parseString("{id: 'f2', type: 'admin', users: ['u2'], unread: {}, messages: []}"));
            threads.addAll(EventRoutes.list(medforum, "threads"));
            medforum.add("threads", threads);
        }
        // Posting RequestUpdateEvent makes the screen reload the event, and onRefresh on the
        // page_chats fragment then redraws the list.
        EventBus.getDefault().post(new EventDetailActivity.RequestUpdateEvent());
        waitFor(() -> AppStorage.getInstance().getEventDetailsModel().getChatItemList().size() == 2);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentByTag("page_chats")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        View row = chats.findViewHolderForAdapterPosition(0).itemView;
        // A chat without messages hides the title as INVISIBLE and shows an empty teaser, with
        // nothing left over from f1.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.eventTitle).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.chatTizerText)).getText().toString());
        // Empties medforum's threads afterwards so f1 and f2 do not remain in the shared data.
        synchronized (sServer.data()) {
            medforum.add("threads", new JsonArray());
        }
    }

    /**
     * Builds a minimal GET request for a subresource, not the main frame and with no headers,
     * which is enough to call the web clients directly.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void adminPageScreenSendsTheSessionToItsHostOnly() {
        EventDetailActivity activity = openEvent("u1", "techweek");
        String cookie = AppStorage.getInstance().getCookie();
        selectTab(activity, 3);
        WebView page = activity.findViewById(R.id.webViewVip);
        // Intercepting a request to the app's own host copies the session cookie into
        // CookieManager for that URL.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, get("https://ellanex.example/techweek/admin.css"));
        assertEquals(cookie, CookieManager.getInstance().getCookie("https://ellanex.example/techweek/admin.css"));

        // VipActivity loads the event's admin page on its host and sends the session as a Cookie
        // header.
        VipActivity vip = start(VipActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipActivity.class));
        assertEquals("Tech Week", vip.getSupportActionBar().getTitle().toString());
        WebView web = vip.findViewById(R.id.webViewVip);
        String admin = "https://events.example/techweek/admin";
        assertEquals(admin, shadowOf(web).getLastLoadedUrl());
        assertEquals(cookie, shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldInterceptRequest(web, get("https://events.example/techweek/admin.js"));
        assertEquals(cookie, CookieManager.getInstance().getCookie("https://events.example/techweek/admin.js"));
        // A request to another host gets no cookie, and a link there is not overridden, so the
        // view stays on the admin URL.
        client.shouldInterceptRequest(web, get("https://other.example/pixel.png"));
        assertFalse(client.shouldOverrideUrlLoading(web, get("https://other.example/page")));
        assertNull(CookieManager.getInstance().getCookie("https://other.example/pixel.png"));
        assertEquals(admin, shadowOf(web).getLastLoadedUrl());
    }
}
