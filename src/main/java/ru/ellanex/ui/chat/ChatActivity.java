/*
 * Shows one chat conversation and keeps it current. The chat is found from intent extras, and its
 * first page of history comes from the repository. Messages stored locally in Realm are then
 * added, and EventBus events add incoming messages or remove stored ones once they have been sent.
 * Every row lives in the single mixed list mItems, which the adapter is handed again after each
 * change. Sending goes through Retrofit, and a failed send is written to Realm. Paging upward
 * starts only after scrollToBottom attaches the endless scroll listener, and each older page is
 * inserted directly below the header.
 */
package ru.ellanex.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.RepositoryProvider;
import ru.ellanex.api.model.chat.ChatApiMessageModel;
import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.api.model.chat.ChatMessagePost;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.services.ChatApiService;
import ru.ellanex.api.services.PagesApiService;
import ru.ellanex.api.websocket.EventGetChatMessage;
import ru.ellanex.api.websocket.EventSentFromDBChatMessage;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.helper.DBHelper;
import ru.ellanex.helper.EndlessRecyclerViewScrollListener;
import ru.ellanex.ui.chat.models.ChatMessageTSModel;
import ru.ellanex.ui.guest.GuestItemActivity;

public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatActivity";
    public static final String KEY_CHAT_ID = "key_chat_id";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_OCN = "key_ocn";
    public static final String KEY_ADMIN_CHAT = "key_is_admin_chat";
    public static final String KEY_CHAT_NAME = "key_name";

    private RecyclerView mRecyclerView;
    /**
     * May be empty at start; in user-id mode it is filled from the findChat result, which also
     * changes the key returned by getHelperChatId.
     */
    private String mChatId;
    private String mUserId;
    private String mOcn;
    private boolean mIsAdminChat;
    private String mName;
    private ChatMessageRecyclerAdapter mChatMessageRecyclerAdapter;
    /**
     * Holds three kinds of row: ChatMessageTSModel date markers, ChatApiMessageModel server
     * messages and ChatMessagePost local messages. The adapter is given this same list object.
     */
    private List<Object> mItems = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private EditText messageET;
    private ImageView sendBtn;
    private CircleImageView mProfileImageView;
    /**
     * The last non-null guest passed to updateToolbar. The profile click sends it to the guest
     * screen, and showOpeners uses its name as the fallback.
     */
    private GuestModel mGuestModel;
    private ImageView mOpenersBtn;
    private EndlessRecyclerViewScrollListener mScrollListener;
    /**
     * Both values are taken from the most recently parsed page in prepareChatMessages;
     * loadMoreHistory requests mLastPage + 1 only while mHasMore is true.
     */
    private boolean mHasMore;
    private int mLastPage;
    /**
     * Opened in onCreate and closed in onDestroy. Stored rows are copied out of it, so the list
     * does not depend on it staying open.
     */
    private Realm mRealm;
    /**
     * Kept in a field so the preset listener can dismiss the dialog that called it.
     */
    private OpenerDialogFragment mOpenerDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Realm is opened before initViews because the history callbacks query it through
        // loadItemsFromDB. Those callbacks also use the adapter created later in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mRealm = Realm.getDefaultInstance();
        initIntent();
        initToolbar();
        initViews();
        initControls();
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("ConstantConditions")
    private void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.chat);
    }

    /**
     * Null guests are ignored. The title comes from the guest details name first, then the name
     * from the intent, then the guest's own name. The avatar is loaded only once
     * onPrepareOptionsMenu has found the image view, and that method calls this again for a stored
     * guest.
     */
    private void updateToolbar(GuestModel guestModel) {
        if (guestModel != null) {
            mGuestModel = guestModel;
            if (guestModel.getGuestDetailsModel() != null) {
                getSupportActionBar().setTitle(guestModel.getGuestDetailsModel().getName());
            } else if (mName != null) {
                getSupportActionBar().setTitle(mName);
            } else {
                getSupportActionBar().setTitle(guestModel.getName());
            }
            if (mProfileImageView != null) {
                Glide.with(this).load(ApiClient.getLogoUrl(guestModel.getAvatar())).into(mProfileImageView);
            }
        }
    }

    /**
     * Expects an extras bundle. Missing keys leave the strings null and the admin flag false.
     */
    private void initIntent() {
        mChatId = getIntent().getExtras().getString(KEY_CHAT_ID);
        mUserId = getIntent().getExtras().getString(KEY_USER_ID);
        mOcn = getIntent().getExtras().getString(KEY_OCN);
        mIsAdminChat = getIntent().getExtras().getBoolean(KEY_ADMIN_CHAT);
        mName = getIntent().getExtras().getString(KEY_CHAT_NAME);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.chatMessages);
        mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the screen, next to
        // the input field.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Only starts the request. The results fill mItems after the adapter below has been
        // created and bound.
        loadHistory();
        mChatMessageRecyclerAdapter = new ChatMessageRecyclerAdapter(this);
        mChatMessageRecyclerAdapter.setItems(mItems);
        mRecyclerView.setAdapter(mChatMessageRecyclerAdapter);
    }

    private void showOpeners(View anchorView) {
        String name = mGuestModel.getName();

        for (Object message : mItems) {
            if (message instanceof ChatApiMessageModel) {
                ChatApiMessageModel messageModel = (ChatApiMessageModel) message;
                // The first message from anyone other than the current user or "admin" who is in the
                // chat's user map supplies the name; without one the shown guest's name is kept.
                if (!messageModel.getUid().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())
                        && !messageModel.getUid().equals("admin")) {
                    GuestModel guestModel = mChatMessageRecyclerAdapter.getUserMap().get(messageModel.getUid());
                    if (guestModel == null) {
                        continue;
                    }
                    if (guestModel.getGuestDetailsModel() != null) {
                        name = guestModel.getGuestDetailsModel().getName();
                    } else {
                        name = guestModel.getName();
                    }
                    break;
                }
            }
        }

        mOpenerDialogFragment = new OpenerDialogFragment();
        mOpenerDialogFragment.initDialog(name, initPresetChosenListener());
        mOpenerDialogFragment.show(getSupportFragmentManager(), "tag_pool");
    }

    /**
     * Puts the chosen preset into the input field, moves the cursor to its end, and closes the
     * dialog if it is still showing.
     */
    private OpenerDialogFragment.OnPresetChosenListener initPresetChosenListener() {
        return preset -> {
            messageET.setText(preset);
            messageET.setSelection(messageET.getText().toString().length());
            if (mOpenerDialogFragment != null && mOpenerDialogFragment.isVisible()) mOpenerDialogFragment.dismiss();
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The avatar view lives inside the menu item's action view, so it exists only from this
        // point; storing it here lets updateToolbar load images into it.
        FrameLayout profileItem = (FrameLayout) menu.findItem(R.id.profile_menu_item).getActionView();
        mProfileImageView = profileItem.findViewById(R.id.imageProfile);
        // Admin chats get no click handler, so their avatar does not open a guest profile.
        if (!mIsAdminChat) {
            mProfileImageView.setOnClickListener(view -> {
                Intent intent = new Intent(this, GuestItemActivity.class);
                intent.putExtra("key_guest_bundle", mGuestModel);
                startActivity(intent);
            });
        }
        // Re-applies a guest that loadHistory stored before the menu existed, so its avatar still
        // appears.
        if (mGuestModel != null) {
            updateToolbar(mGuestModel);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initControls() {
        messageET = findViewById(R.id.chatMessageEditText);
        sendBtn = findViewById(R.id.btnChatMessageSend);
        mOpenersBtn = findViewById(R.id.btnOpeners);
        mOpenersBtn.setOnClickListener(this::showOpeners);
        sendBtn.setOnClickListener(v -> {
            // Empty text is ignored. The field is cleared before the request, so a failed send
            // survives only as the locally stored post.
            String message = messageET.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                messageET.setText("");
                // Before a real chat id is known, the post is keyed by the derived user_ id from
                // getHelperChatId.
                ChatMessagePost chatMessagePost = new ChatMessagePost(getHelperChatId(), message);
                ApiClient.getInstance().createService(ChatApiService.class)
                        .postMessage(chatMessagePost).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            // A non-2xx reply is handled the same way as a network failure, so it
                            // is also stored and shown locally.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // On success nothing is added to the list here.
                        Log.d(TAG, "success send chat msg");

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Keep the unsent message locally so it can be resent later
                        DBHelper.saveChatMsg(chatMessagePost);
                        mItems.add(chatMessagePost);
                        mChatMessageRecyclerAdapter.setItems(mItems);
                        scrollToBottom();
                    }
                });
            }
        });
    }

    /**
     * Uses one of two modes. With a chat id it fetches that chat; otherwise, with a user id, it
     * looks up the chat by user, current event name and mOcn. With neither, no history loads. In
     * both modes local messages are appended after the server page.
     */
    private void loadHistory() {
        if (!TextUtils.isEmpty(mChatId)) {
            Log.d(TAG, "nChatID is not empty");
            RepositoryProvider.provideEllanexRepository()
                    .getChat(mChatId)
                    .subscribe(new SingleObserver<ChatExtendedModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            getCompositeDisposable().add(d);
                        }

                        @Override
                        public void onSuccess(ChatExtendedModel chatExtendedModel) {
                            mChatMessageRecyclerAdapter.setUserMap(chatExtendedModel.getChatApiModel().getUserMap());
                            if (!mIsAdminChat) {
                                // A header and toolbar guest are set only for a two-person chat,
                                // and the other person is taken as the second entry of the user id
                                // list.
                                if (chatExtendedModel.getChatApiModel().getUsersIds().size() == 2) {
                                    GuestModel anotherUser = chatExtendedModel.getChatApiModel().getUserMap()
                                            .get(chatExtendedModel.getChatApiModel().getUsersIds().get(1));
                                    mChatMessageRecyclerAdapter.setHeader(anotherUser);
                                    updateToolbar(anotherUser);
                                }
                            } else {
                                // Admin chats show the user-map entry under the key "admin".
                                updateToolbar(chatExtendedModel.getChatApiModel().getUserMap().get("admin"));
                            }
                            prepareChatMessages(chatExtendedModel, true);
                            loadItemsFromDB();
                            mChatMessageRecyclerAdapter.setItems(mItems);
                            scrollToBottom();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showNetworkError(e);
                        }
                    });
        } else if (!TextUtils.isEmpty(mUserId)) {
            getCompositeDisposable().add(RepositoryProvider.provideEllanexRepository()
                    .findChat(mUserId, AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getName(), mOcn)
                    .subscribe(chatExtendedModel -> {
                        mChatMessageRecyclerAdapter.setUserMap(chatExtendedModel.getChatApiModel().getUserMap());
                        if (!mIsAdminChat) {
                            mChatMessageRecyclerAdapter.setHeader(chatExtendedModel.getChatApiModel().getUserMap().get(mUserId));
                        }
                        updateToolbar(chatExtendedModel.getChatApiModel().getUserMap().get(mUserId));
                        // From here the real id is used for later pages, sends, and the Realm key.
                        mChatId = chatExtendedModel.getChatApiModel().getId();
                        prepareChatMessages(chatExtendedModel, true);
                        loadItemsFromDB();
                        mChatMessageRecyclerAdapter.setItems(mItems);
                        mChatMessageRecyclerAdapter.notifyDataSetChanged();
                        scrollToBottom();

                    }, this::showNetworkError));
        }
    }

    /**
     * Only posts by the current user under this chat's helper key are read, sorted by date.
     * copyFromRealm detaches each one, so the list entries stay usable after mRealm is closed.
     */
    private void loadItemsFromDB() {

        List<ChatMessagePost> items = mRealm.where(ChatMessagePost.class)
                .equalTo("userId", AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())
                .equalTo("chatId", getHelperChatId())
                .sort("date")
                .findAll();

        for (ChatMessagePost item : items) {
            ChatMessagePost copy = mRealm.copyFromRealm(item);
            mItems.add(copy);
        }

        mChatMessageRecyclerAdapter.setItems(mItems);
    }

    /**
     * Removing the old listener keeps a single one attached even though scrollToBottom calls this
     * every time.
     */
    private void initScrollListener() {
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }

        mScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMoreHistory();
            }
        };
        // Upward direction means loading is triggered as the user nears the top, which is where
        // older messages go.
        mScrollListener.setDirection(EndlessRecyclerViewScrollListener.Direction.UP);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Does nothing when the last page reported no more. The page is counted from mLastPage, and a
     * failed or empty response leaves the list unchanged.
     */
    private void loadMoreHistory() {
        if (mHasMore) {
            ApiClient.getInstance().createService(PagesApiService.class).getChat(mChatId, Integer.toString(mLastPage + 1), 1).enqueue(new Callback<ChatExtendedModel>() {
                @Override
                public void onResponse(Call<ChatExtendedModel> call, Response<ChatExtendedModel> response) {
                    ChatExtendedModel body = response.body();
                    if (body == null) {
                        return;
                    }
                    prepareChatMessages(body, false);
                    mChatMessageRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ChatExtendedModel> call, Throwable t) {

                }
            });
        }
    }

    // Appends messages (desc) or inserts them right after the header, adding a date marker whenever the day changes
    private void prepareChatMessages(ChatExtendedModel chatExtendedModel, boolean desc) {
        // Any positive "more" count enables further paging.
        mHasMore = chatExtendedModel.getMore() > 0;
        mLastPage = chatExtendedModel.getPage();
        // Starting both values at zero forces a marker before the first message, because
        // DAY_OF_YEAR is at least 1. Tracking restarts on each call, so it is not compared with
        // rows already in the list.
        int previousDay = 0;
        int previousYear = 0;
        // Older pages come newest first; they are read oldest first and inserted in turn below the
        // header, so each date marker stays above its day's first message.
        int index = mChatMessageRecyclerAdapter.getHeaderCount();
        if (!desc) {
            // Reverses the model's own list in place.
            Collections.reverse(chatExtendedModel.getChatApiModel().getChatMessages());
        }
        for (ChatApiMessageModel chatApiMessageModel : chatExtendedModel.getChatApiModel().getChatMessages()) {
            // The timestamp string is parsed as epoch milliseconds; text that is not a number
            // throws NumberFormatException.
            long longTS = Long.parseLong(chatApiMessageModel.getTimeStamp());
            Date date = new Date(longTS);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);

            // Both day and year are compared, so the same day-of-year in different years still
            // starts a new marker. For example, messages at 10:00 and 12:00 on one day and then
            // one the next day produce: marker, message, message, marker, message.
            if (previousYear != year || previousDay != day) {
                previousDay = day;
                previousYear = year;
                if (desc) {
                    mItems.add(new ChatMessageTSModel(longTS));
                } else {
                    // The post-increment places each marker or message one slot below the previous
                    // insert, so an older page keeps its order under the header.
                    mItems.add(index++, new ChatMessageTSModel(longTS));
                }
            }
            if (desc) {
                mItems.add(chatApiMessageModel);
            } else {
                mItems.add(index++, chatApiMessageModel);
            }
        }
    }

    @Subscribe
    public void onMessageGet(EventGetChatMessage event) {
        // The change is posted to the main thread before the shared list and adapter are touched.
        // A null message is skipped.
        runOnUiThread(() -> {
            if (event.getChatApiMessageModel() != null) {
                mItems.add(event.getChatApiMessageModel());
                mChatMessageRecyclerAdapter.setItems(mItems);
                scrollToBottom();
            }
        });
    }

    /**
     * Finds the local post whose date equals the sent one. If several match, the last one wins,
     * and it is removed only when it belongs to this chat's helper key.
     */
    @Subscribe
    public void onMessageFromDbSent(EventSentFromDBChatMessage event) {
        runOnUiThread(() -> {
            ChatMessagePost chatMessagePost = event.getChatMessagePostModel();
            if (chatMessagePost != null) {
                Log.d(TAG, "chatMessagePostModel != null");
                ChatMessagePost itemToRemove = null;
                for (Object item : mItems) {
                    if (item instanceof ChatMessagePost) {
                        Log.d(TAG, "item instanceof ChatMessagePost, item msg = " + ((ChatMessagePost) item).getMessage());
                        if (((ChatMessagePost) item).getDate().equals(chatMessagePost.getDate())) {
                            Log.d(TAG, "dates equal, msg=" + chatMessagePost.getMessage());
                            itemToRemove = (ChatMessagePost) item;
                            Log.d(TAG, "items size before = " + mItems.size());
                            Log.d(TAG, "items size after = " + mItems.size());
                        }
                    }
                }
                if (itemToRemove != null && itemToRemove.getChatId().equals(getHelperChatId())) {
                    mItems.remove(itemToRemove);
                    mChatMessageRecyclerAdapter.setItems(mItems);
                }
            }
        });
    }


    private void scrollToBottom() {
        // The 200 ms delay gives the adapter time to lay out the new rows. The target position is
        // the item count, one past the last index, which RecyclerView accepts.
        mRecyclerView.postDelayed(() -> mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount()), 200);
        // The scroll listener is attached after the scroll has been started.
        mRecyclerView.postDelayed(this::initScrollListener, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing Realm does not affect mItems, which holds only detached copies. Unregistering
        // stops events from reaching a destroyed activity.
        mRealm.close();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the real chat id when known, otherwise a key built from the user id; for example,
     * user id 42 gives "user_42". With neither, the result is empty. Sends and stored-message
     * lookups both use this key.
     */
    private String getHelperChatId() {
        if (!TextUtils.isEmpty(mChatId)) {
            return mChatId;
        } else if (!TextUtils.isEmpty(mUserId)) {
            return "user_" + mUserId;
        } else {
            return "";
        }
    }
}
