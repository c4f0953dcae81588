/*
 * Checks where SplashScreenActivity sends the user at launch. With no extras it starts
 * MainActivity. With a chat push (the "event" and "chatID" extras) but no stored cookie it starts
 * nothing. In both cases the splash finishes itself.
 */
package ru.ellanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.ellanex.AppTestCase;

public class SplashScreenActivityTest extends AppTestCase {

    @Test
    public void withoutExtrasOpensMainActivityAndFinishes() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // getNextStartedActivity returns null when nothing was started, so a missing launch fails
        // here with a NullPointerException rather than an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatPushWithoutStoredCookieOpensNothing() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("event", "techweek")
                .putExtra("chatID", "c1");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
