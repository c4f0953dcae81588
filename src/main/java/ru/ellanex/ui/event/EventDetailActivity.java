package ru.ellanex.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.EventUpdateBranding;
import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.model.eventdetails.EventDetailsModel;
import ru.ellanex.api.model.eventdetails.eventinner.BrandingEventModel;
import ru.ellanex.api.model.eventdetails.stat.EventStatModel;
import ru.ellanex.api.model.live.base.LiveExtendedModel;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.api.model.live.pool.PoolModel;
import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.api.model.live.prez.PrezModelList;
import ru.ellanex.api.model.live.videohistories.VideoHistoriesModelList;
import ru.ellanex.api.services.PagesApiService;
import ru.ellanex.api.websocket.EventAddPresentationCover;
import ru.ellanex.api.websocket.EventAddVoting;
import ru.ellanex.api.websocket.EventGetNewLive;
import ru.ellanex.api.websocket.EventUpdateBadges;
import ru.ellanex.api.websocket.EventUpdateHashTag;
import ru.ellanex.api.websocket.EventUpdateToolbar;
import ru.ellanex.api.websocket.EventUserBanned;
import ru.ellanex.api.websocket.EventUserKicked;
import ru.ellanex.api.websocket.core.EventRemovePresentationCover;
import ru.ellanex.api.websocket.core.EventUpdatePool;
import ru.ellanex.api.websocket.core.WebSocketManager;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.domain.AdminOptionsInteractor;
import ru.ellanex.domain.EventDetailInteractor;
import ru.ellanex.helper.DialogHelper;
import ru.ellanex.helper.EndlessRecyclerViewScrollListener;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.event.adapter.ChatsRecyclerAdapter;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.fragment.ChatListFragments;
import ru.ellanex.ui.event.fragment.GuestListFragment;
import ru.ellanex.ui.event.fragment.VipFragment;
import ru.ellanex.ui.event.livedialog.AlarmFragmentDialog;
import ru.ellanex.ui.event.livedialog.CloudVoteDialogFragment;
import ru.ellanex.ui.event.livedialog.DeleteLiveDialog;
import ru.ellanex.ui.event.livedialog.PoolFragmentDialog;
import ru.ellanex.ui.event.livedialog.VoteFragmentDialog;
import ru.ellanex.ui.event.livedialog.twitter.TweetFragmentDialog;
import ru.ellanex.ui.event.models.live.LiveHeaderModel;
import ru.ellanex.ui.event.presentations.MainPresentationViewActivity;
import ru.ellanex.ui.event.presentations.OnPlayPresentationFullScreenClickListener;
import ru.ellanex.ui.event.presentations.PrezViewActivity;
import ru.ellanex.ui.event.videos.VideosActivity;
import ru.ellanex.ui.menu.MenuFragment;
import ru.ellanex.ui.startevent.StartEventActivity;

/**
 * The event screen: live feed, chats, guests and (for admins) the admin page, with the drawer
 * menu. It loads the event into AppStorage, keeps the websocket running while it lives and follows
 * the socket's events.
 */
public class EventDetailActivity extends BaseActivity implements
        GuestListFragment.OnSearchGuestListener,
        MenuFragment.OnCloseMenuListener,
        LiveRecyclerAdapter.OnLiveClickListener,
        LiveRecyclerAdapter.OnDeleteLiveClickListener,
        OnPlayPresentationFullScreenClickListener,
        DeleteLiveDialog.OnDeleteLiveListener {

    private static final String TAG = "EventDetailActivity";

    public static final String ACTION_SHOW_CHAT = "action_show_chat";
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_CHAT_ID = "chatID";

    private static final String PAGE_LIVE = "page_live";
    private static final String PAGE_CHATS = "page_chats";
    private static final String PAGE_GUESTS = "page_guests";
    private static final String PAGE_ADMIN = "page_admin";
    private static final String TAG_MENU = "menu";
    private static final String[] PAGE_FRAGMENTS = {PAGE_CHATS, PAGE_GUESTS, PAGE_ADMIN};

    private static final String POOL_TYPE_CLOUD = "cloud";
    private static final String TAG_VOTE_DIALOG = "VoteDialog";

    @Inject
    EventDetailInteractor mEventDetailInteractor;

    @Inject
    AdminOptionsInteractor mAdminOptionsInteractor;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ImageView mHeaderImageView;
    private TextView mOnlineCountTextView;
    private TextView mUsersCountTextView;
    private TextView mMessagesCountTextView;
    private TabLayout mTabLayout;
    private RecyclerView mLiveRecyclerView;
    private View mPageContainer;

    private LiveRecyclerAdapter mLiveRecyclerAdapter;
    private EndlessRecyclerViewScrollListener mLiveScrollListener;
    private final DialogHelper mDialogHelper = new DialogHelper();

    private boolean mIsLoaded;

    /**
     * @param eventKey the event name; null or empty uses the stored event (or the stored QR code)
     * @param chatId   a chat to open once the event is loaded, with action {@link #ACTION_SHOW_CHAT}
     */
    public static Intent newIntent(Context context, String eventKey, String chatId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_EVENT, eventKey);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        // One event screen per task: another event replaces the shown one through onNewIntent, so
        // the websocket always belongs to the event in AppStorage.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Asks the screen to load the event again; EventUpdateFragments follows.
     */
    public static class RequestUpdateEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        getAppComponent().inject(this);

        initViews();
        EventBus.getDefault().register(this);
        loadEvent(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIsLoaded = false;
        loadEvent(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (!isChangingConfigurations()) {
            WebSocketManager.getInstance().stopSocket(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.event_detail_open_menu, R.string.event_detail_close_menu);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mHeaderImageView = findViewById(R.id.header_image_view);
        mOnlineCountTextView = findViewById(R.id.online_count_text_view);
        mUsersCountTextView = findViewById(R.id.users_count_text_view);
        mMessagesCountTextView = findViewById(R.id.messages_count_text_view);
        mPageContainer = findViewById(R.id.page_container);

        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (PAGE_LIVE.equals(tab.getTag())) {
                    mLiveRecyclerView.scrollToPosition(0);
                }
            }
        });

        mLiveRecyclerView = findViewById(R.id.live_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mLiveRecyclerView.setLayoutManager(layoutManager);
        mLiveRecyclerAdapter = new LiveRecyclerAdapter(this, getResources().getDisplayMetrics().widthPixels);
        mLiveRecyclerAdapter.setOnLiveClickListener(this);
        mLiveRecyclerAdapter.setOnDeleteLiveClickListener(this);
        mLiveRecyclerAdapter.setOnPlayPresentationFullScreenListener(this);
        mLiveRecyclerView.setAdapter(mLiveRecyclerAdapter);

        mLiveScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMoreLive();
            }
        };
        mLiveRecyclerView.addOnScrollListener(mLiveScrollListener);
    }

    /**
     * @param isFirstLoad builds the pages and starts the socket; a reload (RequestUpdateEvent)
     *                    only refreshes the data
     */
    private void loadEvent(boolean isFirstLoad) {
        String eventKey = getIntent().getStringExtra(EXTRA_EVENT);
        String qr = AppStorage.getInstance().getQr();

        Single<EventDetailsModel> request;
        if (!TextUtils.isEmpty(qr)) {
            request = mEventDetailInteractor.getEventDetailQrCode(qr)
                    .doFinally(() -> AppStorage.getInstance().clearQr());
        } else {
            if (!TextUtils.isEmpty(eventKey)) {
                AppStorage.getInstance().setEventName(eventKey);
            }
            String eventName = AppStorage.getInstance().getEventName();
            if (TextUtils.isEmpty(eventName)) {
                startActivity(new Intent(this, StartEventActivity.class));
                finish();
                return;
            }
            request = mEventDetailInteractor.getEventDetail(eventName);
        }

        if (isFirstLoad) {
            showProgress();
        }
        getCompositeDisposable().add(request.subscribe(
                eventDetailsModel -> {
                    hideProgress();
                    onEventLoaded(eventDetailsModel, isFirstLoad);
                },
                throwable -> {
                    Log.e(TAG, "loadEvent: " + throwable.getMessage());
                    hideProgress();
                    showNetworkError(throwable);
                    if (!isFirstLoad) {
                        EventBus.getDefault().post(new EventUpdateFragments());
                    }
                }));
    }

    private void onEventLoaded(EventDetailsModel eventDetailsModel, boolean isFirstLoad) {
        if (!TextUtils.isEmpty(eventDetailsModel.getErrorMessage())
                || (eventDetailsModel.getCode() != null && eventDetailsModel.getCode() != 200)) {
            String message = !TextUtils.isEmpty(eventDetailsModel.getErrorMessage())
                    ? eventDetailsModel.getErrorMessage() : String.valueOf(eventDetailsModel.getCode());
            AlertDialog dialog = mDialogHelper.showErrorDialog(this, getString(R.string.error), message);
            dialog.setCancelable(false);
            return;
        }

        AppStorage.getInstance().setEventDetailsModel(eventDetailsModel);
        if (eventDetailsModel.getEventInnerModel() != null
                && !TextUtils.isEmpty(eventDetailsModel.getEventInnerModel().getName())) {
            AppStorage.getInstance().setEventName(eventDetailsModel.getEventInnerModel().getName());
        }
        mIsLoaded = true;

        updateToolbar();
        updateBranding();
        refreshLive();

        if (isFirstLoad) {
            initPages();
            WebSocketManager.getInstance().initSocket(this);
            loadChatPresets();
            showChatFromIntent();
        } else {
            EventBus.getDefault().post(new EventUpdateFragments());
        }
    }

    private void loadChatPresets() {
        getCompositeDisposable().add(mAdminOptionsInteractor.getChatPresets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presets -> AppStorage.getInstance().setChatsPresets(presets),
                        throwable -> Log.e(TAG, "getChatPresets: " + throwable.getMessage())));
    }

    /**
     * (Re)creates the tabs, the page fragments and the drawer menu for the event in AppStorage.
     */
    private void initPages() {
        EventDetailsModel model = AppStorage.getInstance().getEventDetailsModel();
        boolean hasGuests = model.getEventInnerModel() == null || !model.getEventInnerModel().isNoGuests();
        boolean isAdmin = model.getUserModel() != null && model.getUserModel().isAdmin();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : PAGE_FRAGMENTS) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        Fragment oldMenu = fragmentManager.findFragmentByTag(TAG_MENU);
        if (oldMenu != null) {
            transaction.remove(oldMenu);
        }

        addPageFragment(transaction, new ChatListFragments(), PAGE_CHATS);
        if (hasGuests) {
            addPageFragment(transaction, new GuestListFragment(), PAGE_GUESTS);
        }
        if (isAdmin) {
            addPageFragment(transaction, new VipFragment(), PAGE_ADMIN);
        }
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setOnCloseMenuListener(this);
        transaction.add(R.id.menu_container, menuFragment, TAG_MENU);
        transaction.commitNowAllowingStateLoss();

        mTabLayout.removeAllTabs();
        addTab(PAGE_LIVE, getString(R.string.live));
        addTab(PAGE_CHATS, getString(R.string.event_detail_tab_chats));
        if (hasGuests) {
            addTab(PAGE_GUESTS, getString(R.string.event_detail_tab_guests));
        }
        if (isAdmin) {
            addTab(PAGE_ADMIN, getString(R.string.event_detail_tab_admin));
        }
        updateBadges();
    }

    /**
     * Pages start hidden; the selected tab shows its own (see showPage).
     */
    private void addPageFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        transaction.add(R.id.page_container, fragment, tag);
        transaction.hide(fragment);
    }

    private void addTab(String page, String title) {
        TabLayout.Tab tab = mTabLayout.newTab().setText(title);
        tab.setTag(page);
        mTabLayout.addTab(tab, mTabLayout.getTabCount() == 0);
    }

    private TabLayout.Tab findTab(String page) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && page.equals(tab.getTag())) {
                return tab;
            }
        }
        return null;
    }

    private void selectPage(String page) {
        TabLayout.Tab tab = findTab(page);
        if (tab != null) {
            tab.select();
        }
    }

    private void showPage(String page) {
        boolean isLive = PAGE_LIVE.equals(page);
        mLiveRecyclerView.setVisibility(isLive ? View.VISIBLE : View.GONE);
        mPageContainer.setVisibility(isLive ? View.GONE : View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : PAGE_FRAGMENTS) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) continue;
            if (tag.equals(page)) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Rebuilds the feed from AppStorage. Videos are gathered into one row, and the main
     * presentations row is added last so that it sits at position 0, where the adapter expects it.
     */
    private void refreshLive() {
        EventDetailsModel model = AppStorage.getInstance().getEventDetailsModel();
        List<LiveItemModel> items = new ArrayList<>();
        List<LiveItemModel> videos = new ArrayList<>();
        if (model.getLiveExtendedModel() != null && model.getLiveExtendedModel().getLiveItemModelList() != null) {
            for (LiveItemModel item : new ArrayList<>(model.getLiveExtendedModel().getLiveItemModelList())) {
                if (item.isDeleted()) continue;
                int viewType = item.getViewType();
                if (viewType == LiveRecyclerAdapter.VIDEO_HISTORIES_VIEW_TYPE) {
                    videos.add(item);
                } else if (viewType > LiveRecyclerAdapter.HEADER_VIEW_TYPE) {
                    items.add(item);
                }
            }
        }

        mLiveRecyclerAdapter.clear();
        mLiveRecyclerAdapter.addItems(items);
        if (!videos.isEmpty()) {
            VideoHistoriesModelList videoHistoriesModelList = new VideoHistoriesModelList();
            videoHistoriesModelList.setLiveItemModelList(videos);
            mLiveRecyclerAdapter.addVideoHistories(videoHistoriesModelList);
        }
        List<String> tags = model.getEventInnerModel() != null ? model.getEventInnerModel().getTags() : null;
        if (tags != null && !tags.isEmpty()) {
            mLiveRecyclerAdapter.setHeader(new LiveHeaderModel(tags));
        }
        if (model.getPrezs() != null && !model.getPrezs().isEmpty()) {
            PrezModelList prezModelList = new PrezModelList();
            prezModelList.setPrezModelList(new ArrayList<>(model.getPrezs()));
            mLiveRecyclerAdapter.addMainPresentation(prezModelList);
        }
        mLiveRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the next page after the last feed item and keeps it in AppStorage with the rest.
     */
    private void loadMoreLive() {
        List<LiveItemModel> shown = mLiveRecyclerAdapter.getItems();
        if (shown.isEmpty()) return;
        String lastId = shown.get(shown.size() - 1).getId();
        ApiClient.getInstance().createService(PagesApiService.class).getLive(lastId)
                .enqueue(new Callback<LiveExtendedModel>() {
                    @Override
                    public void onResponse(Call<LiveExtendedModel> call, Response<LiveExtendedModel> response) {
                        if (!isReady() || response.body() == null
                                || response.body().getLiveItemModelList() == null) {
                            return;
                        }
                        LiveExtendedModel stored = AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel();
                        if (stored == null || stored.getLiveItemModelList() == null) return;
                        Set<String> ids = new HashSet<>();
                        for (LiveItemModel item : stored.getLiveItemModelList()) {
                            ids.add(item.getId());
                        }
                        for (LiveItemModel item : response.body().getLiveItemModelList()) {
                            if (ids.add(item.getId())) {
                                stored.getLiveItemModelList().add(item);
                            }
                        }
                        refreshLive();
                    }

                    @Override
                    public void onFailure(Call<LiveExtendedModel> call, Throwable t) {
                        Log.e(TAG, "getLive: " + t.getMessage());
                    }
                });
    }

    private void updateToolbar() {
        EventDetailsModel model = AppStorage.getInstance().getEventDetailsModel();
        if (model.getEventInnerModel() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(model.getEventInnerModel().getViewName());
        }
        EventStatModel stat = model.getEventStatModel();
        mOnlineCountTextView.setText(getString(R.string.event_detail_online_count,
                AppStorage.getInstance().getOnlineCount()));
        mUsersCountTextView.setText(getString(R.string.event_detail_users_count,
                stat != null && !TextUtils.isEmpty(stat.getUserCount()) ? stat.getUserCount() : "0"));
        mMessagesCountTextView.setText(getString(R.string.event_detail_messages_count,
                stat != null && !TextUtils.isEmpty(stat.getMsgCount()) ? stat.getMsgCount() : "0"));
    }

    private void updateBadges() {
        mOnlineCountTextView.setText(getString(R.string.event_detail_online_count,
                AppStorage.getInstance().getOnlineCount()));
        TabLayout.Tab chatsTab = findTab(PAGE_CHATS);
        if (chatsTab == null) return;
        EventStatModel stat = AppStorage.getInstance().getEventDetailsModel().getEventStatModel();
        int unread = stat != null ? stat.getUnreadMessages() : 0;
        chatsTab.setText(unread > 0
                ? getString(R.string.event_detail_tab_chats_unread, unread)
                : getString(R.string.event_detail_tab_chats));
    }

    private void updateBranding() {
        BrandingEventModel branding = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel() != null
                ? AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() : null;
        String header = branding != null ? ApiClient.getLogoUrl(branding.getHeaderBG()) : null;
        if (TextUtils.isEmpty(header)) {
            Glide.with(this).clear(mHeaderImageView);
        } else {
            Glide.with(this).load(header).into(mHeaderImageView);
        }
    }

    /**
     * Opens the chat a push pointed at, in the chats tab, the way ChatsRecyclerAdapter opens it.
     */
    private void showChatFromIntent() {
        String chatId = getIntent().getStringExtra(EXTRA_CHAT_ID);
        if (!ACTION_SHOW_CHAT.equals(getIntent().getAction()) || TextUtils.isEmpty(chatId)) return;
        getIntent().setAction(null);

        boolean isAdminChat = "admin".equals(chatId);
        List<ChatItem> chatItems = AppStorage.getInstance().getEventDetailsModel().getChatItemList();
        if (chatItems != null) {
            for (ChatItem chatItem : chatItems) {
                if (chatId.equals(chatItem.getId())) {
                    isAdminChat = chatItem.getViewType() != ChatsRecyclerAdapter.USER_CHAT;
                    break;
                }
            }
        }

        Bundle extras = new Bundle();
        if ("admin".equals(chatId)) {
            extras.putString(ChatActivity.KEY_USER_ID, chatId);
        } else {
            extras.putString(ChatActivity.KEY_CHAT_ID, chatId);
        }
        extras.putBoolean(ChatActivity.KEY_ADMIN_CHAT, isAdminChat);

        selectPage(PAGE_CHATS);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * The event is shown and still in AppStorage (a logout clears it before the screen closes).
     */
    private boolean isReady() {
        return mIsLoaded && !isFinishing() && AppStorage.getInstance().getEventDetailsModel() != null;
    }

    private boolean canShowDialog() {
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }

    private void showDialog(DialogFragment dialog, String tag) {
        if (canShowDialog()) {
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * A poll the user may still answer opens the vote dialog (a word cloud for "cloud" polls);
     * otherwise the results are shown.
     */
    private boolean canVote(PoolModel poolModel) {
        if (poolModel == null || !poolModel.isActive() || poolModel.getVote() != null) return false;
        String uid = AppStorage.getInstance().getEventDetailsModel().getUserModel() != null
                ? AppStorage.getInstance().getEventDetailsModel().getUserModel().getId() : null;
        return poolModel.getExcepts() == null || uid == null || !poolModel.getExcepts().contains(uid);
    }

    private void showVoteDialog(PoolModel poolModel) {
        if (POOL_TYPE_CLOUD.equals(poolModel.getType())) {
            CloudVoteDialogFragment dialog = CloudVoteDialogFragment.newInstance();
            dialog.setVotePoolModel(poolModel);
            showDialog(dialog, TAG_VOTE_DIALOG);
        } else {
            VoteFragmentDialog dialog = VoteFragmentDialog.newInstance();
            dialog.setVotePoolModel(poolModel);
            showDialog(dialog, TAG_VOTE_DIALOG);
        }
    }

    @Override
    public void onVoteClicked(LiveItemModel liveItemModel) {
        Map<String, PoolModel> pools = AppStorage.getInstance().getEventDetailsModel().getPoolModelMap();
        PoolModel poolModel = pools != null ? pools.get(liveItemModel.getSid()) : null;
        if (canVote(poolModel)) {
            showVoteDialog(poolModel);
        } else if (liveItemModel.getPoolResults() != null) {
            PoolFragmentDialog dialog = new PoolFragmentDialog();
            dialog.setLiveItemModel(liveItemModel);
            showDialog(dialog, "PoolDialog");
        }
    }

    @Override
    public void onPrezClicked(LiveItemModel liveItemModel) {
        Intent intent = new Intent(this, PrezViewActivity.class);
        intent.putExtra(PrezViewActivity.PREZ_ID_EXTRA, liveItemModel.getSid());
        startActivity(intent);
    }

    /**
     * Pages through every photo and reportage of the feed, starting at the tapped one.
     */
    @Override
    public void onTwittClicked(LiveItemModel liveItemModel) {
        List<LiveItemModel> tweets = new ArrayList<>();
        int position = 0;
        for (LiveItemModel item : mLiveRecyclerAdapter.getItems()) {
            int viewType = item.getViewType();
            if (viewType == LiveRecyclerAdapter.TWITTER_PHOTO_VIEW_TYPE || viewType == LiveRecyclerAdapter.BANNER_VIEW_TYPE) {
                if (item == liveItemModel) {
                    position = tweets.size();
                }
                tweets.add(item);
            }
        }
        if (tweets.isEmpty()) return;
        TweetFragmentDialog dialog = new TweetFragmentDialog();
        dialog.setLiveItemModelList(tweets);
        dialog.setInitialPosition(position);
        showDialog(dialog, "TweetDialog");
    }

    @Override
    public void onAlarmClicked(LiveItemModel liveItemModel) {
        AlarmFragmentDialog dialog = new AlarmFragmentDialog();
        dialog.setLiveItemModel(liveItemModel);
        showDialog(dialog, "AlarmDialog");
    }

    @Override
    public void onVideoClicked(LiveItemModel liveItemModel) {
        VideosActivity.newInstance(this, liveItemModel);
    }

    @Override
    public void onDeleteLiveClicked(LiveItemModel liveItemModel) {
        showDialog(DeleteLiveDialog.getInstance(this, liveItemModel), "DeleteLiveDialog");
    }

    @Override
    public void onDeleteLive(LiveItemModel liveItemModel) {
        WebSocketManager.getInstance().deleteLive(this, liveItemModel.getId());
    }

    @Override
    public void onPlayPresentationFullscreen(PrezModel prezModel) {
        Intent intent = new Intent(this, MainPresentationViewActivity.class);
        intent.putExtra(MainPresentationViewActivity.PRESENTATION_ID_EXTRA, prezModel.getId());
        startActivity(intent);
    }

    @Override
    public void onSearchOpen() {
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSearchClosed() {
        mTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeMenu() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Subscribe
    public void onNewLive(EventGetNewLive event) {
        runOnUiThread(() -> {
            if (isReady()) refreshLive();
        });
    }

    @Subscribe
    public void onAddPresentationCover(EventAddPresentationCover event) {
        runOnUiThread(() -> {
            if (isReady()) refreshLive();
        });
    }

    @Subscribe
    public void onRemovePresentationCover(EventRemovePresentationCover event) {
        runOnUiThread(() -> {
            if (isReady()) refreshLive();
        });
    }

    @Subscribe
    public void onUpdateHashTag(EventUpdateHashTag event) {
        runOnUiThread(() -> {
            if (isReady()) refreshLive();
        });
    }

    /**
     * A poll opened by the organizer; it is kept with the event's polls, which the vote dialog
     * updates when the answer is sent.
     */
    @Subscribe
    public void onAddVoting(EventAddVoting event) {
        runOnUiThread(() -> {
            PoolModel poolModel = event.getPoolModel();
            if (!isReady() || poolModel == null) return;
            Map<String, PoolModel> pools = AppStorage.getInstance().getEventDetailsModel().getPoolModelMap();
            if (pools != null && poolModel.getVoteId() != null) {
                pools.put(poolModel.getVoteId(), poolModel);
            }
            if (canVote(poolModel)) {
                showVoteDialog(poolModel);
            }
        });
    }

    @Subscribe
    public void onUpdatePool(EventUpdatePool event) {
        runOnUiThread(() -> {
            if (isReady() && event.getWsUpdatePoolModel() != null && event.getWsUpdatePoolModel().getWsPoolModel() != null) {
                mLiveRecyclerAdapter.updateVoteView(event.getWsUpdatePoolModel().getWsPoolModel());
            }
        });
    }

    @Subscribe
    public void onUpdateBadges(EventUpdateBadges event) {
        runOnUiThread(() -> {
            if (isReady()) updateBadges();
        });
    }

    @Subscribe
    public void onUpdateToolbar(EventUpdateToolbar event) {
        runOnUiThread(() -> {
            if (isReady()) updateToolbar();
        });
    }

    @Subscribe
    public void onUpdateBranding(EventUpdateBranding event) {
        runOnUiThread(() -> {
            if (isReady()) updateBranding();
        });
    }

    /**
     * The server closed the socket: the user may pick another event.
     */
    @Subscribe
    public void onUserKicked(EventUserKicked event) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            AppStorage.getInstance().setEventName(null);
            mDialogHelper.showDialog(this, R.string.event_detail_user_kicked, dialog -> {
                startActivity(new Intent(this, StartEventActivity.class));
                finish();
            });
        });
    }

    /**
     * The server closed the socket for good: the only way on is to log out.
     */
    @Subscribe
    public void onUserBanned(EventUserBanned event) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            String title = AppStorage.getInstance().getEventDetailsModel() != null
                    && AppStorage.getInstance().getEventDetailsModel().getEventInnerModel() != null
                    ? AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getViewName() : "";
            AlertDialog dialog = mDialogHelper.showErrorDialog(this, title == null ? "" : title,
                    getString(R.string.event_detail_user_banned));
            dialog.setCancelable(false);
        });
    }

    @Subscribe
    public void onCloseDrawer(EventCloseDrawer event) {
        runOnUiThread(this::closeMenu);
    }

    @Subscribe
    public void onRequestUpdateEvent(RequestUpdateEvent event) {
        runOnUiThread(() -> {
            if (isReady()) {
                loadEvent(false);
            } else {
                EventBus.getDefault().post(new EventUpdateFragments());
            }
        });
    }
}
