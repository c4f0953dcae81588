/*
 * Robolectric tests for the tickets screen, which groups the server's events under Now and Soon
 * titles and offers a QR login button. @Before deep-copies the server's events array and @After
 * puts it back, so the edits made by setEventField and the refresh test do not carry over.
 * tearDown also re-accepts /events/ and destroys every controller a test built. start() returns
 * only after the first load has stopped refreshing. rows() and clickRow() read the laid-out
 * children, telling event rows from group titles by which text view they contain. The camera test
 * goes through Dexter's own permission screen.
 */
package ru.ellanex.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.login.LoginActivity;
import ru.ellanex.ui.qrreader.QRCodeReaderActivity;

@Config(qualifiers = "w360dp-h1000dp")
public class TicketActivityTest extends StandInTestCase {

    /**
     * Holds every controller a test builds, including Dexter's and a second TicketActivity, so
     * tearDown can destroy them all.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private JsonElement mEvents;

    @Before
    public void keepEvents() {
        synchronized (sServer.data()) {
            // The copy is taken under the lock before the test runs. tearDown's add replaces the
            // "events" member with this copy.
            mEvents = sServer.data().get("events").deepCopy();
        }
    }

    @After
    public void tearDown() {
        sServer.accept("/events/");
        for (ActivityController<?> controller : mControllers) {
            controller.destroy();
        }
        synchronized (sServer.data()) {
            sServer.data().add("events", mEvents);
        }
    }

    private TicketActivity start() {
        ActivityController<TicketActivity> controller = Robolectric.buildActivity(TicketActivity.class).setup();
        mControllers.add(controller);
        TicketActivity activity = controller.get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // The spinner going off marks the end of the first load, whether it succeeded or failed.
        waitFor(() -> !refresh.isRefreshing());
        return activity;
    }

    /** The shown rows: group titles and event names, top to bottom. */
    private static List<String> rows(TicketActivity activity) {
        RecyclerView list = activity.findViewById(R.id.ticketsRrecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.eventNameTextView);
            // Group title rows have no eventNameTextView, so the title's text view is read for
            // them instead.
            rows.add((name != null ? name : (TextView) row.findViewById(R.id.ticketGroupTitleTextView))
                    .getText().toString());
        }
        return rows;
    }

    private static void clickRow(TicketActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.ticketsRrecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.eventNameTextView);
            if (name != null && name.getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Only laid-out rows are searched, so a name that is scrolled off the screen also ends up
        // here.
        throw new AssertionError(text + " is not shown");
    }

    /**
     * Ends a pull past the threshold the way the layout does when its spinner animation ends (Robolectric
     * draws no frames, so the animation never does): it calls the listener set on it.
     */
    private static void pullToRefresh(TicketActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh))).onRefresh();
    }

    /**
     * Sets the key on every event whose name matches, under the server lock. Values are stored as
     * numbers, for example endIn 0.
     */
    private static void setEventField(String name, String key, long value) {
        synchronized (sServer.data()) {
            for (JsonElement event : sServer.data().getAsJsonArray("events")) {
                if (event.getAsJsonObject().get("name").getAsString().equals(name)) {
                    event.getAsJsonObject().addProperty(key, value);
                }
            }
        }
    }

    @Test
    public void showsNowAndSoonOpenedInStartOrderAndATapSignsInToThatEvent() {
        // An old QR code is stored first, so that the check below shows that tapping an event
        // clears it.
        AppStorage.getInstance().setQr("old-code");
        TicketActivity activity = start();

        // Running events come under "Now" in start order, and upcoming ones under "Soon".
        assertEquals(Arrays.asList("Now", "Med Forum", "Tech Week", "Design Day", "Online Meetup",
                "Soon", "Startup Fest"), rows(activity));

        clickRow(activity, "Tech Week");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity receives the event's key under "event_parcel_key".
        assertEquals("techweek", login.getStringExtra("event_parcel_key"));
        assertNull(AppStorage.getInstance().getQr());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshRebuildsTheGroupsFromTheServer() throws Exception {
        TicketActivity activity = start();
        JsonObject expo = new JsonObject();
        expo.addProperty("name", "expo");
        expo.addProperty("viewName", "Expo");
        // A start and an end that are both still ahead put Expo under Soon, where the expected
        // rows place it ahead of Startup Fest.
        expo.addProperty("startIn", 3_600_000L);
        expo.addProperty("endIn", 7_200_000L);
        synchronized (sServer.data()) {
            sServer.data().getAsJsonArray("events").add(expo);
        }
        // An endIn of 0 means medforum has ended, so it drops out of Now after the refresh.
        setEventField("medforum", "endIn", 0);

        pullToRefresh(activity);
        waitFor(() -> rows(activity).contains("Expo"));

        assertEquals(Arrays.asList("Now", "Tech Week", "Design Day", "Online Meetup",
                "Soon", "Expo", "Startup Fest"), rows(activity));
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        sServer.refuse("/events/");
        TicketActivity activity = start();
        // start() waits until refreshing stops, so the error dialog is already showing when it
        // returns.
        assertEquals(activity.getString(R.string.check_network_connection),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void qrButtonShowsOnlyWhenACurrentEventHasQrLanding() {
        // With the initial data the button shows. Moving qr_landing from techweek to startupfest,
        // which is listed under Soon, hides it, so only current events count.
        assertEquals(View.VISIBLE, start().findViewById(R.id.qr_code_login_button).getVisibility());

        setEventField("techweek", "qr_landing", 0);
        setEventField("startupfest", "qr_landing", 1);
        // The second start() builds a new activity that loads the edited events; the first one
        // stays in mControllers.
        assertEquals(View.GONE, start().findViewById(R.id.qr_code_login_button).getVisibility());
    }

    @Test
    public void qrButtonOpensTheReaderOnlyWithTheCamera() {
        TicketActivity activity = start();
        View qrButton = activity.findViewById(R.id.qr_code_login_button);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        qrButton.performClick();
        // Dexter asks through its own screen, which opens the OS's permission dialog; the user refuses there.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        ActivityController<DexterActivity> controller = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        mControllers.add(controller);
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // waitFor with a condition that is already true serves only to run the work queued on the
        // main thread, such as Dexter handling the refusal.
        waitFor(() -> true);
        assertTrue(controller.get().isFinishing());
        // The refusal starts no reader screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, the tap leads to QRCodeReaderActivity with no Dexter screen
        // checked in between.
        qrButton.performClick();
        waitFor(() -> true);
        assertEquals(QRCodeReaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
