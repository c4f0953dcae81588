/*
 * Drives the chat screens end to end against sServer, which the base test class shares. It covers
 * the event screen's chat list, ChatActivity opened by chat id or by user id, paging of older
 * messages, the Realm outbox of unsent ChatMessagePost rows, the questions board and the guest
 * card. Each test edits sServer.data() under its lock and opens screens through inherited helpers.
 * It reads results back from the screen through rows and texts, or from the server through thread
 * and stored. Setup restores the data and lifts refusals, and teardown closes screens and empties
 * the outbox, so one test's edits and queued messages do not carry into the next.
 */
package ru.ellanex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.chat.ChatMessagePost;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.DBHelper;
import ru.ellanex.standin.ChatRoutes;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.guest.GuestItemActivity;

public class ChatActivityTest extends StandInTestCase {

    /** Each test starts from the data file's state, with every request answered. */
    @Before
    public void reloadStandInState() throws Exception {
        // Lifts any refusal left by an earlier test on the three paths that tests here switch off:
        // /post, /chat and /find.
        sServer.accept("/post");
        sServer.accept("/chat");
        sServer.accept("/find");
        // The relative path resolves against the working directory of the test run.
        try (Reader reader = new FileReader("stubs/server/data.json", StandardCharsets.UTF_8)) {
            JsonObject fresh = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (sServer.data()) {
                // Iterates a copy of the keys because add writes into the same object. Only keys
                // already present are reset, and Gson stores a key missing from the file as
                // JsonNull.
                for (String key : new ArrayList<>(sServer.data().keySet())) {
                    sServer.data().add(key, fresh.get(key));
                }
            }
        }
    }

    @After
    public void emptyOutbox() {
        closeScreens();
        Realm realm = Realm.getDefaultInstance();
        // Deletes every queued ChatMessagePost, so messages left unsent by one test, such as the
        // two refused ones below, are not sent when a later test connects its socket.
        realm.executeTransaction(r -> r.where(ChatMessagePost.class).findAll().forEach(ChatMessagePost::deleteFromRealm));
        realm.close();
    }

    /**
     * Opens the techweek event as userId. connect is true in the tests that wait for socket
     * pushes, such as a reply arriving in an open chat or likes coming back.
     */
    private EventDetailActivity openEvent(String userId, boolean connect) {
        EventDetailActivity activity = openEvent(userId, "techweek");
        if (connect) {
            connectSocket("techweek", userId);
        }
        return activity;
    }

    private ChatActivity openChat(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(key, value);
        ChatActivity activity = start(ChatActivity.class, intent);
        // Waits for the first load. A chat with history has at least one "ts" separator row, while
        // an empty chat shows only its header, so rows() has size 1.
        waitFor(() -> rows(activity).contains("ts") || rows(activity).size() == 1);
        return activity;
    }

    /** What each row of the chat shows: "@name" for the guest, "card", "ts", the text, "me:" or "wait:" the text. */
    private static List<String> rows(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chatMessages);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position instead of reading the
            // RecyclerView's children, so rows scrolled out of view are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View view = holder.itemView;
            // The checks run in this order, so a row with a name view counts as the header even if
            // it has other views. The last branch reads the message text.
            if (view.findViewById(R.id.personNameTextView) != null) {
                rows.add("@" + ((TextView) view.findViewById(R.id.personNameTextView)).getText());
            } else if (view.findViewById(R.id.btnDownload) != null) {
                rows.add("card");
            } else if (view.findViewById(R.id.chatMessageDate) != null) {
                rows.add("ts");
            } else {
                String text = ((TextView) view.findViewById(R.id.contents)).getText().toString();
                String kind = holder.getClass().getSimpleName();
                // Text rows are told apart by holder class name. A class starting with Waiting
                // gives "wait:", one starting with My gives "me:", and any other gives the bare
                // text.
                rows.add(kind.startsWith("Waiting") ? "wait:" + text : kind.startsWith("My") ? "me:" + text : text);
            }
        }
        return rows;
    }

    private static List<String> texts(ChatActivity activity) {
        List<String> texts = rows(activity);
        // Keeps only message texts and drops the "me:" mark, so own and others' messages compare
        // equal to stored server texts. "wait:" stays, so an unsent message never matches a stored
        // one.
        texts.removeIf(row -> row.startsWith("@") || row.equals("card") || row.equals("ts"));
        texts.replaceAll(row -> row.replaceFirst("^me:", ""));
        return texts;
    }

    /**
     * Goes through the input field and the send button, so the screen's own send path, including
     * queueing when the server refuses, is what runs.
     */
    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatMessageEditText)).setText(text);
        activity.findViewById(R.id.btnChatMessageSend).performClick();
    }

    /**
     * Matches either the thread id or the JSON text of its users array, so a thread created for a
     * pair can be found as ["u1","u3"]. It returns a deep copy, so callers can read it after the
     * lock is released while the shared data keeps changing.
     */
    private static JsonObject thread(String id) {
        synchronized (sServer.data()) {
            for (JsonElement thread : EventRoutes.list(EventRoutes.event(sServer, "techweek"), "threads")) {
                if (thread.getAsJsonObject().get("id").getAsString().equals(id)
                        || thread.getAsJsonObject().get("users").toString().equals(id)) {
                    return thread.getAsJsonObject().deepCopy();
                }
            }
        }
        // Throws instead of returning null, so a missing thread fails the test with its id in the
        // message.
        throw new AssertionError("no thread " + id);
    }

    /**
     * Collects the thread's "message" fields in stored order, for comparison with what the screen
     * shows.
     */
    private static List<String> stored(String thread) {
        List<String> texts = new ArrayList<>();
        for (JsonElement message : thread(thread).getAsJsonArray("messages")) {
            texts.add(message.getAsJsonObject().get("message").getAsString());
        }
        return texts;
    }

    /**
     * Returns a view of the final count elements, or the whole list when it is shorter. For
     * example, size 3 and count 10 gives subList(max(0, -7), 3), which is all three.
     */
    private static List<String> last(List<String> list, int count) {
        return list.subList(Math.max(0, list.size() - count), list.size());
    }

    /**
     * Takes a snapshot of the Realm outbox: the query results are copied into an ArrayList before
     * this method's own Realm instance is closed.
     */
    private static List<ChatMessagePost> outbox() {
        Realm realm = Realm.getDefaultInstance();
        List<ChatMessagePost> rows = new ArrayList<>(realm.where(ChatMessagePost.class).findAll());
        realm.close();
        return rows;
    }

    @Test
    public void chatListShowsUnreadChatsAndOpensThem() {
        // u2 has three chats. The first is the organizers' chat and is the one unread chat counted
        // in the tab title; the second is drawn in the read colour.
        EventDetailActivity activity = openEvent("u2", false);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idles the main looper so the tab switch and the chat list layout finish before children
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.event_detail_tab_chats_unread, 1),
                ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());
        RecyclerView chats = activity.findViewById(R.id.chatsRecyclerView);
        assertEquals(3, chats.getChildCount());
        int unread = ContextCompat.getColor(activity, R.color.colorUnreadChatBG);
        int read = ContextCompat.getColor(activity, R.color.colorChatBG);
        assertEquals(unread, ((ColorDrawable) chats.getChildAt(0).getBackground()).getColor());
        assertEquals(read, ((ColorDrawable) chats.getChildAt(1).getBackground()).getColor());
        assertEquals("Anna Smirnova", ((TextView) chats.getChildAt(1).findViewById(R.id.personNameTextView)).getText().toString());

        // Row 0 opens the organizers' chat by user id "admin" with the admin flag set. Row 2 opens
        // a guest chat by chat id t3 with the flag false. The next started intent is taken after
        // each click.
        chats.getChildAt(0).performClick();
        Intent admin = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("admin", admin.getStringExtra(ChatActivity.KEY_USER_ID));
        assertTrue(admin.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, false));
        chats.getChildAt(2).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals("t3", user.getStringExtra(ChatActivity.KEY_CHAT_ID));
        assertFalse(user.getBooleanExtra(ChatActivity.KEY_ADMIN_CHAT, true));

        // Starting the captured admin intent shows that this chat loads its single welcome message
        // and is titled Organizers.
        ChatActivity chat = start(ChatActivity.class, admin);
        waitFor(() -> texts(chat).equals(List.of("Welcome to Tech Week!")));
        assertEquals("Organizers", chat.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void chatByIdShowsHistorySendsReceivesAndOffersOpeners() throws Exception {
        // Connects the socket as u1 so the reply posted later over HTTP can reach the open chat.
        openEvent("u1", true);
        ChatActivity chat = openChat(ChatActivity.KEY_CHAT_ID, "t2");
        // t2 shows the partner's header, one date separator, u1's own message and Boris's reply.
        // Opening it also resets u1's unread count on the server to 0.
        assertEquals(List.of("@Boris Petrov", "ts", "me:Hi Boris", "See you at the keynote?"), rows(chat));
        assertEquals("Boris Petrov", chat.getSupportActionBar().getTitle().toString());
        assertEquals(0, thread("t2").getAsJsonObject("unread").get("u1").getAsInt());

        // Sending appends the text on screen and in the stored thread, and raises the partner u2's
        // unread count to 1.
        send(chat, "Yes, row 3");
        waitFor(() -> last(texts(chat), 1).equals(List.of("Yes, row 3")));
        assertEquals("Yes, row 3", last(stored("t2"), 1).get(0));
        assertEquals(1, thread("t2").getAsJsonObject("unread").get("u2").getAsInt());

        // Posts a reply as u2 from a separate session, as a second device would. It has to appear
        // as the last text in u1's open chat.
        JsonObject body = new JsonObject();
        body.addProperty("cid", "t2");
        body.addProperty("message", "Great, see you");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://service.example/post")
                .header("Cookie", sServer.signIn(sServer.newSession(), "u2"))
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()).execute()) {
            assertEquals(200, response.code());
        }
        waitFor(() -> last(texts(chat), 1).equals(List.of("Great, see you")));

        // Presets arrive asynchronously. The first is a template with %guestname, which the opener
        // fills with the partner's name.
        waitFor(() -> !AppStorage.getInstance().getChatsPresets().isEmpty());
        assertEquals("Hello, Boris Petrov! Shall we meet at the coffee point?", firstOpener(chat));
    }

    @Test
    public void aChatThatFailsToLoadSaysSo() {
        openEvent("u1", false);
        // Both paths are refused so that the chat fails to load whether it is opened by id (t2) or
        // by user (u3).
        sServer.refuse("/chat");
        sServer.refuse("/find");
        for (String key : List.of(ChatActivity.KEY_CHAT_ID, ChatActivity.KEY_USER_ID)) {
            // Remembers the newest dialog so the wait below detects a new one by identity. Without
            // this, the second round could pass on the first round's dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra(key, key.equals(ChatActivity.KEY_CHAT_ID) ? "t2" : "u3"));
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network_connection),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void aSenderOutsideTheChatGetsNoNameFromAReusedRowNorTheOpeners() {
        // Puts a message from u3 at index 1 of the second thread's messages. set returns the
        // element it replaces and add appends that element, so no earlier message is lost; it only
        // moves to the end.
        synchronized (sServer.data()) {
            JsonObject message = new JsonObject();
            message.addProperty("uid", "u3");
            message.addProperty("message", "Hello from the hall");
            message.addProperty("tsIn", -950000);
            JsonArray messages = EventRoutes.list(EventRoutes.event(sServer, "techweek"), "threads").get(1)
                    .getAsJsonObject().getAsJsonArray("messages");
            messages.add(messages.set(1, message));
        }
        openEvent("u1", false);
        ChatActivity chat = openChat(ChatActivity.KEY_CHAT_ID, "t2");
        RecyclerView list = chat.findViewById(R.id.chatMessages);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // One holder is bound first to position 4, Boris's message with his name, and then rebound
        // to position 3, u3's message. The name view must be cleared to "" rather than keep Boris
        // Petrov from the earlier bind.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(4));
        TextView name = row.itemView.findViewById(R.id.userNameTextView);
        adapter.bindViewHolder(row, 4);
        assertEquals("Boris Petrov", name.getText().toString());
        adapter.bindViewHolder(row, 3);
        assertEquals("Hello from the hall", ((TextView) row.itemView.findViewById(R.id.contents)).getText().toString());
        assertEquals("", name.getText().toString());

        // The openers still greet the chat partner, not the outside sender whose message is in the
        // history.
        waitFor(() -> !AppStorage.getInstance().getChatsPresets().isEmpty());
        assertEquals("Hello, Boris Petrov! Shall we meet at the coffee point?", firstOpener(chat));
    }

    /** Opens the openers dialog and picks its first phrase, which the message field then holds. */
    private static String firstOpener(ChatActivity chat) {
        chat.findViewById(R.id.btnOpeners).performClick();
        // Idles so the dialog fragment is committed and can be found by its tag "tag_pool".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment openers = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("tag_pool");
        ListView presets = openers.getDialog().findViewById(R.id.chat_presets_listview);
        // performItemClick with position 0 and id 0 fires the list's item click listener as a tap
        // would.
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        return ((EditText) chat.findViewById(R.id.chatMessageEditText)).getText().toString();
    }

    @Test
    public void openersTakeAGuestNameWithADollarSign() {
        synchronized (sServer.data()) {
            // $1 is a group reference in Java regex replacement strings, so this name shows
            // whether the guest name is put into the %guestname template literally.
            sServer.data().getAsJsonObject("users").getAsJsonObject("u3").addProperty("name", "Clara $1 Lind");
        }
        openEvent("u1", false);
        ChatActivity chat = openChat(ChatActivity.KEY_USER_ID, "u3");
        waitFor(() -> !AppStorage.getInstance().getChatsPresets().isEmpty());
        assertEquals("Hello, Clara $1 Lind! Shall we meet at the coffee point?", firstOpener(chat));
    }

    @Test
    public void chatByUserLoadsOlderPagesAboveInOrder() {
        synchronized (sServer.data()) {
            // The third thread's first message is moved back by two days (2 × 86,400,000 ms), and
            // 12 more are appended 1000 apart, with tsIn from -499000 to -488000. Odd ones come
            // from u3 and even ones from u2, the viewer, so the even ones show as "me:".
            JsonArray messages = EventRoutes.list(EventRoutes.event(sServer, "techweek"), "threads")
                    .get(2).getAsJsonObject().getAsJsonArray("messages");
            messages.get(0).getAsJsonObject().addProperty("tsIn", -2 * 86_400_000);
            for (int i = 1; i <= 12; i++) {
                JsonObject message = new JsonObject();
                message.addProperty("uid", i % 2 == 0 ? "u2" : "u3");
                message.addProperty("message", "Message " + i);
                message.addProperty("tsIn", -500000 + i * 1000);
                messages.add(message);
            }
        }
        openEvent("u2", false);
        ChatActivity chat = openChat(ChatActivity.KEY_USER_ID, "u3");
        // With 13 stored messages, the first page shows the last 10, Message 3 to Message 12,
        // under the guest's header.
        assertEquals("@Clara Lind", rows(chat).get(0));
        assertEquals(last(stored("t3"), 10), texts(chat));

        // Lets the screen's timers run for a second. The loop then keeps scrolling to the top
        // until all 13 texts are loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = chat.findViewById(R.id.chatMessages);
        waitFor(() -> {
            list.scrollBy(0, -10_000);
            return texts(chat).size() == 13;
        });
        assertEquals(stored("t3"), texts(chat));
        // Older rows land above the rest in time order. A separator comes before the two-day-old
        // message, another before Message 1, and another before Message 3, where the first page
        // began.
        assertEquals(List.of("@Clara Lind", "ts", "Thanks for the question", "ts", "Message 1", "me:Message 2", "ts",
                "Message 3"), rows(chat).subList(0, 8));
    }

    @Test
    public void messagesSentWhileRefusedWaitAndGoOutWhenTheSocketConnects() throws Exception {
        openEvent("u1", false);
        ChatActivity chat = openChat(ChatActivity.KEY_USER_ID, "u3");
        // u1 and u3 have no thread yet, so the chat shows only the header.
        assertEquals(List.of("@Clara Lind"), rows(chat));

        // With /post refused, each sent text stays as a wait row and a Realm outbox row. Reopening
        // the same intent shows both again.
        sServer.refuse("/post");
        send(chat, "Are you at the expo?");
        waitFor(() -> rows(chat).size() == 2);
        send(chat, "Stand 12");
        waitFor(() -> rows(chat).size() == 3);
        assertEquals(List.of("wait:Are you at the expo?", "wait:Stand 12"), texts(chat));
        assertEquals(2, outbox().size());
        ChatActivity reopened = start(ChatActivity.class, chat.getIntent());
        waitFor(() -> !rows(reopened).isEmpty());
        assertEquals(List.of("wait:Are you at the expo?", "wait:Stand 12"), texts(reopened));

        connectSocket("techweek", "u1");
        // Waits 1.5 s after connecting while /post is still refused, to check that a failed send
        // leaves both rows in the outbox.
        Thread.sleep(1500);
        assertEquals(2, outbox().size());
        // Once posts are accepted, both messages go out in order and land in the new pair thread,
        // and the outbox empties.
        sServer.accept("/post");
        waitFor(() -> texts(chat).equals(List.of("Are you at the expo?", "Stand 12")));
        assertEquals(List.of("Are you at the expo?", "Stand 12"), stored("[\"u1\",\"u3\"]"));
        assertTrue(outbox().isEmpty());
    }

    @Test
    public void outboxSendsOnlyTheUsersMessagesOldestFirst() {
        openEvent("u2", false);
        // The rows are saved out of date order, with one from u1. After u2's socket connects, only
        // u2's rows are posted, oldest first (1000 before 2000), and u1's row stays queued.
        DBHelper.saveChatMsg(new ChatMessagePost("u2", "t1", "second", new Date(2_000)));
        DBHelper.saveChatMsg(new ChatMessagePost("u1", "t1", "not mine", new Date(500)));
        DBHelper.saveChatMsg(new ChatMessagePost("u2", "t1", "first", new Date(1_000)));

        connectSocket("techweek", "u2");
        waitFor(() -> outbox().size() == 1);
        assertEquals(List.of("Welcome to Tech Week!", "first", "second"), stored("t1"));
        assertEquals("not mine", outbox().get(0).getMessage());
    }

    @Test
    public void questionsShowSortedAndLikesComeBackOverTheSocket() {
        openEvent("u2", true);
        // Opens the questions board for organizer chat "admin#2" with KEY_OCN "2". Its three
        // questions must appear in exactly this order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatQuestionsActivity.class)
                .putExtra(ChatQuestionsActivity.CHAT_NAME_EXTRA, "admin#2").putExtra(ChatQuestionsActivity.KEY_OCN, "2");
        ChatQuestionsActivity board = start(ChatQuestionsActivity.class, intent);
        RecyclerView questions = board.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            shown.add(((TextView) questions.getChildAt(i).findViewById(R.id.message)).getText().toString());
        }
        assertEquals(List.of("How do you measure latency?", "Will the slides be shared?",
                "Which clouds did you compare?"), shown);

        // Adds a like from u4 straight into the data, so the count that comes back after the tap
        // includes a like the app never sent. The count must read 3 and the like view must be
        // selected.
        synchronized (sServer.data()) {
            EventRoutes.map(EventRoutes.event(sServer, "techweek"), "orgchatData").getAsJsonObject("admin#2")
                    .getAsJsonArray("messages").get(0).getAsJsonObject().getAsJsonArray("likes").add("u4");
        }
        questions.getChildAt(1).findViewById(R.id.like_block).performClick();
        deliverToSocket();
        waitFor(() -> ((TextView) questions.getChildAt(1).findViewById(R.id.like_count)).getText().toString().equals("3"));
        assertTrue(questions.getChildAt(1).findViewById(R.id.like).isSelected());

        // Turning showBox off for the organizer chat closes the board, and the change is stored in
        // AppStorage's orgchat data.
        JsonObject hide = new JsonObject();
        hide.addProperty("showBox", false);
        ChatRoutes.setOrgchat(sServer, "techweek", "2", hide);
        waitFor(board::isFinishing);
        assertFalse(AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData()
                .get("admin#2").isShowBox());
    }

    @Test
    public void toolbarAvatarOpensTheGuestsCard() {
        openEvent("u2", false);
        ChatActivity chat = openChat(ChatActivity.KEY_CHAT_ID, "t2");
        // A chat opened by id starts with the partner's header followed by a card row.
        assertEquals(List.of("@Anna Smirnova", "card"), rows(chat).subList(0, 2));
        // Tapping the toolbar avatar starts the guest card. It is titled with the guest's name and
        // lists two profiles, the first being that guest.
        chat.findViewById(R.id.imageProfile).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(GuestItemActivity.class.getName(), card.getComponent().getClassName());

        GuestItemActivity guest = start(GuestItemActivity.class, card);
        assertEquals("Anna Smirnova", guest.getSupportActionBar().getTitle().toString());
        ListView list = guest.findViewById(R.id.profileImages);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Anna Smirnova", ((TextView) list.getChildAt(0).findViewById(R.id.personNameTextView)).getText().toString());
    }
}
