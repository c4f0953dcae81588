/*
 * Robolectric tests for the QR login screen. scan() builds the reader, reads the BarcodeCallback
 * that the screen set on the ZXing BarcodeView, and delivers the same decoded result to it twice.
 * It then starts the event screen from the one intent the reader launched. The tests check what
 * the login stored in AppStorage for a known code and for an unknown one. A test may replace
 * RxJava's computation scheduler; tearDown resets it and destroys the event screen.
 */
package ru.ellanex.ui.qrreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.core.AppStorage;
import ru.ellanex.standin.StandInServer;
import ru.ellanex.ui.event.EventDetailActivity;

public class QRCodeReaderActivityTest extends StandInTestCase {

    /**
     * Set by scan() once the event screen is built, and destroyed in tearDown; it stays null if
     * scan fails earlier.
     */
    private ActivityController<EventDetailActivity> mEvent;

    @After
    public void tearDown() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        if (mEvent != null) {
            mEvent.destroy();
        }
    }

    /** The camera's decoder finds the code: it hands it to the callback the screen set on the barcode view. */
    private EventDetailActivity scan(String code) throws Exception {
        ActivityController<QRCodeReaderActivity> reader = Robolectric.buildActivity(QRCodeReaderActivity.class).setup();
        BarcodeView view = ((DecoratedBarcodeView) reader.get().findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The callback is read by reflection so that the result can be handed to it directly, with
        // no camera.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        BarcodeResult result = new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        ((BarcodeCallback) callback.get(view)).barcodeResult(result);
        ((BarcodeCallback) callback.get(view)).barcodeResult(result);

        assertTrue(reader.get().isFinishing());
        Intent event = shadowOf(reader.get()).getNextStartedActivity();
        assertNull(shadowOf(reader.get()).getNextStartedActivity());
        // The reader is taken through pause, stop and destroy before the event screen is built
        // from its intent.
        reader.pause().stop().destroy();
        mEvent = Robolectric.buildActivity(EventDetailActivity.class, event).setup();
        return mEvent.get();
    }

    private static String message(Dialog dialog) {
        // Returns null when there is no dialog, or when the dialog has no message view, so waitFor
        // can poll before any error appears.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void knownCodeStoresTheSessionAndOpensItsEvent() throws Exception {
        EventDetailActivity activity = scan("techweek-badge-u4");
        waitFor(() -> AppStorage.getInstance().getEventDetailsModel() != null);

        // The stored cookie's session belongs to u4 on the server, and the same cookie is saved in
        // prefs.
        assertEquals("u4", sServer.userOf(StandInServer.sessionOf(AppStorage.getInstance().getCookie())));
        assertEquals(AppStorage.getInstance().getCookie(), AppStorage.getInstance().getCookiePrefs());
        assertEquals("techweek", AppStorage.getInstance().getEventName());
        assertEquals("Tech Week", activity.getSupportActionBar().getTitle().toString());
        // The QR code is cleared once the login succeeds.
        assertNull(AppStorage.getInstance().getQr());
    }

    @Test
    public void unknownCodeShowsTheErrorAndStoresNothing() throws Exception {
        // The app retries a failed QR login five times over 66 s; this clock lets the waits pass at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        EventDetailActivity activity = scan("no-such-code");
        String error = activity.getString(R.string.check_network_connection);
        waitFor(() -> {
            // Each poll moves the test clock on by a minute, so every retry delay runs out within
            // a few polls.
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            return error.equals(message(ShadowDialog.getLatestDialog()));
        });

        // After the failed login no cookie, stored cookie or QR code is left behind.
        assertNull(AppStorage.getInstance().getCookie());
        assertNull(AppStorage.getInstance().getCookiePrefs());
        assertNull(AppStorage.getInstance().getQr());
    }
}
