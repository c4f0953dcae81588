/*
 * Robolectric tests drive LoginActivity through each social network's sign-in against the shared
 * test server sServer, whose JSON data (users, events) the tests read only while holding a lock on
 * that data object. Helpers start the activity, make an SDK screen hand a result back to a button
 * click, and find the server user made for a provider and social id. Assertion helpers then check
 * the stored session, the next started activity or the error dialog. The @After method calls
 * accept on /auth/freebit and clears the Facebook SDK token, because some tests call refuse on
 * that route or install a current AccessToken.
 */
package ru.ellanex.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Map;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.UserLoginModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.standin.SocialRoutes;
import ru.ellanex.standin.StandInServer;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.startevent.StartEventActivity;

public class LoginActivityTest extends StandInTestCase {

    @After
    public void acceptSignIns() {
        sServer.accept("/auth/freebit");
        AccessToken.setCurrentAccessToken(null);
    }

    private static LoginActivity start(Intent intent) {
        // setup() runs the activity through creation and resume, so the fragment and its buttons
        // exist before a test clicks them.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginFragment loginFragment(LoginActivity activity) {
        // The cast fails with ClassCastException if R.id.container holds another fragment type,
        // and the result is null if it holds none.
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A network's SDK screen, opened by the button, hands back its token. */
    private static void signInWith(LoginActivity activity, int button, Intent result) {
        activity.findViewById(button).performClick();
        // The click must have started the SDK's activity; getNextStartedActivity takes it off the
        // queue, and receiveResult returns RESULT_OK with the given extras as if that screen had
        // finished.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
    }

    /** VK's sign-in screen answers with the user; the VK stand-in then answers users.get from it. */
    private static void signInWithVk(LoginActivity activity, long userId, String firstName) {
        signInWith(activity, R.id.vk_login_button, new Intent()
                .putExtra("access_token", "vk-token").putExtra("user_id", userId)
                .putExtra("first_name", firstName).putExtra("photo_200", "https://vk.example/" + userId + ".jpg"));
    }

    /** The id of the server's user with this sign-in, and the user's record. */
    private static Map.Entry<String, JsonElement> serverUser(String provider, String socialId) {
        // Other code locking the same object cannot interleave with the scan, and the deepCopy
        // lets the caller read the record after the lock is released.
        synchronized (sServer.data()) {
            for (Map.Entry<String, JsonElement> user : sServer.data().getAsJsonObject("users").entrySet()) {
                JsonObject known = user.getValue().getAsJsonObject();
                // Users without a provider are skipped; a user that has one must also have
                // socialId, or getAsString is called on null and throws.
                if (known.has("provider") && known.get("provider").getAsString().equals(provider)
                        && known.get("socialId").getAsString().equals(socialId)) {
                    return new AbstractMap.SimpleEntry<>(user.getKey(), known.deepCopy());
                }
            }
            // Callers use the result without a check, so a missing user fails the test with
            // NullPointerException.
            return null;
        }
    }

    @Test
    public void vkSignInStoresTheSessionAndOpensTheUsersEvent() {
        LoginActivity activity = start(null);
        signInWithVk(activity, 1001, "Anna");
        // Sign-in runs asynchronously and ends by finishing the activity, so the started activity
        // and stored session are checked only after that.
        waitFor(activity::isFinishing);

        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("techweek", event.getStringExtra("event"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppStorage.getInstance().isLoggedIn());
        // The session id comes from the cookies the app stored, and the server must map it to u1.
        String session = StandInServer.sessionOf(AppStorage.getInstance().getCookiePrefs());
        assertEquals("u1", sServer.userOf(session));
        assertEquals("https://vk.example/1001.jpg", serverUser("vk", "1001").getValue().getAsJsonObject().get("avatar").getAsString());
    }

    /** The network's account became the server's user of that sign-in, whose session the app keeps; returns its id. */
    private static String assertSignedIn(LoginActivity activity, String provider, String socialId, String name) {
        // Waits before any check, for the same reason as in the VK test.
        waitFor(activity::isFinishing);
        assertTrue(AppStorage.getInstance().isLoggedIn());
        Map.Entry<String, JsonElement> user = serverUser(provider, socialId);
        assertEquals(name, user.getValue().getAsJsonObject().get("name").getAsString());
        // Compared by key: the user behind the app's session cookie must be exactly the one found
        // for this provider and social id.
        assertEquals(user.getKey(), sServer.userOf(StandInServer.sessionOf(AppStorage.getInstance().getCookiePrefs())));
        return user.getKey();
    }

    private static void assertPicksAnEvent(LoginActivity activity) {
        assertEquals(StartEventActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookSignInAsksGraphForTheUserAndOpensTheirEvent() {
        // The SDK holds the token of an earlier sign-in, so the button goes straight to Graph's "me".
        AccessToken.setCurrentAccessToken(facebookToken(SocialRoutes.issueToken(sServer, "fb", "2002")));
        LoginActivity activity = start(null);
        activity.findViewById(R.id.facebook_login_button).performClick();

        // Both the user id u2 and the event medforum come from the server's data for fb account
        // 2002.
        assertEquals("u2", assertSignedIn(activity, "fb", "2002", "Boris Petrov"));
        assertEquals("medforum", shadowOf(activity).getNextStartedActivity().getStringExtra("event"));
    }

    @Test
    public void odnoklassnikiSignsUpANewUserWhoPicksAnEventAndOpensIt() {
        LoginActivity activity = start(null);
        // The token is issued by SocialRoutes for provider ok and id 5005, the same pair that
        // assertSignedIn looks up next.
        signInWith(activity, R.id.ok_login_button, new Intent()
                .putExtra("access_token", SocialRoutes.issueToken(sServer, "ok", "5005")).putExtra("session_secret_key", "s"));
        String userId = assertSignedIn(activity, "ok", "5005", "Olga Titova");
        assertPicksAnEvent(activity);

        // Opening the event screen afterwards shows that the stored session serves later requests
        // as the newly created user.
        start(EventDetailActivity.class, EventDetailActivity.newIntent(activity, "techweek", ""));
        waitFor(() -> AppStorage.getInstance().getEventDetailsModel() != null);
        assertEquals(userId, AppStorage.getInstance().getEventDetailsModel().getUserModel().getId());
    }

    @Test
    public void yandexSignInSignsUpTheUserOfItsToken() {
        LoginActivity activity = start(null);
        // The Yandex SDK's result carries a YandexAuthToken under its EXTRA_TOKEN key, here with a
        // lifetime of 3600.
        signInWith(activity, R.id.yandex_login_button, new Intent().putExtra("com.yandex.authsdk.EXTRA_TOKEN",
                new YandexAuthToken(SocialRoutes.issueToken(sServer, "ya", "6006"), 3600)));
        assertSignedIn(activity, "ya", "6006", "Yuri Volkov");
        assertPicksAnEvent(activity);
    }

    @Test
    public void twitterSignInVerifiesTheSessionsUser() {
        LoginActivity activity = start(null);
        signInWith(activity, R.id.twitter_login_button,
                new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, SocialRoutes.issueToken(sServer, "tw", "7007")));
        String userId = assertSignedIn(activity, "tw", "7007", "Timur Zaitsev");
        assertPicksAnEvent(activity);
        // EventRoutes.user reads the server data, hence the lock; the profile link must come from
        // the Twitter account the token verified.
        synchronized (sServer.data()) {
            assertEquals("https://twitter.com/timurz", EventRoutes.user(sServer, userId).get("link").getAsString());
        }
    }

    @Test
    public void refusedNetworkTokensSignNobodyIn() {
        // User count before any attempt; the last check proves no refused token created a user.
        int users;
        synchronized (sServer.data()) {
            users = sServer.data().getAsJsonObject("users").size();
        }
        // An expired token makes the click go straight to Graph, whose refusal opens the error
        // dialog.
        AccessToken.setCurrentAccessToken(facebookToken("expired"));
        LoginActivity activity = start(null);
        activity.findViewById(R.id.facebook_login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNothingStored(activity);
        // Later waits compare against this dialog, so only a newer dialog counts as the next
        // error.
        Dialog facebook = ShadowDialog.getLatestDialog();
        signInWith(activity, R.id.yandex_login_button,
                new Intent().putExtra("com.yandex.authsdk.EXTRA_TOKEN", new YandexAuthToken("expired", 3600)));
        signInWith(activity, R.id.twitter_login_button, new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "expired"));
        // Facebook's refusal shows the error, Yandex and Twitter only log theirs; Odnoklassniki's error answer goes
        // on to a sign-in without a user, which the server refuses.
        waitFor(() -> ShadowLog.getLogsForTag("LoginFragment").stream()
                .filter(log -> log.msg.contains("called with: ")).count() >= 2);
        signInWith(activity, R.id.ok_login_button, new Intent().putExtra("access_token", "expired"));
        // Passes once a dialog other than Facebook's shows, that is, the server's refusal of the
        // Odnoklassniki sign-in.
        waitFor(() -> ShadowDialog.getLatestDialog() != facebook);
        assertNothingStored(activity);
        synchronized (sServer.data()) {
            assertEquals(users, sServer.data().getAsJsonObject("users").size());
        }
    }

    @Test
    public void signInErrorsOfTheSdksShowTheError() throws Exception {
        LoginActivity activity = start(null);
        // The Yandex SDK's error extra carries a connection error, which must end in the same
        // network error dialog.
        signInWith(activity, R.id.yandex_login_button, new Intent().putExtra("com.yandex.authsdk.EXTRA_ERROR",
                new YandexAuthException(YandexAuthException.CONNECTION_ERROR)));
        assertNothingStored(activity);
        Dialog yandex = ShadowDialog.getLatestDialog();

        // Facebook's login screen hands back an error result for the request it was started with.
        activity.findViewById(R.id.facebook_login_button).performClick();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // The request is read back from the intent that started Facebook's screen, so the error
        // result answers that very request.
        Parcelable request = screen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createErrorResult is looked up by reflection with the request's runtime class and made
        // accessible; invoke gets null as receiver because the method is static, and null as its
        // third argument.
        Method error = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createErrorResult", request.getClass(), String.class, String.class);
        error.setAccessible(true);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(
                "com.facebook.LoginFragment:Result", (Parcelable) error.invoke(null, request, "net::ERR_INTERNET_DISCONNECTED", null)));
        // Passes once a dialog other than the Yandex one shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != yandex);
        assertNothingStored(activity);
    }

    private static AccessToken facebookToken(String token) {
        // User id 2002 is the fb account that the Facebook test expects as server user u2; the
        // permission, source and time fields are left null.
        return new AccessToken(token, FacebookSdk.getApplicationId(), "2002", null, null, null, null, null, null, null);
    }

    @Test
    public void refusedSignInShowsTheErrorAndStoresNothing() {
        // The screen still holds (mRandomStr) a random string whose session the server no longer knows.
        LoginActivity stale = start(null);
        loginFragment(stale).setMRandomStr$ellanex("handedOutBeforeARestart");
        // Calling onLoginSucces directly skips the SDK screens and signs in with the stale string,
        // which the server rejects.
        loginFragment(stale).onLoginSucces(new UserLoginModel(UserLoginModel.SOCIAL.fb, "2002", "Boris",
                null, null, ""));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNothingStored(stale);

        // With /auth/freebit refused, even a valid VK sign-in must fail; acceptSignIns restores
        // the route after the test.
        sServer.refuse("/auth/freebit");
        // Kept so that the wait below passes only on the second error dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        LoginActivity refused = start(null);
        signInWithVk(refused, 1001, "Anna");
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertNothingStored(refused);
    }

    private static void assertNothingStored(LoginActivity activity) {
        // Reads the newest dialog, so callers first wait for the dialog they expect, or an older
        // one would be checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.check_network_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppStorage.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The activity stays open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheServersUserAndEventCounts() {
        LoginActivity activity = start(null);
        TextView counter = activity.findViewById(R.id.facebook_counter_text_view);
        // The counter turns visible only once the server's counts have arrived, so its text is
        // compared after that.
        waitFor(() -> counter.getVisibility() == View.VISIBLE);

        int users;
        int events;
        synchronized (sServer.data()) {
            users = sServer.data().getAsJsonObject("users").size();
            events = sServer.data().getAsJsonArray("events").size();
        }
        // The format takes users then events, so with 3 users and 2 events those numbers fill
        // facebook_counter's two placeholders in that order.
        assertEquals(activity.getString(R.string.facebook_counter, users, events), counter.getText().toString());
    }

    @Test
    public void signedInUserGoesStraightToTheStoredOrPassedEvent() {
        // With the logged-in flag and a stored event set before start, setup already starts the
        // event screen and finishes, so neither check needs a wait.
        AppStorage.getInstance().setLoggedIn();
        AppStorage.getInstance().setEventName("medforum");

        LoginActivity stored = start(null);
        assertEquals("medforum", shadowOf(stored).getNextStartedActivity().getStringExtra("event"));
        assertTrue(stored.isFinishing());

        // The event_parcel_key extra wins over the stored medforum.
        LoginActivity passed = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("event_parcel_key", "designday"));
        Intent event = shadowOf(passed).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("designday", event.getStringExtra("event"));
        assertTrue(passed.isFinishing());
    }

    @Test
    public void eachServedSdkOpensItsSignInScreen() {
        LoginActivity activity = start(null);
        // Buttons and expected screen classes pair by index; Twitter and VK are not in the list.
        int[] buttons = {R.id.facebook_login_button, R.id.google_login_button, R.id.yandex_login_button,
                R.id.ok_login_button};
        String[] screens = {"com.facebook.FacebookActivity",
                "com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                "com.yandex.authsdk.internal.AuthSdkActivity", "ru.ok.android.sdk.OkAuthActivity"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each call takes that click's start off the queue, so every pass sees only the screen
            // its own button opened.
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivityForResult().intent
                    .getComponent().getClassName());
        }
    }
}
