/*
 * Robolectric test of the event screen's side menu, run against the shared server held by the base
 * test case. Detaching and reattaching the menu fragment rebuilds its view, and the drawer's event
 * rows must still show each event's participant count. The test then taps logout and removes the
 * fragment straight away. The logout must still finish: the cookie is cleared and the main screen
 * is started.
 */
package ru.ellanex.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.MainActivity;
import ru.ellanex.ui.event.EventDetailActivity;

public class MenuFragmentTest extends StandInTestCase {

    @Test
    public void menuShownAgainCountsVisitorsAndLogsOutAfterItIsRemoved() {
        EventDetailActivity activity = openEvent("u1", "techweek");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment menu = fragments.findFragmentById(R.id.menu_container);
        // Detach then attach, each with commitNow, tears down and recreates the fragment's view on
        // the same instance, so the counts checked below come from the second showing.
        fragments.beginTransaction().detach(menu).commitNow();
        fragments.beginTransaction().attach(menu).commitNow();

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        RecyclerView events = activity.findViewById(R.id.usersEventsRecyclerView);
        // The rows are bound asynchronously, so the loop waits until exactly three are laid out
        // before reading them.
        waitFor(() -> events.getChildCount() == 3);
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < events.getChildCount(); i++) {
            counts.add(((TextView) events.getChildAt(i).findViewById(R.id.tvVisitCount)).getText().toString());
        }
        assertEquals(List.of("3 participants", "8 participants", "2 participants"), counts);

        activity.findViewById(R.id.logout).performClick();
        // The fragment is gone before the logout answer is handled, so finishing the activity and
        // clearing the cookie must not depend on it.
        fragments.beginTransaction().remove(menu).commitNow();
        waitFor(activity::isFinishing);
        assertNull(AppStorage.getInstance().getCookie());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
