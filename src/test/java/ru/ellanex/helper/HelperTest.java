/*
 * Makes three unrelated checks of helper code under Robolectric. They cover the default locale
 * chosen for an unsupported device language, DateUtils' relative label under a non-UTC default
 * zone, and RecyclerViewWithEmptyView's empty view when adapters are swapped.
 */
package ru.ellanex.helper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.TimeZone;

import ru.ellanex.AppTestCase;

public class HelperTest extends AppTestCase {

    @Test
    @Config(qualifiers = "it")
    public void aDeviceInAnUnsupportedLanguageStartsTheAppInEnglish() {
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void relativeLabelsFollowTheClockOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by every later test in the JVM, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        try {
            // 150 minutes ago must read as whole hours, 2 hr., whatever the zone's offset.
            assertEquals("2 hr. ago", DateUtils.getRelativeDaysString(System.currentTimeMillis() - 150 * 60_000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anAdapterSetAgainDrivesTheEmptyView() {
        RecyclerViewWithEmptyView list = new RecyclerViewWithEmptyView(RuntimeEnvironment.getApplication());
        View empty = new View(RuntimeEnvironment.getApplication());
        list.setEmptyView(empty);
        RecyclerView.Adapter<?> none = items(0);
        list.setAdapter(none);
        list.setAdapter(items(2));
        assertEquals(View.GONE, empty.getVisibility());
        // The same zero-item adapter set again must show the empty view again rather than keep the
        // state of the two-item adapter.
        list.setAdapter(none);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> items(int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }
}
