/*
 * Keeps one process-wide instance that splits state between memory and preferences. The event
 * model, online count, chat presets and sign-in clients live only in memory and are lost with the
 * process, while the preference-backed values survive restarts. The cookie is held in both places:
 * getCookie reads the in-memory copy, which stays null after a restart until applyCookieFromPrefs
 * copies the saved one in. logout is the only method here that clears the logged-in flag.
 */
package ru.ellanex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.gorbin.asne.core.SocialNetwork;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.eventdetails.EventDetailsModel;

/**
 * App-wide state: the loaded event and the session. The cookie, the logged-in flag, the city, the
 * push token, the event name and a scanned QR code are kept in the app's preferences.
 */
public class AppStorage {

    private static final String PREFS_NAME = "app_storage";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_CITY = "city";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_EVENT_NAME = "event_name";
    private static final String KEY_QR = "qr";

    private static AppStorage sInstance;

    private final SharedPreferences mPrefs;
    private EventDetailsModel mEventDetailsModel;
    private String mCookie;
    /**
     * Online count, kept only in memory; logout resets it to 0.
     */
    private int mOnlineCount;
    private List<String> mChatsPresets = new ArrayList<>();
    private GoogleSignInClient mGoogleSignInClient;
    private SocialNetwork mSocialNetwork;

    private AppStorage(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Built lazily on first use with the application context, so EllaNexApplication.onCreate must
     * have run first; synchronized keeps two threads from creating two instances.
     */
    public static synchronized AppStorage getInstance() {
        if (sInstance == null) {
            sInstance = new AppStorage(EllaNexApplication.getAppContext());
        }
        return sInstance;
    }

    public EventDetailsModel getEventDetailsModel() {
        return mEventDetailsModel;
    }

    public void setEventDetailsModel(EventDetailsModel eventDetailsModel) {
        mEventDetailsModel = eventDetailsModel;
    }

    public String getEventName() {
        // Null until setEventName has run, and again after logout.
        return mPrefs.getString(KEY_EVENT_NAME, null);
    }

    public void setEventName(String eventName) {
        mPrefs.edit().putString(KEY_EVENT_NAME, eventName).apply();
    }

    public String getCookie() {
        return mCookie;
    }

    /**
     * Sets the cookie of this session and keeps it for the next start.
     */
    public void setCookie(String cookie) {
        mCookie = cookie;
        // apply() writes to disk in the background, so the in-memory copy set above is what
        // getCookie sees at once.
        mPrefs.edit().putString(KEY_COOKIE, cookie).apply();
    }

    public String getCookiePrefs() {
        return mPrefs.getString(KEY_COOKIE, null);
    }

    /**
     * Call at start-up before anything reads getCookie; without it getCookie returns null even
     * when a cookie was saved.
     */
    public void applyCookieFromPrefs() {
        mCookie = getCookiePrefs();
    }

    public boolean isLoggedIn() {
        return mPrefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn() {
        mPrefs.edit().putBoolean(KEY_LOGGED_IN, true).apply();
    }

    public String getFCMToken() {
        return mPrefs.getString(KEY_FCM_TOKEN, null);
    }

    public void setFCMToken(String token) {
        mPrefs.edit().putString(KEY_FCM_TOKEN, token).apply();
    }

    public String getCity() {
        return mPrefs.getString(KEY_CITY, null);
    }

    public void setCity(String city) {
        mPrefs.edit().putString(KEY_CITY, city).apply();
    }

    public String getQr() {
        return mPrefs.getString(KEY_QR, null);
    }

    public void setQr(String qr) {
        mPrefs.edit().putString(KEY_QR, qr).apply();
    }

    public void clearQr() {
        mPrefs.edit().remove(KEY_QR).apply();
    }

    public List<String> getChatsPresets() {
        return mChatsPresets;
    }

    public void setChatsPresets(List<String> chatsPresets) {
        // A null list is replaced by an empty one, so getChatsPresets never returns null.
        mChatsPresets = chatsPresets != null ? chatsPresets : new ArrayList<>();
    }

    public int getOnlineCount() {
        return mOnlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        mOnlineCount = onlineCount;
    }

    public void setGoogleSignInClient(GoogleSignInClient googleSignInClient) {
        mGoogleSignInClient = googleSignInClient;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        mSocialNetwork = socialNetwork;
    }

    /**
     * Ends the session: signs out of the social networks used for the login and forgets the
     * cookie, the event and the logged-in flag.
     */
    public void logout(Context context) {
        // Each sign-in client is signed out only if one was set, then dropped so a second logout
        // does nothing for it.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
            mGoogleSignInClient = null;
        }
        if (mSocialNetwork != null) {
            mSocialNetwork.logout();
            mSocialNetwork = null;
        }
        mCookie = null;
        mEventDetailsModel = null;
        mOnlineCount = 0;
        mChatsPresets = new ArrayList<>();
        // City and FCM token are not removed, so they carry over to the next login.
        mPrefs.edit()
                .remove(KEY_COOKIE)
                .remove(KEY_LOGGED_IN)
                .remove(KEY_EVENT_NAME)
                .remove(KEY_QR)
                .apply();
    }
}
