/*
 * Tests the live feed of the event techweek: what each kind of item opens, how votes and
 * presentations follow server changes, and which dialogs survive a screen recreation. `open` signs
 * in, scrolls the feed until l2 has loaded and connects the socket. `recreate` destroys a screen
 * and rebuilds it from a Bundle round-tripped through a Parcel, swapping its controller in
 * `mControllers`. `mActivity` and `mFeed` are reassigned on each recreation, and the row, dialog
 * and feed helpers all read them. Server data is changed through `LiveRoutes` or read and edited
 * under the lock on `sServer.data()`.
 */
package ru.ellanex.ui.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.api.websocket.core.WebSocketService;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.standin.LiveRoutes;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.livedialog.AlarmFragmentDialog;
import ru.ellanex.ui.event.livedialog.CloudVoteDialogFragment;
import ru.ellanex.ui.event.livedialog.PoolFragmentDialog;
import ru.ellanex.ui.event.livedialog.PrezFragmentDialog;
import ru.ellanex.ui.event.livedialog.VoteFragmentDialog;
import ru.ellanex.ui.event.livedialog.twitter.TweetFragmentDialog;
import ru.ellanex.ui.event.presentations.MainPresentationViewActivity;
import ru.ellanex.ui.event.presentations.PrezViewActivity;
import ru.ellanex.ui.event.videos.VideosActivity;

/** The live feed's items of the event "techweek" and what they open, against the stand-in. */
public class LiveFeedTest extends StandInTestCase {

    /**
     * Replaced by `open` and by `recreateEvent`, so helpers always reach the current screen's
     * fragment manager.
     */
    private EventDetailActivity mActivity;
    /**
     * Fetched again by `loaded` after every recreation, because the old view belongs to the
     * destroyed screen.
     */
    private RecyclerView mFeed;

    /** Signs the user in, opens techweek with its whole feed and runs the socket service as the OS would. */
    private void open(String userId) {
        // The order matters: the feed must be fully loaded before the socket starts, because the
        // tests' first rows depend on it.
        mActivity = openEvent(userId, "techweek");
        loaded();
        connectSocket("techweek", userId);
    }

    private void loaded() {
        mFeed = mActivity.findViewById(R.id.live_recycler_view);
        waitFor(() -> {
            // Each attempt scrolls far down so later items load. The feed counts as loaded once l2
            // is among the adapter's items.
            mFeed.scrollBy(0, 10_000);
            return liveIds().contains("l2");
        });
    }

    /** The system recreates a screen (a rotation, or a return to the app after its process ended) from its saved state. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T recreate(T activity) {
        ActivityController<T> old = null;
        // Finds the controller that built this activity. If none matches, `old` stays null and the
        // teardown below throws.
        for (ActivityController<?> controller : mControllers) {
            if (controller.get() == activity) {
                old = (ActivityController<T>) controller;
            }
        }
        // The old controller is dropped from `mControllers` before it is destroyed, and the new
        // one is added after setup, so the list tracks only the live screen.
        mControllers.remove(old);
        Bundle state = new Bundle();
        // The calls follow the order the system uses when it tears down a screen, and the state is
        // saved before destroy.
        old.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back forces every saved value to be
        // parcelable, as it must be when the process ends.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reads with the activity's class loader so the app's own parcelable classes can be
        // rebuilt.
        Bundle restored = parcel.readBundle(activity.getClassLoader());
        parcel.recycle();
        // The new screen gets the old intent, and `setup` runs create, start, restore of the given
        // state, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) activity.getClass(), old.getIntent()).setup(restored);
        mControllers.add(controller);
        return controller.get();
    }

    private void recreateEvent() {
        mActivity = recreate(mActivity);
        loaded();
    }

    /**
     * Waits for the dialog first so it is part of the saved state. It then waits again for the
     * restored copy on the new screen and returns that copy, not the old instance.
     */
    private <T extends DialogFragment> T recreateWith(String tag, Class<T> type) {
        dialog(tag, type);
        recreateEvent();
        return dialog(tag, type);
    }

    /** An organiser closes a poll on the server; the app hears of it only later. */
    private static void closeOnServer(String vtid) {
        // Marks the poll inactive on the server without any push, so the app's open vote does not
        // know of it yet.
        synchronized (sServer.data()) {
            EventRoutes.map(EventRoutes.event(sServer, "techweek"), "polls").getAsJsonObject(vtid).addProperty("isActive", false);
        }
    }

    private static void addVoting(String vtid, String type, boolean multi) {
        // Every added voting asks "Lunch?" with two answers, Soup and Salad. `type` picks the
        // kind, and the tests pass "poll" and "cloud".
        LiveRoutes.addVoting(sServer, "techweek", vtid, JsonParser.parseString("{\"question\": {\"en\": \"Lunch?\"},"
                + " \"answers\": [{\"en\": \"Soup\"}, {\"en\": \"Salad\"}], \"type\": \"" + type + "\", \"multi\": " + multi
                + ", \"count\": 1}").getAsJsonObject());
    }

    /** Runs the main looper long enough for a request to the stand-in to be answered. */
    private static void answered() {
        // Counts 1.5 s of wall-clock time while `waitFor` keeps the looper running.
        long end = System.nanoTime() + 1_500_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    private LiveRecyclerAdapter feed() {
        return (LiveRecyclerAdapter) mFeed.getAdapter();
    }

    private List<String> liveIds() {
        List<String> ids = new ArrayList<>();
        for (LiveItemModel item : feed().getItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The feed row at a position, laid out on screen. */
    private View row(int position) {
        mFeed.scrollToPosition(position);
        // Waits until layout has settled and the holder exists, since a scroll request alone does
        // not lay out the row.
        waitFor(() -> !mFeed.isLayoutRequested() && !mFeed.hasPendingAdapterUpdates()
                && mFeed.findViewHolderForAdapterPosition(position) != null);
        return mFeed.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String liveId) {
        // The adapter may hold more rows than live items, and those extra rows are taken to come
        // first. For example, 12 rows and 10 items put the item at index 3 at position 12 − 10 + 3
        // = 5.
        return row(feed().getItemCount() - feed().getItems().size() + liveIds().indexOf(liveId));
    }

    private <T extends DialogFragment> T dialog(String tag, Class<T> type) {
        // Requires the fragment to be resumed, not just added, so its view is ready for the
        // caller.
        waitFor(() -> type.isInstance(mActivity.getSupportFragmentManager().findFragmentByTag(tag))
                && mActivity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return type.cast(mActivity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Each call consumes one started intent, so calls must follow the order in which screens
        // were opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> results(View poll) {
        ViewGroup answers = poll.findViewById(R.id.poolContainer);
        List<String> results = new ArrayList<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            // Collects each answer's result text, in the order the answers appear.
            results.add(((TextView) answers.getChildAt(i).findViewById(R.id.vote_result)).getText().toString());
        }
        return results;
    }

    private static JsonObject poll(String vtid) {
        synchronized (sServer.data()) {
            // Returns a deep copy, so the caller can inspect the poll after the lock is released.
            return EventRoutes.map(EventRoutes.event(sServer, "techweek"), "polls").getAsJsonObject(vtid).deepCopy();
        }
    }

    @Test
    public void pollOpensTheVoteAndTheVotePushRedrawsTheResults() throws Exception {
        open("u1");
        // Before u1 votes, the first answer has 0% of the votes.
        assertEquals(List.of("0%", "100%"), results(row("l6")));

        row("l6").performClick();
        VoteFragmentDialog vote = dialog("VoteDialog", VoteFragmentDialog.class);
        ViewGroup answers = vote.getView().findViewById(R.id.voteContainer);
        TextView first = answers.getChildAt(0).findViewById(R.id.voteItem);
        assertEquals("AI", first.getText().toString());
        first.performClick();
        // u1's vote for the first answer gives 1 of 3 votes, shown as 33%, and 2 of 3, shown as
        // 67%. The server stores the vote as the index list [0].
        waitFor(() -> results(row("l6")).equals(List.of("33%", "67%")));
        assertEquals("[0]", poll("v1").getAsJsonObject("votes").get("u1").toString());
        waitFor(() -> {
            // The vote dialog closes some time after the vote, so the looper is advanced in 100 ms
            // steps until it is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !vote.isAdded();
        });

        // Having voted, u1 now gets the results dialog instead of the vote.
        row("l6").performClick();
        PoolFragmentDialog pool = dialog("PoolDialog", PoolFragmentDialog.class);
        assertEquals(List.of("33%", "67%"), results(pool.getView()));
        // A second session signed in as u3 votes over plain HTTP, as another device would.
        String otherDevice = sServer.signIn(sServer.newSession(), "u3");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://service.example/voting").header("Cookie", otherDevice)
                .post(RequestBody.create(MediaType.get("application/json"), "{\"vtid\":\"v1\",\"vote\":\"0\",\"event\":\"techweek\"}"))
                .build()).execute()) {
            assertEquals(200, response.code());
        }
        // u3's vote makes it 2 of 3 (67%) against 1 of 3 (33%), and the open results dialog
        // redraws without being reopened.
        waitFor(() -> results(pool.getView()).equals(List.of("67%", "33%")));
    }

    @Test
    public void multiAndCloudPollsOpenTheirOwnVotes() {
        open("u1");
        // The multi-choice poll l9 shows raw counts rather than percentages.
        assertEquals(List.of("1", "1", "0"), results(row("l9")));
        row("l9").performClick();
        VoteFragmentDialog multi = dialog("VoteDialog", VoteFragmentDialog.class);
        ViewGroup answers = multi.getView().findViewById(R.id.voteContainer);
        View voteButton = multi.getView().findViewById(R.id.vote_button);
        answers.getChildAt(1).findViewById(R.id.bg).performClick();
        assertEquals(View.VISIBLE, voteButton.getVisibility());
        // Tapping the same answer again unselects it, and with nothing chosen the vote button
        // hides again.
        answers.getChildAt(1).findViewById(R.id.bg).performClick();
        assertEquals(View.INVISIBLE, voteButton.getVisibility());
        answers.getChildAt(0).findViewById(R.id.bg).performClick();
        answers.getChildAt(2).findViewById(R.id.bg).performClick();
        assertTrue(((CheckBox) answers.getChildAt(2).findViewById(R.id.check_box_answer)).isChecked());
        voteButton.performClick();
        // Choosing answers 0 and 2 adds one to each: 1, 1, 0 becomes 2, 1, 1.
        waitFor(() -> results(row("l9")).equals(List.of("2", "1", "1")));
        waitFor(() -> !multi.isAdded());

        row("l10").performClick();
        CloudVoteDialogFragment cloud = dialog("VoteDialog", CloudVoteDialogFragment.class);
        ViewGroup words = cloud.getView().findViewById(R.id.voteContainer);
        assertEquals(2, words.getChildCount());
        ((EditText) words.getChildAt(0).findViewById(R.id.voteItem)).setText("Inspiring");
        ((EditText) words.getChildAt(1).findViewById(R.id.voteItem)).setText("bold");
        assertEquals("16", ((TextView) words.getChildAt(1).findViewById(R.id.count)).getText().toString());
        cloud.getView().findViewById(R.id.vote_button).performClick();
        waitFor(() -> !cloud.isAdded());
        // Both words count as votes, stored as [0,1], and the second answer's text on the server
        // becomes "bold".
        assertEquals("[0,1]", poll("v3").getAsJsonObject("votes").get("u1").toString());
        assertEquals("bold", poll("v3").getAsJsonArray("answers").get(1).getAsJsonObject().get("en").getAsString());
    }

    @Test
    public void anOrganisersNewPollOpensItsVoteAndClosingItClosesTheVote() {
        open("u2");
        // A voting added by the organiser pops up the vote for u2 without any tap.
        LiveRoutes.addVoting(sServer, "techweek", "v9", JsonParser.parseString("{\"question\": {\"en\": \"Coffee or tea?\"},"
                + " \"answers\": [{\"en\": \"Coffee\"}, {\"en\": \"Tea\"}], \"type\": \"poll\", \"multi\": false}").getAsJsonObject());
        VoteFragmentDialog vote = dialog("VoteDialog", VoteFragmentDialog.class);
        assertEquals("Coffee or tea?", ((TextView) vote.getView().findViewById(R.id.poolQuestionTextView)).getText().toString());

        // Removing the voting on the server closes the open vote.
        LiveRoutes.removeVoting(sServer, "techweek", "v9");
        waitFor(() -> !vote.isAdded());
    }

    @Test
    public void presentationsOpenTheirSlidesAndTheMainOneFollowsTheSpeaker() {
        open("u2");
        // Tapping the presentation item l5 opens a slides screen for p1 instead of a dialog.
        row("l5").performClick();
        Intent prez = started(mActivity, PrezViewActivity.class);
        assertEquals("p1", prez.getStringExtra(PrezViewActivity.PREZ_ID_EXTRA));
        ViewPager slides = start(PrezViewActivity.class, prez).findViewById(R.id.viewpager);
        assertEquals(12, slides.getAdapter().getCount());

        // Row 0 holds the main presentation, with its speaker's name and covers.
        View main = row(0);
        assertEquals("Clara Lind", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        ViewPager covers = main.findViewById(R.id.main_presentation_view_pager);
        waitFor(() -> covers.getChildCount() > 0);
        covers.getChildAt(0).performClick();
        MainPresentationViewActivity screen = start(MainPresentationViewActivity.class,
                started(mActivity, MainPresentationViewActivity.class));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The main presentation screen opens on page index 1.
        assertEquals(1, pager.getCurrentItem());
        LiveRoutes.setSlide(sServer, "techweek", "p1", 5);
        // Setting the speaker's slide to 5 moves the pager to index 4, and the pager then has 5
        // pages.
        waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals(5, pager.getAdapter().getCount());
        // After recreation, the page the user sees must have loaded its image again.
        MainPresentationViewActivity again = recreate(screen);
        waitFor(() -> {
            for (Fragment slide : again.getSupportFragmentManager().getFragments()) {
                if (slide.getUserVisibleHint() && slide.getView() != null) {
                    return ((ImageView) slide.getView().findViewById(R.id.image)).getDrawable() != null;
                }
            }
            return false;
        });
        // An id the event does not have, p9, makes the screen finish at once.
        assertTrue(start(MainPresentationViewActivity.class, new Intent(mActivity, MainPresentationViewActivity.class)
                .putExtra(MainPresentationViewActivity.PRESENTATION_ID_EXTRA, "p9")).isFinishing());

        JsonObject cover = JsonParser.parseString("{\"id\": \"p2\", \"name\": \"Edge computing\", \"speaker\": \"u1\","
                + " \"slide\": 1, \"maxnum\": 3, \"imgpath\": {\"full\": \"/prez/p2/*.png\", \"small\": \"/prez/p2/s*.png\"}}")
                .getAsJsonObject();
        LiveRoutes.addCover(sServer, "techweek", cover);
        // Adding a second cover on the server shows two covers in row 0, and hiding it leaves one.
        waitFor(() -> ((RecyclerView) row(0).findViewById(R.id.main_presentation_recycler_view)).getAdapter().getItemCount() == 2);
        LiveRoutes.hidePresentation(sServer, "techweek", "p2");
        waitFor(() -> ((RecyclerView) row(0).findViewById(R.id.main_presentation_recycler_view)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void tweetAlarmAndVideoOpenTheirScreens() throws Exception {
        open("u2");
        // u2 gets no delete control on live items.
        assertEquals(View.GONE, row("l8").findViewById(R.id.delete_live).getVisibility());
        row("l4").performClick();
        TweetFragmentDialog tweets = dialog("TweetDialog", TweetFragmentDialog.class);
        ViewPager pager = tweets.getView().findViewById(R.id.horizontal_tweet_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The tweet pager has two pages and opens on the second one, index 1.
        assertEquals(1, pager.getCurrentItem());
        // The device's media store takes the saved picture: the stand-in's image for the tweet's photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Output written to this media-store URI is captured in `saved`, so the test can compare
        // the bytes of the saved picture.
        shadowOf(mActivity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        pager.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Only the text before the argument is compared, because the argument's value is not
        // checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mActivity.getString(R.string.image_saved, "")));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/placeholder.png")), saved.toByteArray());
        View left = tweets.getView().findViewById(R.id.left_arrow_image_view);
        left.performClick();
        left.performClick();
        // In this two-page pager, two presses of the left arrow from page 1 end back on page 1.
        assertEquals(1, pager.getCurrentItem());
        tweets.getView().findViewById(R.id.closeBtn).performClick();
        waitFor(() -> !tweets.isAdded());

        row("l7").performClick();
        AlarmFragmentDialog alarm = dialog("AlarmDialog", AlarmFragmentDialog.class);
        assertEquals("The keynote starts in 10 minutes in hall A",
                ((TextView) alarm.getView().findViewById(R.id.alarmMessageTextView)).getText().toString());
        assertEquals(mActivity.getString(R.string.chat), ((TextView) alarm.getView().findViewById(R.id.goAlarmChat)).getText().toString());
        alarm.getView().findViewById(R.id.goAlarmChat).performClick();
        Intent chat = started(mActivity, ChatActivity.class);
        assertEquals("admin", chat.getStringExtra(ChatActivity.KEY_USER_ID));
        // The default of false means this passes only if the alarm explicitly opens the admin
        // chat.
        assertTrue(chat.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, false));
        waitFor(() -> !alarm.isAdded());

        // Adapter position 2 is the row of video histories.
        assertEquals(LiveRecyclerAdapter.VIDEO_HISTORIES_VIEW_TYPE, feed().getItemViewType(2));
        RecyclerView videos = row(2).findViewById(R.id.videos_rv);
        waitFor(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).performClick();
        VideosActivity player = start(VideosActivity.class, started(mActivity, VideosActivity.class));
        waitFor(() -> {
            VideoView video = player.findViewById(R.id.video_view);
            return video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START;
        });
        assertEquals("https://service.example/video/l1.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        VideosActivity again = recreate(player);
        waitFor(() -> {
            VideoView video = again.findViewById(R.id.video_view);
            return video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START;
        });
        // Ending playback by hand makes the player screen finish.
        shadowOf((VideoView) again.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void organiserDeletesALiveItemAfterConfirming() {
        open("u1");
        View delete = row("l3").findViewById(R.id.delete_live);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete confirmation is a DialogFragment tagged "DeleteLiveDialog", whose dialog is
        // an AlertDialog.
        AlertDialog ask = (AlertDialog) dialog("DeleteLiveDialog", DialogFragment.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling starts no service, so no delete request goes out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        row("l3").findViewById(R.id.delete_live).performClick();
        // The confirmation survives recreation, and confirming the restored copy still sends the
        // delete.
        ask = (AlertDialog) recreateWith("DeleteLiveDialog", DialogFragment.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent;
        // Other service starts may come first, so intents are skipped until the delete one. If
        // none is found, `sent` becomes null and the loop throws.
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!WebSocketService.ACTION_DELETE_LIVE.equals(sent.getAction()));
        // Hands the intent to the running socket service as a start command (flags 0, start id 2),
        // which sends the delete to the server.
        mSocket.withIntent(sent).startCommand(0, 2);
        waitFor(() -> !liveIds().contains("l3"));
        assertTrue(liveIds().contains("l4"));
        synchronized (sServer.data()) {
            // The server's live list no longer contains l3, while l4 remains in the feed.
            assertFalse(EventRoutes.list(EventRoutes.event(sServer, "techweek"), "live").toString().contains("\"l3\""));
        }
    }

    @Test
    public void liveDialogsAndPagesComeBackWhenTheScreenIsRecreated() {
        open("u2");
        // Waits for the covers so the recreation starts from a fully laid-out feed.
        ViewPager covers = row(0).findViewById(R.id.main_presentation_view_pager);
        waitFor(() -> covers.getChildCount() > 0);

        row("l6").performClick();
        PoolFragmentDialog pool = recreateWith("PoolDialog", PoolFragmentDialog.class);
        assertEquals(2, ((ViewGroup) pool.getView().findViewById(R.id.poolContainer)).getChildCount());
        // Each dialog is closed after its check, so the next one is found by its tag alone.
        pool.getView().findViewById(R.id.closeBtn).performClick();

        row("l7").performClick();
        AlarmFragmentDialog alarm = recreateWith("AlarmDialog", AlarmFragmentDialog.class);
        assertEquals("The keynote starts in 10 minutes in hall A",
                ((TextView) alarm.getView().findViewById(R.id.alarmMessageTextView)).getText().toString());
        alarm.getView().findViewById(R.id.closeBtn).performClick();

        row("l4").performClick();
        TweetFragmentDialog tweets = recreateWith("TweetDialog", TweetFragmentDialog.class);
        assertEquals(2, ((ViewPager) tweets.getView().findViewById(R.id.horizontal_tweet_view_pager)).getAdapter().getCount());
        tweets.getView().findViewById(R.id.closeBtn).performClick();

        // The presentation dialog is shown by hand with l5's item, since tapping l5 opens a screen
        // instead of this dialog.
        PrezFragmentDialog shown = new PrezFragmentDialog();
        shown.setLiveItemModel(feed().getItems().get(liveIds().indexOf("l5")));
        shown.show(mActivity.getSupportFragmentManager(), "PrezDialog");
        PrezFragmentDialog prez = recreateWith("PrezDialog", PrezFragmentDialog.class);
        ViewPager slides = prez.getView().findViewById(R.id.viewpager);
        assertEquals(12, slides.getAdapter().getCount());
        // The restored dialog must rebuild its pages and load the first slide's image.
        waitFor(() -> slides.getChildCount() > 0 && ((ImageView) slides.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        prez.getView().findViewById(R.id.closeBtn).performClick();

        addVoting("v21", "poll", false);
        VoteFragmentDialog vote = recreateWith("VoteDialog", VoteFragmentDialog.class);
        assertEquals("Lunch?", ((TextView) vote.getView().findViewById(R.id.poolQuestionTextView)).getText().toString());
        vote.getView().findViewById(R.id.closeBtn).performClick();
        addVoting("v22", "cloud", false);
        CloudVoteDialogFragment cloud = recreateWith("VoteDialog", CloudVoteDialogFragment.class);
        // A cloud vote shows one word field per the voting's count of 1.
        assertEquals(1, ((ViewGroup) cloud.getView().findViewById(R.id.voteContainer)).getChildCount());
    }

    @Test
    public void aBanConfirmationComesBackWhenTheScreenIsRecreated() {
        open("u1");
        ((TabLayout) mActivity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView guests = mActivity.findViewById(R.id.guestsRecyclerView);
        waitFor(() -> {
            guests.scrollToPosition(1);
            return guests.findViewHolderForAdapterPosition(1) != null;
        });
        guests.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ban).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        // The restored guests page asks again, until the reloaded event replaces the pages.
        mActivity = recreate(mActivity);
        // The dialog showing after recreation is a new instance with the same ban question.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(asked, ask);
        assertEquals(mActivity.getString(R.string.are_you_sure_you_want_to_ban),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aVoteTheServerRefusesStaysOpenAndClosingItBeforeTheAnswerIsSafe() {
        open("u2");
        String failed = mActivity.getString(R.string.check_network_connection);
        // The added poll opens its vote dialog on its own, and the poll is then closed on the
        // server so the vote is refused.
        addVoting("v31", "poll", false);
        VoteFragmentDialog single = dialog("VoteDialog", VoteFragmentDialog.class);
        closeOnServer("v31");
        TextView answer = ((ViewGroup) single.getView().findViewById(R.id.voteContainer)).getChildAt(0).findViewById(R.id.voteItem);
        answer.performClick();
        // The refusal shows the network-error toast, while the dialog stays open for another try.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        answered();
        assertTrue(single.isAdded());
        synchronized (sServer.data()) {
            // The server answers only once the dialog is closed.
            answer.performClick();
            single.getView().findViewById(R.id.closeBtn).performClick();
            // Both taps are handled while the server's data lock is held, so the dialog closes
            // before the answer comes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        answered();
        // The late answer arrives after the close and leaves the dialog closed.
        assertFalse(single.isAdded());

        // Clears the old toast so the next wait sees only the multi vote's refusal.
        ShadowToast.reset();
        addVoting("v32", "poll", true);
        VoteFragmentDialog multi = dialog("VoteDialog", VoteFragmentDialog.class);
        closeOnServer("v32");
        ((ViewGroup) multi.getView().findViewById(R.id.voteContainer)).getChildAt(0).findViewById(R.id.bg).performClick();
        multi.getView().findViewById(R.id.vote_button).performClick();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        answered();
        assertTrue(multi.isAdded());
        synchronized (sServer.data()) {
            multi.getView().findViewById(R.id.vote_button).performClick();
            multi.getView().findViewById(R.id.closeBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        answered();
        assertFalse(multi.isAdded());
    }

    @Test
    public void votesAnsweredOrClosedWhileTheAppIsInTheBackgroundClose() {
        open("u2");
        // The first controller is the event screen `open` started, and it is paused and stopped
        // below to put the app in the background.
        ActivityController<?> screen = mControllers.get(0);
        addVoting("v33", "poll", false);
        VoteFragmentDialog vote = dialog("VoteDialog", VoteFragmentDialog.class);
        addVoting("v34", "cloud", false);
        CloudVoteDialogFragment cloud = dialog("VoteDialog", CloudVoteDialogFragment.class);
        ((EditText) ((ViewGroup) cloud.getView().findViewById(R.id.voteContainer)).getChildAt(0).findViewById(R.id.voteItem)).setText("Soup");
        cloud.getView().findViewById(R.id.vote_button).performClick();
        screen.pause().stop();
        LiveRoutes.removeVoting(sServer, "techweek", "v33");
        // Both dialogs must close while the screen is stopped: the cloud vote because it was
        // answered, and the poll because v33 was removed.
        waitFor(() -> !cloud.isAdded() && !vote.isAdded());
        // Brings the screen back to the foreground so the test ends in the resumed state.
        screen.restart().resume();
    }
}
