/*
 * Starts MainActivity against sServer and checks the city picker, the language picker, the yes and
 * no buttons and event pushes. Each test clicks views and reads the popups and started intents
 * that Robolectric records. The label shows the found city, GEO_CITY, unless a city is stored, and
 * the menu lists GEO_CITY first with the cities of current events after it. Most tests build their
 * screen into mController, which tearDown destroys; tearDown also lets /events/ through again
 * after a refusal.
 */
package ru.ellanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.login.LoginActivity;
import ru.ellanex.ui.ticket.TicketActivity;

public class MainActivityTest extends StandInTestCase {

    /**
     * The city the lookup finds in these tests. It leads the menu and is taken when no city is
     * stored.
     */
    private static final String GEO_CITY = "Санкт-Петербург";

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        // sServer lives for the whole class, so the refusal set by
        // failedEventListStillLooksUpTheCity is lifted here.
        sServer.accept("/events/");
        if (mController != null) {
            mController.destroy();
        }
    }

    private MainActivity start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    /** Opens the city menu and reads its items. */
    private static List<String> cityMenu(MainActivity activity) {
        // Clicking the location label shows the menu as a PopupWindow, which is read as
        // Robolectric's latest popup.
        activity.findViewById(R.id.tvCurrentLocation).performClick();
        return popupItems();
    }

    private static List<String> popupItems() {
        ListView list = popupList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        // Dismissing here keeps repeated calls, such as the polling waitFor in
        // storedCityWinsOverTheFoundOne, from leaving menus open.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return titles;
    }

    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Takes the list at android.R.id.list when the content has one; otherwise it searches the
        // content's view tree depth-first for the first ListView.
        return (ListView) popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list)
                : findList(popup.getContentView());
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * performItemClick with the row's own view and id runs the menu's item listener as a tap
     * would.
     */
    private static void pickPopupItem(String title) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(title + " is not in the menu");
    }

    @Test
    public void cityMenuHoldsCurrentEventCitiesAfterTheFoundCity() {
        MainActivity activity = start();
        TextView location = activity.findViewById(R.id.tvCurrentLocation);
        // The label fills in asynchronously, so the test waits for it before reading storage.
        waitFor(() -> GEO_CITY.equals(location.getText().toString()));

        assertEquals(GEO_CITY, AppStorage.getInstance().getCity());
        // The found city comes first, then the cities of current events.
        assertEquals(Arrays.asList(GEO_CITY, "Казань", "Москва"), cityMenu(activity));

        activity.findViewById(R.id.tvCurrentLocation).performClick();
        pickPopupItem("Москва");
        assertEquals("Москва", location.getText().toString());
        assertEquals("Москва", AppStorage.getInstance().getCity());
    }

    @Test
    public void storedCityWinsOverTheFoundOne() {
        AppStorage.getInstance().setCity("Казань");
        MainActivity activity = start();
        // Waits on the menu instead of the label, because the label keeps the stored city and
        // never shows GEO_CITY.
        waitFor(() -> cityMenu(activity).contains(GEO_CITY));

        assertEquals("Казань", ((TextView) activity.findViewById(R.id.tvCurrentLocation)).getText().toString());
        assertEquals("Казань", AppStorage.getInstance().getCity());
    }

    @Test
    public void failedEventListStillLooksUpTheCity() {
        // With the event list refused, the menu can hold only the found city.
        sServer.refuse("/events/");
        MainActivity activity = start();
        TextView location = activity.findViewById(R.id.tvCurrentLocation);
        waitFor(() -> GEO_CITY.equals(location.getText().toString()));

        assertEquals(Arrays.asList(GEO_CITY), cityMenu(activity));
    }

    @Test
    public void showsStoredLanguageAndPickingOneRestartsTheApp() {
        // The stored language code is upper case, while the label shows it in lower case.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("language_prefs_key", "DE").commit();
        MainActivity activity = start();
        TextView language = activity.findViewById(R.id.tvLanguage);
        assertEquals("de", language.getText().toString());

        language.performClick();
        // Reads the items without dismissing, because the next step picks an item from this same
        // menu.
        assertEquals(Arrays.asList("EN", "RU", "DE", "FR", "ES", "AR"), popupItemsKeepingMenu());
        pickPopupItem("RU");

        assertEquals("RU", PreferenceManager.getDefaultSharedPreferences(activity).getString("language_prefs_key", null));
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The default locale is process-wide; it is set back so later tests do not run in Russian.
        Locale.setDefault(Locale.US);
    }

    private static List<String> popupItemsKeepingMenu() {
        ListView list = popupList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    @Test
    public void yesAndNoOpenTicketsAndLoginAndTheirOkClosesTheScreen() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.yesBtn).performClick();
        ShadowActivity.IntentForResult tickets = shadow.getNextStartedActivityForResult();
        assertEquals(TicketActivity.class.getName(), tickets.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE_TICKETS, tickets.requestCode);
        // A cancelled ticket result leaves the screen open, while an OK from login below closes
        // it.
        shadow.receiveResult(tickets.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.noBtn).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("action_request_auth", login.intent.getAction());
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEventPushOpensItsEventAlsoWhenTheScreenRuns() {
        signIn("u1");
        // A push is an intent carrying the event name in the "event" extra.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("event", "techweek");
        mController = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertEquals("techweek", shadowOf(mController.get()).getNextStartedActivity().getStringExtra("event"));

        // newIntent delivers a second push to the already running screen, which must open that
        // event as well.
        mController.newIntent(new Intent(push).putExtra("event", "medforum"));
        assertEquals("medforum", shadowOf(mController.get()).getNextStartedActivity().getStringExtra("event"));
    }

    @Test
    public void loggedInUserGoesStraightToLogin() {
        // With the logged-in flag stored, the screen forwards to login at once and finishes.
        AppStorage.getInstance().setLoggedIn();
        MainActivity activity = start();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("action_request_auth", login.getAction());
        assertTrue(activity.isFinishing());
    }
}
