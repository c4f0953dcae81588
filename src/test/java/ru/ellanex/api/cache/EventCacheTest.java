/*
 * Drives EllaNexEventCacheTransformer with Singles that either succeed with a parsed event or
 * fail, for the event name set before each test. A success passes on and is cached, a later
 * failure is answered from the cache, and a failure with an empty cache keeps its own error.
 * Parsing goes through ApiClient's Gson. Poll answers may come as a string holding JSON objects or
 * as a list of strings, but a list mixing both shapes fails.
 */
package ru.ellanex.api.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;

import io.reactivex.Single;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import ru.ellanex.AppTestCase;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.EventDetailsModel;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.core.AppStorage;

/** An event as the server sends it, cached by EllaNexEventCacheTransformer and read back when a later load fails. */
public class EventCacheTest extends AppTestCase {

    /**
     * The poll answers here are a string of JSON objects with an "en" key; the cached copy must
     * still read them back through getRu as Workshops and Talks.
     */
    private static final String EVENT = "{\"messages\": {\"data\": ["
            + "{\"id\": \"l9\", \"type\": \"poll\", \"sid\": \"v2\", \"ts\": 2, \"message\": \"{\\\"en\\\": \\\"More of?\\\"}\","
            + " \"answers\": \"[{\\\"en\\\": \\\"Workshops\\\"}, {\\\"en\\\": \\\"Talks\\\"}]\"},"
            + "{\"id\": \"l7\", \"type\": \"alarm\", \"ts\": 1, \"message\": \"The keynote starts\"}]},"
            + "\"allPoll\": {\"v2\": {\"question\": \"Which track next?\", \"answers\": [\"AI\", \"Cloud\"]}}}";

    @Before
    public void enterEvent() {
        AppStorage.getInstance().setEventName("techweek");
    }

    private static EventDetailsModel parse(String json) {
        return ApiClient.createGson().fromJson(json, EventDetailsModel.class);
    }

    private static EventDetailsModel load(Single<EventDetailsModel> answer) {
        // blockingGet rethrows a checked error wrapped in a RuntimeException, which the third test
        // unwraps with getCause.
        return answer.compose(new EllaNexEventCacheTransformer()).blockingGet();
    }

    @Test
    public void aFailedLoadShowsTheCachedEventAsItCame() throws Exception {
        EventDetailsModel fresh = parse(EVENT);
        load(Single.just(fresh));
        EventDetailsModel cached = load(Single.error(new IOException("offline")));

        List<LiveItemModel> live = cached.getLiveExtendedModel().getLiveItemModelList();
        assertEquals("Workshops", live.get(0).getPoolAnswers().get(0).getRu());
        assertEquals("Talks", live.get(0).getPoolAnswers().get(1).getRu());
        assertEquals(fresh.getLiveExtendedModel().getLiveItemModelList().get(1), live.get(1));
        assertEquals("Which track next?", cached.getPoolModelMap().get("v2").getQuestion());
        // The cache lives under the app's cache directory at <event>/<event>. After loading, that
        // file must not still be held open.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "techweek/techweek");
        assertFalse(isOpen(file));
    }

    @Test
    public void answersAsAListAreCachedAndTheFreshEventPassesOn() {
        EventDetailsModel fresh = parse("{\"messages\": {\"data\": [{\"id\": \"l1\", \"type\": \"poll\", \"ts\": 1,"
                + " \"message\": \"{}\", \"answers\": [\"Yes\", \"No\"]}]}}");
        // assertSame: on success the transformer hands on the very object it received, not a
        // cached copy.
        assertSame(fresh, load(Single.just(fresh)));
        assertEquals("No", fresh.getLiveExtendedModel().getLiveItemModelList().get(0).getPoolAnswers().get(1).getRu());
    }

    @Test
    public void aFailedLoadWithNothingCachedKeepsItsError() {
        IOException offline = new IOException("offline");
        assertSame(offline, assertThrows(RuntimeException.class, () -> load(Single.error(offline))).getCause());
    }

    @Test
    public void answersOfMixedShapesFailWithTheirOwnError() {
        // One object and one plain string in the same answers list must fail parsing outright
        // rather than yield a partial list.
        assertThrows(JsonSyntaxException.class,
                () -> parse("{\"allPoll\": {\"v1\": {\"answers\": [{\"en\": \"AI\"}, \"Cloud\"]}}}"));
    }

    /**
     * Works on Linux only. Each entry in /proc/self/fd is a symlink to what that descriptor holds
     * open, so the file counts as open when any link resolves to its real path.
     */
    private static boolean isOpen(File file) throws IOException {
        Path target = file.toPath().toRealPath();
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    if (Files.readSymbolicLink(descriptor).equals(target)) {
                        return true;
                    }
                } catch (IOException gone) {
                    // the directory's own descriptor closes while it is read
                }
            }
        }
        return false;
    }
}
