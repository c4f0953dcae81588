package ru.ellanex.ui.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.standin.LiveRoutes;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.livedialog.AlarmFragmentDialog;
import ru.ellanex.ui.event.livedialog.CloudVoteDialogFragment;
import ru.ellanex.ui.event.livedialog.PoolFragmentDialog;
import ru.ellanex.ui.event.livedialog.VoteFragmentDialog;
import ru.ellanex.ui.event.livedialog.twitter.TweetFragmentDialog;
import ru.ellanex.ui.event.presentations.MainPresentationViewActivity;
import ru.ellanex.ui.event.presentations.PrezViewActivity;
import ru.ellanex.ui.event.videos.VideosActivity;

/** The live feed's items of the event "techweek" and what they open, against the stand-in. */
public class LiveFeedTest extends StandInTestCase {

    private EventDetailActivity mActivity;
    private RecyclerView mFeed;

    /** Signs the user in, opens techweek with its whole feed and runs the socket service as the OS would. */
    private void open(String userId) {
        mActivity = openEvent(userId, "techweek");
        mFeed = mActivity.findViewById(R.id.live_recycler_view);
        waitFor(() -> {
            mFeed.scrollBy(0, 10_000);
            return liveIds().contains("l2");
        });
        connectSocket("techweek", userId);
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
        waitFor(() -> !mFeed.isLayoutRequested() && !mFeed.hasPendingAdapterUpdates()
                && mFeed.findViewHolderForAdapterPosition(position) != null);
        return mFeed.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String liveId) {
        return row(feed().getItemCount() - feed().getItems().size() + liveIds().indexOf(liveId));
    }

    private <T extends DialogFragment> T dialog(String tag, Class<T> type) {
        waitFor(() -> type.isInstance(mActivity.getSupportFragmentManager().findFragmentByTag(tag))
                && mActivity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return type.cast(mActivity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> results(View poll) {
        ViewGroup answers = poll.findViewById(R.id.poolContainer);
        List<String> results = new ArrayList<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            results.add(((TextView) answers.getChildAt(i).findViewById(R.id.vote_result)).getText().toString());
        }
        return results;
    }

    private static JsonObject poll(String vtid) {
        synchronized (sServer.data()) {
            return EventRoutes.map(EventRoutes.event(sServer, "techweek"), "polls").getAsJsonObject(vtid).deepCopy();
        }
    }

    @Test
    public void pollOpensTheVoteAndTheVotePushRedrawsTheResults() throws Exception {
        open("u1");
        assertEquals(List.of("0%", "100%"), results(row("l6")));

        row("l6").performClick();
        VoteFragmentDialog vote = dialog("VoteDialog", VoteFragmentDialog.class);
        ViewGroup answers = vote.getView().findViewById(R.id.voteContainer);
        TextView first = answers.getChildAt(0).findViewById(R.id.voteItem);
        assertEquals("AI", first.getText().toString());
        first.performClick();
        waitFor(() -> results(row("l6")).equals(List.of("33%", "67%")));
        assertEquals("[0]", poll("v1").getAsJsonObject("votes").get("u1").toString());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !vote.isAdded();
        });

        row("l6").performClick();
        PoolFragmentDialog pool = dialog("PoolDialog", PoolFragmentDialog.class);
        assertEquals(List.of("33%", "67%"), results(pool.getView()));
        String otherDevice = sServer.signIn(sServer.newSession(), "u3");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://service.example/voting").header("Cookie", otherDevice)
                .post(RequestBody.create(MediaType.get("application/json"), "{\"vtid\":\"v1\",\"vote\":\"0\",\"event\":\"techweek\"}"))
                .build()).execute()) {
            assertEquals(200, response.code());
        }
        waitFor(() -> results(pool.getView()).equals(List.of("67%", "33%")));
    }

    @Test
    public void multiAndCloudPollsOpenTheirOwnVotes() {
        open("u1");
        assertEquals(List.of("1", "1", "0"), results(row("l9")));
        row("l9").performClick();
        VoteFragmentDialog multi = dialog("VoteDialog", VoteFragmentDialog.class);
        ViewGroup answers = multi.getView().findViewById(R.id.voteContainer);
        View voteButton = multi.getView().findViewById(R.id.vote_button);
        answers.getChildAt(1).findViewById(R.id.bg).performClick();
        assertEquals(View.VISIBLE, voteButton.getVisibility());
        answers.getChildAt(1).findViewById(R.id.bg).performClick();
        assertEquals(View.INVISIBLE, voteButton.getVisibility());
        answers.getChildAt(0).findViewById(R.id.bg).performClick();
        answers.getChildAt(2).findViewById(R.id.bg).performClick();
        assertTrue(((CheckBox) answers.getChildAt(2).findViewById(R.id.check_box_answer)).isChecked());
        voteButton.performClick();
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
        assertEquals("[0,1]", poll("v3").getAsJsonObject("votes").get("u1").toString());
        assertEquals("bold", poll("v3").getAsJsonArray("answers").get(1).getAsJsonObject().get("en").getAsString());
    }

    @Test
    public void anOrganisersNewPollOpensItsVoteAndClosingItClosesTheVote() {
        open("u2");
        LiveRoutes.addVoting(sServer, "techweek", "v9", JsonParser.parseString("{\"question\": {\"en\": \"Coffee or tea?\"},"
                + " \"answers\": [{\"en\": \"Coffee\"}, {\"en\": \"Tea\"}], \"type\": \"poll\", \"multi\": false}").getAsJsonObject());
        VoteFragmentDialog vote = dialog("VoteDialog", VoteFragmentDialog.class);
        assertEquals("Coffee or tea?", ((TextView) vote.getView().findViewById(R.id.poolQuestionTextView)).getText().toString());

        LiveRoutes.removeVoting(sServer, "techweek", "v9");
        waitFor(() -> !vote.isAdded());
    }

    @Test
    public void presentationsOpenTheirSlidesAndTheMainOneFollowsTheSpeaker() {
        open("u2");
        row("l5").performClick();
        Intent prez = started(mActivity, PrezViewActivity.class);
        assertEquals("p1", prez.getStringExtra(PrezViewActivity.PREZ_ID_EXTRA));
        ViewPager slides = start(PrezViewActivity.class, prez).findViewById(R.id.viewpager);
        assertEquals(12, slides.getAdapter().getCount());

        View main = row(0);
        assertEquals("Clara Lind", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        ViewPager covers = main.findViewById(R.id.main_presentation_view_pager);
        waitFor(() -> covers.getChildCount() > 0);
        covers.getChildAt(0).performClick();
        MainPresentationViewActivity screen = start(MainPresentationViewActivity.class,
                started(mActivity, MainPresentationViewActivity.class));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        LiveRoutes.setSlide(sServer, "techweek", "p1", 5);
        waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals(5, pager.getAdapter().getCount());

        JsonObject cover = JsonParser.parseString("{\"id\": \"p2\", \"name\": \"Edge computing\", \"speaker\": \"u1\","
                + " \"slide\": 1, \"maxnum\": 3, \"imgpath\": {\"full\": \"/prez/p2/*.png\", \"small\": \"/prez/p2/s*.png\"}}")
                .getAsJsonObject();
        LiveRoutes.addCover(sServer, "techweek", cover);
        waitFor(() -> ((RecyclerView) row(0).findViewById(R.id.main_presentation_recycler_view)).getAdapter().getItemCount() == 2);
        LiveRoutes.hidePresentation(sServer, "techweek", "p2");
        waitFor(() -> ((RecyclerView) row(0).findViewById(R.id.main_presentation_recycler_view)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void tweetAlarmAndVideoOpenTheirScreens() throws Exception {
        open("u2");
        assertEquals(View.GONE, row("l8").findViewById(R.id.delete_live).getVisibility());
        row("l4").performClick();
        TweetFragmentDialog tweets = dialog("TweetDialog", TweetFragmentDialog.class);
        ViewPager pager = tweets.getView().findViewById(R.id.horizontal_tweet_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The device's media store takes the saved picture: the stand-in's image for the tweet's photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(mActivity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        pager.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mActivity.getString(R.string.image_saved, "")));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/placeholder.png")), saved.toByteArray());
        tweets.getView().findViewById(R.id.closeBtn).performClick();
        waitFor(() -> !tweets.isAdded());

        row("l7").performClick();
        AlarmFragmentDialog alarm = dialog("AlarmDialog", AlarmFragmentDialog.class);
        assertEquals("The keynote starts in 10 minutes in hall A",
                ((TextView) alarm.getView().findViewById(R.id.alarmMessageTextView)).getText().toString());
        alarm.getView().findViewById(R.id.goAlarmChat).performClick();
        Intent chat = started(mActivity, ChatActivity.class);
        assertEquals("admin", chat.getStringExtra(ChatActivity.KEY_USER_ID));
        assertTrue(chat.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, false));
        waitFor(() -> !alarm.isAdded());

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
    }

    @Test
    public void organiserDeletesALiveItemAfterConfirming() {
        open("u1");
        View delete = row("l3").findViewById(R.id.delete_live);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog ask = (AlertDialog) dialog("DeleteLiveDialog", DialogFragment.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        row("l3").findViewById(R.id.delete_live).performClick();
        ask = (AlertDialog) dialog("DeleteLiveDialog", DialogFragment.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mSocket.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> !liveIds().contains("l3"));
        assertTrue(liveIds().contains("l4"));
        synchronized (sServer.data()) {
            assertFalse(EventRoutes.list(EventRoutes.event(sServer, "techweek"), "live").toString().contains("\"l3\""));
        }
    }
}
