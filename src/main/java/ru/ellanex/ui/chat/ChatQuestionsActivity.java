/*
 * Shows the questions asked in one organiser chat, found by the chat name passed in the intent,
 * and keeps that list current. onCreate binds the views and then init picks one of two states: an
 * empty prompt with a single ask button, or a header with an ask button above a RecyclerView fed
 * by ChatQuestionRecyclerAdapter. The adapter is built only once some message is marked for
 * showing, or later when the first EventBus update for this chat's identifier arrives. Both ask
 * buttons open ChatActivity in admin mode, likes are sent over the web socket, and the EventBus
 * registration made in init is released in onDestroy.
 */
package ru.ellanex.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.model.eventdetails.eventinner.Admin;
import ru.ellanex.api.model.eventdetails.eventinner.Message;
import ru.ellanex.api.websocket.EventUpdateOrgChat;
import ru.ellanex.api.websocket.EventUpdateOrgChatSettings;
import ru.ellanex.api.websocket.core.WebSocketManager;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;

/**
 * Acts as the adapter's like listener, so like taps on rows come back to onLikeClicked here.
 */
public class ChatQuestionsActivity extends BaseActivity implements ChatQuestionRecyclerAdapter.OnLikeClickListener {

    public static final String CHAT_NAME_EXTRA = "CHAT_NAME_EXTRA";
    /**
     * Intent extra with the chat identifier; it is forwarded to ChatActivity under the same key
     * string and compared with the identifier on every incoming update.
     */
    public static final String KEY_OCN = "key_ocn";
    private static final String TAG = ChatQuestionsActivity.class.getSimpleName();

    private String mChatName;
    /**
     * Chat data for this screen, read once from the organiser chat map in AppStorage; the adapter
     * receives this same object in setData.
     */
    private Admin mAdmin;

    private TextView mName;
    private RecyclerView mRecyclerView;
    private ImageView mBack;
    private Button mAskQuestion, mAskFirstQuestion;
    private TextView mNoQuestionsYet;
    private ImageView mNoQuestionsYetImage;
    private LinearLayout mAskQuestionHeaderLayout;

    /**
     * Stays null until the list is shown; updateOrgChat treats null as the sign that the list has
     * not been set up yet.
     */
    private ChatQuestionRecyclerAdapter mAdapter;
    private String mOcn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_questions);

        mChatName = getIntent().getStringExtra(CHAT_NAME_EXTRA);
        mOcn = getIntent().getStringExtra(KEY_OCN);
        // Needs event details already loaded in AppStorage and an entry for this chat name,
        // because init reads the result straight away.
        mAdmin = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(mChatName);

        mName = findViewById(R.id.name);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBack = findViewById(R.id.back);
        mAskQuestion = findViewById(R.id.ask_question);
        mAskFirstQuestion = findViewById(R.id.ask_first_question);
        mNoQuestionsYet = findViewById(R.id.no_questions_yet);
        mNoQuestionsYetImage = findViewById(R.id.no_questions_yet_image);
        mAskQuestionHeaderLayout = findViewById(R.id.ask_question_header_layout);

        // Runs after every findViewById above, since init sets listeners and visibility on those
        // views.
        init();

    }

    private void init() {
        // Registration has to come before any update can reach the two @Subscribe methods;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        mBack.setOnClickListener(v -> ChatQuestionsActivity.this.finish());

        mName.setText(mAdmin.getName());

        mAskFirstQuestion.setOnClickListener(v -> startAdminChat());

        mAskQuestion.setOnClickListener(v -> startAdminChat());

        // No messages at all, so the empty prompt is shown and the header with its ask button is
        // hidden.
        if (mAdmin.getMessages().size() == 0) {
            mAskFirstQuestion.setVisibility(View.VISIBLE);
            mNoQuestionsYet.setVisibility(View.VISIBLE);
            mNoQuestionsYetImage.setVisibility(View.VISIBLE);
            mAskQuestionHeaderLayout.setVisibility(View.GONE);
            mAskQuestion.setVisibility(View.GONE);


        } else {
            // Messages exist, but the list is shown only if at least one has isDevShow set; the
            // loop stops at the first such message.
            boolean isAnyDevChat = false;
            for (Message message : mAdmin.getMessages()) {
                if (message.isDevShow()) {
                    isAnyDevChat = true;
                    break;
                }
            }
            if (isAnyDevChat) {
                mAskFirstQuestion.setVisibility(View.GONE);
                mNoQuestionsYet.setVisibility(View.GONE);
                mNoQuestionsYetImage.setVisibility(View.GONE);
                mAskQuestionHeaderLayout.setVisibility(View.VISIBLE);
                mAskQuestion.setVisibility(View.VISIBLE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(layoutManager);
                // Initialize a new instance of RecyclerView Adapter instance
                mAdapter = new ChatQuestionRecyclerAdapter();
                mAdapter.setOnLikeClickListener(this);
                // Passes the current user's uid from AppStorage; the last argument is true here
                // and false when the adapter is built from a live update.
                mAdapter.setData(mAdmin, AppStorage.getInstance().getEventDetailsModel().getUserModel().getUserDetailsModel().getUid(), true);
                // Set the adapter for RecyclerView
                mRecyclerView.setAdapter(mAdapter);

            } else {
                // Every message has isDevShow false, so the same empty prompt as for no messages
                // is used and mAdapter stays null.
                mAskFirstQuestion.setVisibility(View.VISIBLE);
                mNoQuestionsYet.setVisibility(View.VISIBLE);
                mNoQuestionsYetImage.setVisibility(View.VISIBLE);
                mAskQuestionHeaderLayout.setVisibility(View.GONE);
                mAskQuestion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the extras ChatActivity reads: the fixed user id "admin", the admin chat flag, this
     * chat's identifier and the display name; both ask buttons use this path.
     */
    private void startAdminChat() {
        Intent newChatIntent = new Intent(ChatQuestionsActivity.this, ChatActivity.class);
        Bundle parameters = new Bundle();
        parameters.putString("key_user_id", "admin");
        parameters.putBoolean("key_is_admin_chat", true);
        parameters.putString("key_ocn", mOcn);
        parameters.putString("key_name", mAdmin.getName());
        newChatIntent.putExtras(parameters);
        startActivity(newChatIntent);
    }

    @Override
    public void onLikeClicked(String id) {
        // Sends the liked question's id through the shared WebSocketManager together with the
        // event name from AppStorage and this chat's identifier.
        WebSocketManager.getInstance().likeQuestion(ChatQuestionsActivity.this, id,
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getName(), mOcn);
    }

    @Subscribe
    public void updateOrgChat(EventUpdateOrgChat updateOrgChat) {
        String ocn = updateOrgChat.getOcn();
        // Updates for other chats are ignored; the view work is posted to the UI thread because
        // EventBus calls a default subscriber on the posting thread.
        if (mOcn.equals(ocn)) {
            runOnUiThread(() -> {

                // First update while no list exists: switch to the list state and build the
                // adapter before handing it the message, so that message is not lost.
                if (mAdapter == null) {
                    mAskFirstQuestion.setVisibility(View.GONE);
                    mNoQuestionsYet.setVisibility(View.GONE);
                    mNoQuestionsYetImage.setVisibility(View.GONE);
                    mAskQuestionHeaderLayout.setVisibility(View.VISIBLE);
                    mAskQuestion.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    mRecyclerView.setLayoutManager(layoutManager);
                    // Initialize a new instance of RecyclerView Adapter instance
                    mAdapter = new ChatQuestionRecyclerAdapter();
                    mAdapter.setOnLikeClickListener(this);
                    mAdapter.setData(mAdmin, AppStorage.getInstance().getEventDetailsModel().getUserModel().getUserDetailsModel().getUid(), false);
                    // Set the adapter for RecyclerView
                    mRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.updateMessage(updateOrgChat.getMessage());
            });
        }
    }

    @Subscribe
    public void updateOrgChatSettings(final EventUpdateOrgChatSettings updateOrgChatSettings) {
        runOnUiThread(() -> {
            String ocn = updateOrgChatSettings.getOcn();
            if (mOcn.equals(ocn)) {
                // Settings that turn the ask box off close the screen; otherwise an existing
                // adapter refreshes, and with no adapter there is nothing to refresh.
                if (!updateOrgChatSettings.getAdmin().isShowBox()) {
                    ChatQuestionsActivity.this.finish();
                } else {
                    if (mAdapter != null) {
                        mAdapter.updateSettings();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
