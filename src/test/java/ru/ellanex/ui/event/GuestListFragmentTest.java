/*
 * Tests the event screen's guests tab against the test server `sServer` and the socket service
 * that `connectSocket` starts. Helpers open the tab, read guest ids from the adapter's models, lay
 * out single rows and wait for a confirmation dialog with a given message. The tests cover paging
 * and pull-to-refresh, search, taps that open a chat or the profile, ban and kick, and socket
 * "user" pushes. Each test then checks the shown order, the stored event model or the server's
 * data. Server data is shared with the server's own thread, so every read or edit of it holds the
 * lock on `sServer.data()`.
 */
package ru.ellanex.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.SearchViewUtil;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.event.adapter.GuestsRecyclerAdapter;
import ru.ellanex.ui.event.fragment.GuestListFragment;
import ru.ellanex.ui.profile.ProfileActivity;

public class GuestListFragmentTest extends StandInTestCase {

    /**
     * `sServer` is static and outlives each test. Routes that a test refuses are accepted again
     * afterwards, so a refusal does not leak into the next test.
     */
    @After
    public void acceptPaging() {
        sServer.accept("/lp/guests/down");
        sServer.accept("/ban");
    }

    /** Opens the event's guests tab as the user, with the socket the screen starts running as the OS would. */
    private EventDetailActivity openGuests(String userId, String event) {
        // The socket is connected after the event screen exists and before the tab switch, so
        // guest pushes have a running service to arrive through.
        EventDetailActivity activity = openEvent(userId, event);
        connectSocket(event, userId);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Runs the queued main-looper work so the tab change and its fragment take effect before
        // callers read the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(EventDetailActivity activity) {
        return activity.findViewById(R.id.guestsRecyclerView);
    }

    /**
     * Keeps the guests' order, so tests can compare whole sequences such as u2, u1, u4.
     */
    private static List<String> ids(List<GuestModel> guests) {
        List<String> ids = new ArrayList<>();
        for (GuestModel guest : guests) {
            ids.add(guest.getId());
        }
        return ids;
    }

    private static List<String> shown(EventDetailActivity activity) {
        // Reads the adapter's models rather than the laid-out views, so rows scrolled off screen
        // still count.
        return ids(((GuestsRecyclerAdapter) list(activity).getAdapter()).getPersonModels());
    }

    private static View row(EventDetailActivity activity, int position) {
        // RecyclerView binds holders only for laid-out positions, so without the scroll and idle
        // `findViewHolderForAdapterPosition` can return null and the `itemView` access throws.
        list(activity).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toolbarGuests(EventDetailActivity activity) {
        // Returns the toolbar's count text as shown, e.g. "Guests: 9".
        return ((TextView) activity.findViewById(R.id.users_count_text_view)).getText().toString();
    }

    private static AlertDialog confirm(EventDetailActivity activity, int message) {
        // Matching the message as well as the type tells the ban question apart from the
        // network-error dialog that may follow it, since both are showing AlertDialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && activity.getString(message).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void scrollToEnd(EventDetailActivity activity, int count) {
        waitFor(() -> {
            // Each attempt scrolls far past the end so the list asks for its next page, until the
            // adapter holds `count` guests (6 on the first page, 8 after one more page of
            // medforum).
            list(activity).scrollBy(0, 10_000);
            return shown(activity).size() == count;
        });
    }

    @Test
    public void guestsLoadPageByPageAndPullReloadsTheEvent() {
        EventDetailActivity activity = openGuests("u2", "medforum");
        // The first page holds six guests, with the signed-in user u2 first.
        assertEquals(List.of("u2", "u1", "u4", "g1", "g2", "g3"), shown(activity));
        scrollToEnd(activity, 8);
        assertEquals(List.of("g4", "g5"), shown(activity).subList(6, 8));

        synchronized (sServer.data()) {
            // Adds u3 on the server only, so just a reload can reveal it.
            EventRoutes.list(EventRoutes.event(sServer, "medforum"), "guests").add("u3");
        }
        GuestListFragment fragment = (GuestListFragment) activity.getSupportFragmentManager().findFragmentByTag("page_guests");
        // Calls the refresh handler directly instead of simulating a swipe gesture.
        fragment.onRefresh();
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.refresh);
        waitFor(() -> !refresh.isRefreshing());
        // After the reload the total shows 9, but the list is back to its first six rows. u3
        // appears only after paging down to the ninth row.
        assertEquals("Guests: 9", toolbarGuests(activity));
        assertEquals(6, shown(activity).size());
        scrollToEnd(activity, 9);
        assertEquals("u3", shown(activity).get(8));
    }

    private static SearchView search(EventDetailActivity activity) {
        // Expanding the menu item creates and shows the SearchView, which the test then types
        // into.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void searchShowsTheMatchingGuestsAndAnEmptyOneAllOfThem() {
        EventDetailActivity activity = openGuests("u2", "medforum");
        SearchView search = search(activity);
        // While search is open the tab strip is hidden.
        assertFalse(activity.findViewById(R.id.tab_layout).isShown());
        // The xhdpi qualifier makes the dimension differ from its dp value, so a wrong unit would
        // fail. The 0.5 px allowance covers rounding.
        assertEquals(activity.getResources().getDimension(R.dimen.guest_search_text_size),
                SearchViewUtil.findChildrenByClass(search, TextView.class).iterator().next().getTextSize(), 0.5f);

        search.setQuery("clinic", false);
        // The search results are expected only after the pending socket messages are delivered.
        deliverToSocket();
        waitFor(() -> shown(activity).equals(List.of("g1", "g2")));
        // A query with two spaces between the words still narrows the list to g2 alone.
        search.setQuery("city  clinic", false);
        deliverToSocket();
        waitFor(() -> shown(activity).equals(List.of("g2")));
        assertEquals("Fedor Ivanov", ((TextView) row(activity, 0).findViewById(R.id.personNameTextView)).getText().toString());

        // Typed quickly: the answer to the latest search replaces the earlier one.
        search.setQuery("clinic", false);
        // The two queries go out back to back before any delivery. Ending on g2 alone shows that
        // the later search's results win.
        search.setQuery("city  clinic", false);
        deliverToSocket();
        waitFor(() -> shown(activity).equals(List.of("g2")));

        search.setQuery("", false);
        // Clearing the query restores the first page at once, with no wait or delivery.
        assertEquals(List.of("u2", "u1", "u4", "g1", "g2", "g3"), shown(activity));
    }

    @Test
    public void tapOpensAChatWithAnotherGuestAndTheProfileForOneself() {
        EventDetailActivity activity = openGuests("u2", "medforum");
        // Row 1 is u1, another guest, so the tap opens a chat with that user.
        row(activity, 1).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1", chat.getStringExtra(ChatActivity.KEY_USER_ID));
        // The default of true means this check passes only if the intent explicitly carries false.
        assertFalse(chat.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, true));

        // Row 0 is u2, the signed-in user, so the tap opens the profile instead of a chat.
        row(activity, 0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminBansAndKicksAndTheGuestsLeaveTheList() {
        synchronized (sServer.data()) {
            // Colors in a form the parser rejects leave the rows in the default colors.
            EventRoutes.event(sServer, "techweek").getAsJsonObject("branding").addProperty("abBackground", "#fff");
            EventRoutes.event(sServer, "techweek").getAsJsonObject("branding").addProperty("abColor", "#fff");
        }
        // u1 is shown with ban controls on the other rows, which the test treats as techweek's
        // admin.
        EventDetailActivity activity = openGuests("u1", "techweek");
        assertEquals(List.of("u1", "u2", "u3"), shown(activity));
        // The ban button on the user's own row is present but invisible.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.ban).getVisibility());
        assertEquals(activity.getColor(R.color.white), ((TextView) row(activity, 1).findViewById(R.id.personNameTextView)).getCurrentTextColor());

        // With `/ban` refused, the confirmed ban fails. A network-error dialog follows, and the
        // list keeps all three guests.
        sServer.refuse("/ban");
        row(activity, 1).findViewById(R.id.ban).performClick();
        confirm(activity, R.string.are_you_sure_you_want_to_ban).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(activity, R.string.check_network_connection).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("u1", "u2", "u3"), shown(activity));
        sServer.accept("/ban");

        row(activity, 1).findViewById(R.id.ban).performClick();
        confirm(activity, R.string.are_you_sure_you_want_to_ban).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the stored event model and the adapter must drop u2 before the test goes on.
        waitFor(() -> !ids(AppStorage.getInstance().getEventDetailsModel().getGuestModelList()).contains("u2")
                && shown(activity).equals(List.of("u1", "u3")));
        synchronized (sServer.data()) {
            // The ban reached the server, which records u2 among techweek's banned users.
            assertTrue(EventRoutes.list(EventRoutes.event(sServer, "techweek"), "banned").contains(new JsonPrimitive("u2")));
        }

        // The shortened list asks for the page after u1 at once; when that request beats the socket's kick to the
        // server, the page brings u3 back. This test is about the kick, so the page load is refused here.
        sServer.refuse("/lp/guests/down");
        // After the ban, row 1 is u3.
        row(activity, 1).findViewById(R.id.kick_user_button).performClick();
        confirm(activity, R.string.are_you_sure_you_want_to_kick).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the kick through the socket. The kick, and the guest count that follows it,
        // arrive that way.
        deliverToSocket();
        // Only the user remains, and the toolbar count falls to 1 along with the list.
        waitFor(() -> toolbarGuests(activity).equals("Guests: 1") && shown(activity).equals(List.of("u1")));
    }

    /** With the socket down no guest update follows the ban, so clearing the search shows the list the screen keeps. */
    @Test
    public void aGuestBannedFromTheSearchResultsStaysOutOfTheList() {
        JsonArray guests;
        synchronized (sServer.data()) {
            // A deep copy of medforum's guests is kept so the server can be put back after the
            // ban, since the server outlives this test.
            guests = EventRoutes.list(EventRoutes.event(sServer, "medforum"), "guests").deepCopy();
        }
        EventDetailActivity activity = openGuests("u2", "medforum");
        SearchView search = search(activity);
        search.setQuery("clinic", false);
        deliverToSocket();
        waitFor(() -> shown(activity).equals(List.of("g1", "g2")));
        // From here on, no socket remains to deliver guest updates.
        mSocket.destroy();
        mSocket = null;

        row(activity, 1).findViewById(R.id.ban).performClick();
        confirm(activity, R.string.are_you_sure_you_want_to_ban).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 1 of the results "g1, g2" is g2, so the ban leaves only g1.
        waitFor(() -> shown(activity).equals(List.of("g1")));
        search.setQuery("", false);
        // The list is captured before the server is restored. The assertion is made only after the
        // restore, so a failing check cannot skip the cleanup.
        List<String> shown = shown(activity);
        synchronized (sServer.data()) {
            // `JsonObject.add` replaces the existing "guests" member with the saved copy.
            EventRoutes.event(sServer, "medforum").add("guests", guests);
            EventRoutes.list(EventRoutes.event(sServer, "medforum"), "banned").remove(new JsonPrimitive("g2"));
        }
        // The cleared search shows the kept first page without g2.
        assertEquals(List.of("u2", "u1", "u4", "g1", "g3"), shown);
    }

    /** A guest update (action "user") goes in before the guest named "before", or out when that one is not listed. */
    @Test
    public void guestUpdatesKeepTheUserAndPlaceOthersBeforeTheirNeighbour() {
        EventDetailActivity activity = openGuests("u2", "medforum");
        // A push for u2 without "before" leaves the user's own row first.
        push("u2", null, true);
        // g4 is not on the first page, so g5 stays out of the list.
        push("g5", "g4", true);
        // g2 moves from after g1 to before u4, giving u2, u1, g2, u4, g1, g3.
        push("g2", "u4", true);
        waitFor(() -> shown(activity).equals(List.of("u2", "u1", "g2", "u4", "g1", "g3")));

        // A guest without details ("current") takes a row that showed another guest.
        push("g3", "u1", false);
        // g3 goes before u1, and the row it left at the end is gone: u2, g3, u1, g2, u4, g1.
        waitFor(() -> shown(activity).equals(List.of("u2", "g3", "u1", "g2", "u4", "g1")));
        assertEquals("Galina Popova", ((TextView) row(activity, 1).findViewById(R.id.personNameTextView)).getText().toString());

        // An update during a search goes to the event's guests, which clearing the search shows.
        SearchView search = search(activity);
        search.setQuery("clinic", false);
        deliverToSocket();
        waitFor(() -> shown(activity).equals(List.of("g1", "g2")));
        // u4 goes before u1 in the stored guests (u2, g3, u4, u1, g2, g1), while the search still
        // shows g1, g2.
        push("u4", "u1", true);
        List<String> all = List.of("u2", "g3", "u4", "u1", "g2", "g1");
        waitFor(() -> ids(AppStorage.getInstance().getEventDetailsModel().getGuestModelList()).equals(all));
        search.setQuery("", false);
        waitFor(() -> shown(activity).equals(all));
    }

    /**
     * Builds a socket "user" message for medforum. Its guest object comes from the server's data
     * for that user. When `details` is false the "current" member is removed, and "before" is
     * added only when given.
     */
    private static void push(String userId, String before, boolean details) {
        JsonObject message = new JsonObject();
        message.addProperty("action", "user");
        message.addProperty("uid", userId);
        synchronized (sServer.data()) {
            // Reads the server's guest data under the same lock the server uses.
            message.add("guest", EventRoutes.guest(sServer, EventRoutes.event(sServer, "medforum"), userId));
        }
        if (!details) {
            message.getAsJsonObject("guest").remove("current");
        }
        if (before != null) {
            message.addProperty("before", before);
        }
        // Every push goes to medforum, the only event these tests push guests for.
        sServer.push("medforum", null, message);
    }
}
