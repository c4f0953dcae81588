package ru.ellanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app the way the launcher does: the manifest's launcher activity through the real
 * Application class, against the server stand-in, following the screens it opens. Run by README's
 * start command; not part of the test run.
 */
public class StartApp extends StandInTestCase {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> next = activityClass(intent);
            System.out.println("Starting " + next.getSimpleName());
            screen = Robolectric.buildActivity(next, intent).setup().get();
            waitFor(() -> true);
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("The app reached " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finishing)" : ""));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
