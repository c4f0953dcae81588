/*
 * Robolectric tests for the event picker. names() sees only the RecyclerView's laid-out children,
 * and the tall configured screen makes room for them. The tests check the live and soon tabs
 * against the server's events, the error dialog and empty view when /events/ is refused (also
 * after a pull to refresh), and that a live-tab answer arriving after a switch to the soon tab is
 * not shown there. tearDown re-accepts the route and destroys the activity that start() built.
 */
package ru.ellanex.ui.startevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.ui.event.EventDetailActivity;

@Config(qualifiers = "w360dp-h1000dp")
public class StartEventActivityTest extends StandInTestCase {

    /**
     * Set by start(); tearDown destroys it unconditionally, so every test must call start().
     */
    private ActivityController<StartEventActivity> mController;

    @After
    public void tearDown() {
        sServer.accept("/events/");
        mController.destroy();
    }

    private StartEventActivity start() {
        mController = Robolectric.buildActivity(StartEventActivity.class).setup();
        return mController.get();
    }

    private static List<String> names(StartEventActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.eventNameTextView)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsLiveAndSoonEventsAndATapOpensThatEvent() {
        StartEventActivity activity = start();
        waitFor(() -> !names(activity).isEmpty());
        // The first tab lists the currently running events in this order.
        assertEquals(Arrays.asList("Med Forum", "Tech Week", "Design Day", "Online Meetup"), names(activity));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).view.performClick();
        waitFor(() -> names(activity).equals(Collections.singletonList("Startup Fest")));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        // The extra carries the event's key, "startupfest", not its display name.
        assertEquals("startupfest", event.getStringExtra("event"));
        // The picker finishes itself once it has started the event screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheNetworkErrorAndTheEmptyViewAlsoOnAPull() throws Exception {
        sServer.refuse("/events/");
        StartEventActivity activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_network_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_empty_view).getVisibility());

        // A pull past the threshold shows the spinner and calls the layout's listener.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The listener is called directly because Robolectric draws no frames, so the layout's
        // spinner animation never ends and never calls it itself.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A new dialog shows that the pull reloaded and failed again; the spinner must then be
        // off.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aTabsLateAnswerDoesNotFillTheNextTab() throws Exception {
        StartEventActivity activity = start();
        // Sleeps while the main looper is idle and stops once it has queued work, which is the
        // live tab's answer waiting to be handled.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        // The live tab's answer waits on the main thread; the soon tab's, at the stand-in.
        synchronized (sServer.data()) {
            ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
            // Holding the server data lock stalls the server, so the soon tab's request cannot be
            // answered. idle() then runs the live tab's late answer, and the empty list shows that
            // it was dropped.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), names(activity));
        }
        // Once the lock is released, the soon tab's own answer arrives and fills the list.
        waitFor(() -> names(activity).equals(Collections.singletonList("Startup Fest")));
    }
}
