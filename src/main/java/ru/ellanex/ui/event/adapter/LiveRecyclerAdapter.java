/*
 * Feeds a RecyclerView with a mixed live-event feed held in one ordered list of LiveBaseModel
 * items, each of which reports its own view type. onCreateViewHolder maps that type to a layout
 * and an inner holder class, and onBindViewHolder casts the item at the position back to the model
 * that holder expects. Header, main-presentation and video-history entries are pushed to index 0
 * by their own methods, while LiveItemModel feed entries are appended by addItems. updateHashTag
 * and updateVoteView change the list in place and redraw it. Holders read the adapter's context,
 * screen width, listeners and last selected presentation, and several read event data from the
 * AppStorage singleton when they bind or when tapped.
 */
package ru.ellanex.ui.event.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.Answers;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.api.model.live.pool.WSPoolModel;
import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.api.model.live.prez.PrezModelList;
import ru.ellanex.api.model.live.videohistories.VideoHistoriesModelList;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.chat.ChatQuestionsActivity;
import ru.ellanex.ui.event.models.live.LiveBaseModel;
import ru.ellanex.ui.event.models.live.LiveHeaderModel;
import ru.ellanex.ui.event.presentations.MainPresentationListAdapter;
import ru.ellanex.ui.event.presentations.MainPresentationViewPagerAdapter;
import ru.ellanex.ui.event.presentations.OnPlayPresentationFullScreenClickListener;
import ru.ellanex.ui.event.videos.VideoPreviewAdapter;
import ru.ellanex.widget.SquareRelativeLayout;
import ru.ellanex.widget.VoteView;

public class LiveRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LiveRecyclerAdapter.class.getSimpleName();

    /**
     * Each model's getViewType must return one of these numbers, since onCreateViewHolder,
     * onBindViewHolder, getMainPresentation, updateHashTag and updateVoteView all branch on them.
     */
    public static final int HEADER_VIEW_TYPE = 0;
    public static final int ORG_MESSAGE_VIEW_TYPE = 1;
    public static final int BANNER_VIEW_TYPE = 2;
    public static final int VOTE_VIEW_TYPE = 3;
    public static final int TWITTER_PHOTO_VIEW_TYPE = 4;
    public static final int TWITTER_HASH_TAG_VIEW_TYPE = 5;
    public static final int PRESENTATION_VIEW_TYPE = 6;
    public static final int ADV_VIEW_TYPE = 7;
    public static final int MAIN_PRESENTATION_VIEW_TYPE = 8;
    public static final int VIDEO_HISTORIES_VIEW_TYPE = 9;

    /**
     * Marker searched for in an ad's message or link; any text after it is taken as the organiser
     * chat number.
     */
    private static final String ADMIN_CHAT = "#adminchat";

    /**
     * Handed to every VoteView built in VoteViewHolder.render.
     */
    private int mScreenWidth;
    /**
     * Positions in this list are the adapter positions. setHeader, addMainPresentation,
     * addVideoHistories, addItems and clear change it without notifying, so their callers must
     * call a notify method themselves; updateHashTag and updateVoteView notify on their own.
     */
    private List<LiveBaseModel> mItems = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The click lambdas read these fields when a tap happens, not when the row is bound, so a
     * listener set after binding still receives later taps.
     */
    private OnLiveClickListener mOnLiveClickListener;
    private OnDeleteLiveClickListener mOnDeleteLiveClickListener;
    private OnPlayPresentationFullScreenClickListener mOnPlayPresentationFullScreenListener;

    /**
     * Kept on the adapter rather than the holder, so it survives rebinding and recycling. It is
     * set when a thumbnail is tapped, and on the next render it is matched by id to restore the
     * same presentation.
     */
    private PrezModel mLastSelectedPrez;

    public LiveRecyclerAdapter(Context context, int screenWidth) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mScreenWidth = screenWidth;
    }

    /**
     * Each of the three front inserters pushes earlier front items down, so whichever is called
     * last ends up first. For example, addMainPresentation then addVideoHistories gives [videos,
     * main presentation, ...].
     */
    public void setHeader(LiveHeaderModel liveHeaderModel) {
        mItems.add(0, liveHeaderModel);
    }

    public void addMainPresentation(PrezModelList prezModelList){
        mItems.add(0, prezModelList);
    }

    public void addVideoHistories(VideoHistoriesModelList videoHistoriesModelList){
        mItems.add(0, videoHistoriesModelList);
    }

    /**
     * Looks only at index 0, so it returns null for an empty list or when another front item was
     * inserted after the main presentation.
     */
    public PrezModelList getMainPresentation(){
        if(mItems.size()>0 && mItems.get(0).getViewType() == MAIN_PRESENTATION_VIEW_TYPE){
            return (PrezModelList) mItems.get(0);
        }

        return null;
    }

    /**
     * Returns a new list holding only LiveItemModel entries, which drops the header and the
     * presentation and video lists. Adding to or removing from it leaves the adapter untouched,
     * but its elements are the same objects the adapter binds.
     */
    public List<LiveItemModel> getItems() {
        List<LiveItemModel> result = new ArrayList<>();
        for (LiveBaseModel item : mItems) {
            if (item instanceof LiveItemModel) result.add((LiveItemModel) item);
        }
        return result;
    }

    /**
     * Appended after any front items, so header-like entries keep their place at the top.
     */
    public void addItems(List<LiveItemModel> items) {
        mItems.addAll(items);
    }

    public void setOnLiveClickListener(OnLiveClickListener listener) {
        mOnLiveClickListener = listener;
    }

    public void setOnDeleteLiveClickListener(OnDeleteLiveClickListener listener) {
        mOnDeleteLiveClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                // attachToRoot is false because RecyclerView attaches the view itself; passing
                // parent still gives the inflated root the parent's layout params.
                View header = mLayoutInflater.inflate(R.layout.list_item_live_header, parent, false);
                return new HeaderViewHolder(header);

            case ORG_MESSAGE_VIEW_TYPE:
                View alarm = mLayoutInflater.inflate(R.layout.list_item_live_alarm, parent, false);
                return new OrgMessageViewHolder(alarm);

            case BANNER_VIEW_TYPE:
                View banner = mLayoutInflater.inflate(R.layout.list_item_live_banner, parent, false);
                return new BannerViewHolder(banner);

            case VOTE_VIEW_TYPE:
                View vote = mLayoutInflater.inflate(R.layout.list_item_live_pool, parent, false);
                return new VoteViewHolder(vote);

            case TWITTER_PHOTO_VIEW_TYPE:
                View twitter = mLayoutInflater.inflate(R.layout.list_item_live_tw_photo, parent, false);
                return new TwitterPhotoViewHolder(twitter);

            case TWITTER_HASH_TAG_VIEW_TYPE:
                View hashTag = mLayoutInflater.inflate(R.layout.list_item_live_tw_hash, parent, false);
                return new TwitterHashViewHolder(hashTag);

            case PRESENTATION_VIEW_TYPE:
                View prez = mLayoutInflater.inflate(R.layout.list_item_live_prez, parent, false);
                return new PrezViewHolder(prez);

            case ADV_VIEW_TYPE:
                View adv = mLayoutInflater.inflate(R.layout.list_item_live_adv, parent, false);
                return new AdvViewHolder(adv);

            case MAIN_PRESENTATION_VIEW_TYPE:
                View mainPresentation = mLayoutInflater.inflate(R.layout.list_item_live_main_presentation, parent, false);
                return new MainPresentationViewHolder(mainPresentation);

            case VIDEO_HISTORIES_VIEW_TYPE:
                View videoHistories = mLayoutInflater.inflate(R.layout.list_item_live_video, parent, false);
                return new VideoHistoriesViewHolder(videoHistories);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type is the one RecyclerView got from getItemViewType when it created the
        // holder. Each cast therefore holds only while the model at this position still reports
        // that type: header to LiveHeaderModel, main presentation to PrezModelList, videos to
        // VideoHistoriesModelList, and all others to LiveItemModel.
        switch (holder.getItemViewType()) {
            case HEADER_VIEW_TYPE:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.render((LiveHeaderModel) mItems.get(position));
                break;

            case ORG_MESSAGE_VIEW_TYPE:
                OrgMessageViewHolder alarmViewHolder = (OrgMessageViewHolder) holder;
                alarmViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case BANNER_VIEW_TYPE:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case VOTE_VIEW_TYPE:
                VoteViewHolder voteViewHolder = (VoteViewHolder) holder;
                voteViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case TWITTER_PHOTO_VIEW_TYPE:
                TwitterPhotoViewHolder twitterPhotoViewHolder = (TwitterPhotoViewHolder) holder;
                twitterPhotoViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case TWITTER_HASH_TAG_VIEW_TYPE:
                TwitterHashViewHolder twitterHashViewHolder = (TwitterHashViewHolder) holder;
                twitterHashViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case PRESENTATION_VIEW_TYPE:
                PrezViewHolder prezViewHolder = (PrezViewHolder) holder;
                prezViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case ADV_VIEW_TYPE:
                AdvViewHolder advViewHolder = (AdvViewHolder) holder;
                advViewHolder.render((LiveItemModel) mItems.get(position));
                break;

            case MAIN_PRESENTATION_VIEW_TYPE:
                MainPresentationViewHolder mainPresentationViewHolder = (MainPresentationViewHolder) holder;
                mainPresentationViewHolder.render((PrezModelList) mItems.get(position));
                break;

            case VIDEO_HISTORIES_VIEW_TYPE:
                VideoHistoriesViewHolder videoHistoriesViewHolder = (VideoHistoriesViewHolder) holder;
                videoHistoriesViewHolder.render((VideoHistoriesModelList) mItems.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * Finds the first vote item whose id equals the pushed model's id, replaces its results with
     * the pushed stats and redraws the list. Each feed item's id must be non-null for equals. The
     * loop stops at the first match, and when nothing matches no notify happens.
     */
    public void updateVoteView(WSPoolModel wsPoolModel) {
        for (LiveBaseModel liveBaseModel : mItems) {
            if (liveBaseModel.getViewType() == VOTE_VIEW_TYPE) {
                LiveItemModel liveItemModel = (LiveItemModel) liveBaseModel;
                if (liveItemModel.getId().equals(wsPoolModel.getId())) {
                    liveItemModel.setPoolResults(wsPoolModel.getStats());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the header from the event tags currently in AppStorage. A null or empty tag list
     * yields no header, which removes an existing one. For example, tags [#a] with a header at
     * index 0 replace it, and tags [] remove it.
     */
    public void updateHashTag() {
        LiveHeaderModel liveHeaderModel = null;
        if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getTags() != null &&
                !AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getTags().isEmpty()) {
            liveHeaderModel = new LiveHeaderModel(AppStorage.getInstance().getEventDetailsModel()
                    .getEventInnerModel().getTags());
        }

        /**
         * Если первы объект в RecyclerView LiveHeaderModel, то или заменим его на LiveHeaderModel с обновленными данными.
         * или если LiveHeaderModel не имеет данных, то удаляет его.
         */
        if (mItems.size() > 0 && mItems.get(0).getViewType() == HEADER_VIEW_TYPE) {
            if (liveHeaderModel == null) {
                mItems.remove(0);
            } else {
                mItems.set(0, liveHeaderModel);
            }
        } else {
            // Если первый элемент не HEADER_VIEW_TYPE  и liveHeaderModel имеет значения, добавляем в начало
            if (liveHeaderModel != null) {
                mItems.add(0, liveHeaderModel);
            }
        }

        // Runs on every path, including when the list was left unchanged.
        notifyDataSetChanged();
    }

    /**
     * This must be set before a main-presentation row is bound, because render passes the current
     * value into a new pager adapter. A later change reaches only rows bound after it.
     */
    public void setOnPlayPresentationFullScreenListener(OnPlayPresentationFullScreenClickListener listener){
        mOnPlayPresentationFullScreenListener = listener;
    }

    /**
     * Shows a horizontal strip of video previews. The nested adapter is created once per holder,
     * and each bind only replaces its data.
     */
    class VideoHistoriesViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView mRecyclerView;
        private VideoPreviewAdapter mAdapter;

        VideoHistoriesViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.videos_rv);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            mAdapter = new VideoPreviewAdapter();
            mRecyclerView.setAdapter(mAdapter);

            // Reads mOnLiveClickListener at tap time, so there is no null check to fall back on:
            // the listener has to be set before a preview is tapped.
            mAdapter.setOnVideoPreviewItemClickListener(data -> {
                mOnLiveClickListener.onVideoClicked(data);
            });
        }

        void render(VideoHistoriesModelList videoHistoriesModelList){
            mAdapter.setData(videoHistoriesModelList.getLiveItemModelList());
        }
    }

    /**
     * Pairs a presentation pager with a horizontal thumbnail strip and a speaker block. A tap in
     * the strip moves the pager, and a page change highlights the thumbnail and refreshes the
     * speaker.
     */
    class MainPresentationViewHolder extends RecyclerView.ViewHolder{

        private MainPresentationViewPagerAdapter mPresentationViewPagerAdapter;
        private MainPresentationListAdapter mPresentationListAdapter;
        private ViewPager mViewPager;
        private RecyclerView mPresentationRv;
        private ImageView mLeftNav;
        private ImageView mRightNav;
        private ImageView mPersonImage;
        private TextView mPersonName;
        private TextView mPersonCompany;

        MainPresentationViewHolder(View itemView) {
            super(itemView);

            mViewPager = itemView.findViewById(R.id.main_presentation_view_pager);
            mPresentationRv = itemView.findViewById(R.id.main_presentation_recycler_view);
            mLeftNav = itemView.findViewById(R.id.left_nav);
            mRightNav = itemView.findViewById(R.id.right_nav);
            mPersonImage = itemView.findViewById(R.id.personImageView);
            mPersonName = itemView.findViewById(R.id.person_name);
            mPersonCompany = itemView.findViewById(R.id.person_company);
        }

        void render(PrezModelList prezModelList){

            // New pager and strip adapters are made on every bind, so nothing from an earlier
            // item's list stays in them.
            mPresentationViewPagerAdapter = new MainPresentationViewPagerAdapter(mContext, mOnPlayPresentationFullScreenListener);
            mPresentationViewPagerAdapter.setData(prezModelList.getPrezModelList());
            mViewPager.setAdapter(mPresentationViewPagerAdapter);
            // arrowScroll moves one page in the given direction, so these buttons step through the
            // pager like arrow keys.
            mLeftNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_LEFT));
            mRightNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_RIGHT));

            // Shows the speaker of the page the pager reports right after the new adapter is set,
            // before the restore below. The list must hold at least one presentation, because get
            // would throw on an empty list.
            if(prezModelList.getPrezModelList().get(mViewPager.getCurrentItem())!= null){
                updatePrezInfo(prezModelList.getPrezModelList().get(mViewPager.getCurrentItem()));
            }

            // The listener of an earlier bind holds that bind's list, so it is dropped first.
            mViewPager.clearOnPageChangeListeners();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against a page index beyond this bind's list. The strip adapter is
                    // read only when a page is selected, and by then the assignment further down
                    // has run.
                    if(position<prezModelList.getPrezModelList().size()) {
                        PrezModel model = prezModelList.getPrezModelList().get(position);
                        mPresentationListAdapter.setSelectedPrez(model);

                        updatePrezInfo(model);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mPresentationRv.setLayoutManager(layoutManager);

            // Must be assigned before the restore loop below, because setCurrentItem there can
            // fire onPageSelected, and that callback uses this adapter.
            mPresentationListAdapter = new MainPresentationListAdapter(mContext);
            mPresentationListAdapter.setData(prezModelList.getPrezModelList());
            // indexOf finds the tapped model by equals in this bind's list. Moving the pager fires
            // onPageSelected, which highlights the thumbnail and updates the speaker. Recording
            // the model lets the choice survive the next rebind.
            mPresentationListAdapter.setOnPresentationListItemClickListener(prezModel -> {
                mViewPager.setCurrentItem(prezModelList.getPrezModelList().indexOf(prezModel));
                mLastSelectedPrez = prezModel;
            });

            // Restores the earlier choice by id, so it still works when the list was rebuilt with
            // new objects. For example, if the last selected id sits at index 2 in the new list,
            // the thumbnail is highlighted and the pager jumps to page 2. If the id is absent,
            // nothing is highlighted and the pager stays put.
            for(PrezModel model: prezModelList.getPrezModelList()){
                if(mLastSelectedPrez != null && model.getId().equals(mLastSelectedPrez.getId())){
                    mPresentationListAdapter.setSelectedPrez(model);
                    mViewPager.setCurrentItem(prezModelList.getPrezModelList().indexOf(model));
                    break;
                }
            }

            // Attached last, after its data, listener and selection are in place.
            mPresentationRv.setAdapter(mPresentationListAdapter);
        }

        /**
         * Tries the avatar from Picasso's cache only, via NetworkPolicy.OFFLINE, and on failure
         * repeats the load with no policy so the network can be used; the placeholder shows
         * meanwhile. The speaker and its current-model object must be non-null for the name and
         * company lines.
         */
        private void updatePrezInfo(PrezModel prezModel){

            Picasso.with(mContext)
                    .load(ApiClient.getLogoUrl(prezModel.getSpeaker().getAvatar()))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.user)
                    .into(mPersonImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(mContext)
                                    .load(ApiClient.getLogoUrl(prezModel.getSpeaker().getAvatar()))
                                    .placeholder(R.drawable.user)
                                    .into(mPersonImage);
                        }
                    });

            mPersonName.setText(prezModel.getSpeaker().getName());
            mPersonCompany.setText(prezModel.getSpeaker().getSpeakerCurrentModel().getCompany());
        }
    }

    /**
     * Draws a poll question with up to four answer rows sized against the screen width. Tapping
     * the card reports the poll to the listener.
     */
    class VoteViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private TextView mPoolTextView;
        private LinearLayout mPoolContainer;

        VoteViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mPoolTextView = mItemView.findViewById(R.id.poolQuestionTextView);
            mPoolContainer=mItemView.findViewById(R.id.poolContainer);
        }

        public View getItemView() {
            return mItemView;
        }

        void render(LiveItemModel liveItemModel){
            // Html.fromHtml renders markup in the question text instead of showing the tags.
            mPoolTextView.setText(Html.fromHtml(liveItemModel.getMessage()));

            // The container is emptied first, so getChildAt(i) below is null on each pass and
            // every answer gets a fresh row added.
            mPoolContainer.removeAllViews();
            for (int i = 0; i < liveItemModel.getPoolAnswers().size(); i++) {
                // At most four answers are shown: with six answers, only indexes 0 to 3 get rows.
                if(i == 4) {
                    break;
                }

                Answers answers = liveItemModel.getPoolAnswers().get(i);

                // Results are read by the same index as answers, so the results list needs an
                // entry for every answer shown. The whole list is also passed to the VoteView.
                int res = liveItemModel.getPoolResults().get(i);
                VoteView voteView = new VoteView(mContext, answers.getRu(), res, mScreenWidth, liveItemModel.getPoolResults());
                voteView.initVoteView(true, mPoolContainer.getChildAt(i), liveItemModel.isMulti());
                if(mPoolContainer.getChildAt(i)==null) {
                    mPoolContainer.addView(voteView.getRootView());
                }
            }

            mItemView.setOnClickListener(view -> {
                if (mOnLiveClickListener != null) {
                    mOnLiveClickListener.onVoteClicked(liveItemModel);
                }
            });
        }

    }

    /**
     * Shows an ad image. A tap either opens an organiser chat, when the text holds the admin-chat
     * marker, or opens the text as a URI.
     */
    class AdvViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private ImageView mImageView;

        AdvViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImageView = mItemView.findViewById(R.id.advImageView);
        }

        public View getItemView() {
            return mItemView;
        }

        void render(LiveItemModel liveItemModel){
            Glide.with(mContext)
                    .load(ApiClient.getLogoUrl(liveItemModel.getPhoto()))
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.noadv))
                    .into(mImageView);

            // The message is checked first, and the link is used only when the message is empty.
            // Both branches route the same way.
            mItemView.setOnClickListener(v -> {
                try {
                    if (!TextUtils.isEmpty(liveItemModel.getMessage())) {
                        Log.d(TAG, "liveItemModel.getMessage() = " + liveItemModel.getMessage());

                        String ocn;
                        String key;
                        String message = liveItemModel.getMessage();

                        // The text from the first marker onward decides the chat.
                        // "promo#adminchat" ends with the bare marker, giving key "admin" and
                        // number "0". "promo#adminchat3" gives number "3" and key "admin#3".
                        if (message.contains(ADMIN_CHAT)) {

                            if (message.substring(message.indexOf(ADMIN_CHAT)).equals(ADMIN_CHAT)) {
                                key = "admin";
                                ocn = "0";

                            } else {
                                ocn = message.substring(message.indexOf(ADMIN_CHAT) + ADMIN_CHAT.length());
                                key = "admin" + "#" + ocn;
                            }

                            // The event's organiser chat entry for the key decides the screen:
                            // when isShowBox is true, the questions screen opens; otherwise the
                            // chat opens directly under that entry's name.
                            if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(key).isShowBox()) {
                                startChatQuestionsActivity(key, ocn);
                            } else {
                                startAdminChat(ocn, AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(key).getName());
                            }
                        } else {
                            // With no marker, the whole message is parsed as a URI and handed to
                            // whatever app handles ACTION_VIEW for it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(liveItemModel.getMessage()));
                            mContext.startActivity(intent);
                        }
                    } else if (!TextUtils.isEmpty(liveItemModel.getLink())) {
                        Log.d(TAG, "liveItemModel.getLink() = " + liveItemModel.getLink());

                        String ocn;
                        String key;
                        String link = liveItemModel.getLink();

                        if (link.contains(ADMIN_CHAT)) {

                            if (link.substring(link.indexOf(ADMIN_CHAT)).equals(ADMIN_CHAT)) {
                                key = "admin";
                                ocn = "0";

                            } else {
                                ocn = link.substring(link.indexOf(ADMIN_CHAT) + ADMIN_CHAT.length());
                                key = "admin" + "#" + ocn;
                            }

                            if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(key).isShowBox()) {
                                startChatQuestionsActivity(key, ocn);
                            } else {
                                startAdminChat(ocn, AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getOrgChatData().get(key).getName());
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(liveItemModel.getLink()));
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Opens ChatActivity as the admin chat, with a fixed user id "admin", the admin flag, the
         * chat number and the chat title. These key strings must match the ones the chat screen
         * reads.
         */
        private void startAdminChat(@NonNull String ocn, @NonNull String chatName) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("key_user_id", "admin");
            bundle.putBoolean("key_is_admin_chat", true);
            bundle.putString("key_ocn", ocn);
            bundle.putString("key_name", chatName);
            intent.putExtras(bundle);

            mContext.startActivity(intent);
        }

        /**
         * Passes the organiser chat key as the chat name extra, along with the chat number.
         */
        private void startChatQuestionsActivity(@NonNull String key, @Nullable String ocn) {
            Intent intent = new Intent(mContext, ChatQuestionsActivity.class);

            intent.putExtra("key_ocn", ocn);
            intent.putExtra("CHAT_NAME_EXTRA", key);

            mContext.startActivity(intent);
        }
    }

    /**
     * Shows a presentation slide image scaled to fit. A tap is forwarded only when the item's sid
     * is present in the event's presentation map, which is read at tap time.
     */
    class PrezViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private ImageView mImageView;

        public PrezViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImageView = mItemView.findViewById(R.id.prezImageView);
        }

        public View getItemView() {
            return mItemView;
        }

        public void render(LiveItemModel liveItemModel) {
            // Loading into the view itself cancels the load of an earlier bind of this holder.
            Glide.with(mContext)
                    .load(ApiClient.getLogoUrl(liveItemModel.getPhoto()))
                    .apply(new RequestOptions().fitCenter().placeholder(R.drawable.noadv))
                    .into(mImageView);

            mItemView.setOnClickListener(view -> {
                if (AppStorage.getInstance().getEventDetailsModel().getPrezModelMap().containsKey(liveItemModel.getSid())) {
                    mOnLiveClickListener.onPrezClicked(liveItemModel);
                }
            });
        }
    }

    /**
     * Shows the event's tags as one line.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.liveHeaderTextView);
        }

        void render(LiveHeaderModel liveHeaderModel) {
            // Each tag is followed by a space, so ["#a", "#b"] becomes "#a #b " with a trailing
            // space.
            StringBuilder builder = new StringBuilder();
            for (String tag : liveHeaderModel.getTags()) {
                builder.append(tag);
                builder.append(" ");
            }
            mTextView.setText(builder.toString());
        }

    }

    /**
     * A text or image banner with the organiser delete button from BaseViewHolder. Long text is
     * covered by a blur overlay.
     */
    class BannerViewHolder extends BaseViewHolder {

        private static final float BLUR_RADIUS = 2.0F;
        /**
         * A banner whose text reaches this many laid-out lines gets the blur overlay.
         */
        private static final int MAX_LINES_COUNT = 13;
        private static final String TAG = "Banner";

        private View mItemView;
        private ImageView mImageView;
        private TextView mMessageTextView;
        private BlurView mBlurView;

        BannerViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImageView = mItemView.findViewById(R.id.bannerImageView);
            mMessageTextView = mItemView.findViewById(R.id.message_text_view);
            mBlurView = mItemView.findViewById(R.id.blurView);
        }

        public View getItemView() {
            return mItemView;
        }

        @Override
        void render(LiveItemModel liveItemModel) {
            super.render(liveItemModel);
            Log.d(TAG, "render() called with: liveItemModel = [" + liveItemModel + "]");

            // The test is on the URL ApiClient builds, not on the raw photo value. Image mode
            // clears the text and hides the blur because the holder may be reused from a text
            // banner.
            if (!TextUtils.isEmpty(ApiClient.getLogoUrl(liveItemModel.getPhoto()))) {
                mImageView.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(ApiClient.getLogoUrl(liveItemModel.getPhoto()))
                        .apply(new RequestOptions().placeholder(R.drawable.noadv))
                        .into(mImageView);

                mMessageTextView.setText("");
                mBlurView.setVisibility(View.GONE);
            } else {
                mMessageTextView.setText(liveItemModel.getMessage());
                // Text mode hides the image for the same reuse reason.
                mImageView.setVisibility(View.GONE);

                // Deferred until the view has been laid out, because TextView.getLineCount returns
                // 0 while no layout exists yet.
                mItemView.post(() -> {

                    if (mMessageTextView.getLineCount() >= MAX_LINES_COUNT) {
                        // Отобразить BlurView. Начинаем блюрить
                        mBlurView.setVisibility(View.VISIBLE);

                        final ViewGroup rootView = (ViewGroup) mItemView;

                        //Set drawable to draw in the beginning of each blurred frame.
                        final Drawable windowBackground = mItemView.getBackground();

                        // Blurs the item's own root with a RenderScript blur of radius 2. The
                        // setup runs on each bind that reaches the line threshold.
                        mBlurView.setupWith(rootView)
                                .windowBackground(windowBackground)
                                .blurAlgorithm(new RenderScriptBlur(mContext))
                                .blurRadius(BLUR_RADIUS);

                    } else {
                        mBlurView.setVisibility(View.GONE);
                    }
                });
            }

            // Banners report taps through onTwittClicked, the same callback tweet photos use.
            mItemView.setOnClickListener(view -> {
                if (mOnLiveClickListener != null){
                    mOnLiveClickListener.onTwittClicked(liveItemModel);
                }
            });
        }
    }

    /**
     * Shows a social photo with a source icon and the delete button from BaseViewHolder.
     */
    class TwitterPhotoViewHolder extends BaseViewHolder {

        private View mItemView;
        private ImageView mImageView;
        private ImageView mTypeLiveImageView;

        TwitterPhotoViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImageView = mItemView.findViewById(R.id.twImageView);
            mTypeLiveImageView = mItemView.findViewById(R.id.previewLiveIcon);
        }

        public View getItemView() {
            return mItemView;
        }

        @Override
        void render(LiveItemModel liveItemModel) {
            super.render(liveItemModel);
            Glide.with(mContext)
                    .load(ApiClient.getLogoUrl(liveItemModel.getPhoto()))
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.noadv))
                    .into(mImageView);

            // Only the exact type "instagram" gets its icon; any other type gets the tweet icon.
            // getType must be non-null.
            if (liveItemModel.getType().equals("instagram")) {
                mTypeLiveImageView.setImageResource(R.drawable.ic_instagram);
            } else {
                mTypeLiveImageView.setImageResource(R.drawable.ic_tw);
            }
            mItemView.setOnClickListener(view -> {
                if (mOnLiveClickListener != null) {
                    mOnLiveClickListener.onTwittClicked(liveItemModel);
                }
            });
        }
    }

    /**
     * A square tile with a tweet face and an author face that flips between them on tap.
     */
    class TwitterHashViewHolder extends BaseViewHolder {

        private final View mItemView;
        /**
         * This belongs to the holder, not to the item, and render leaves it and the card rotation
         * as they are.
         */
        private boolean mIsBackVisible = false;

        private TextView mTimestamp;
        private CircleImageView mUserImage;
        private TextView mTweetHash;
        private TextView mUserName;
        private CardView mUserCard;
        private CardView mTweetCard;
        private SquareRelativeLayout mSquareRelativeLayout;
        private AnimatorSet mSetRightOut;
        private AnimatorSet mSetLeftIn;

        TwitterHashViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mSquareRelativeLayout = (SquareRelativeLayout) mItemView;
            mTweetCard = mItemView.findViewById(R.id.tagCardView);
            mUserCard = mItemView.findViewById(R.id.avatarCardView);
            mTweetHash = mItemView.findViewById(R.id.hashTagTextView);
            mUserName = mItemView.findViewById(R.id.twUser);
            mTimestamp = mItemView.findViewById(R.id.twTimestamp);
            mUserImage = mItemView.findViewById(R.id.twAvatar);

            // A larger camera distance reduces perspective stretching during the 3D flip. It is
            // scaled by density so the effect matches across screens; at density 2.0 the distance
            // is 16000.
            final float scale = mContext.getResources().getDisplayMetrics().density;
            mUserCard.setCameraDistance(8000 * scale);
            mTweetCard.setCameraDistance(8000 * scale);
            // Loaded once per holder and retargeted on each flip, so no new animators are inflated
            // per tap.
            mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.out_animation);
            mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.in_animation);
        }

        public View getItemView() {
            return mItemView;
        }

        @Override
        void render(LiveItemModel liveItemModel) {
            super.render(liveItemModel);
            mTweetHash.setText(liveItemModel.getMessage());
            mUserName.setText(liveItemModel.getAuthor());
            mTimestamp.setText(DateUtils.getTimeTs(liveItemModel.getTimeStamp()));

            Glide.with(mContext)
                    .load(ApiClient.getLogoUrl(liveItemModel.getAvatar()))
                    .apply(new RequestOptions().placeholder(R.drawable.noadv).centerCrop())
                    .into(mUserImage);

            mSquareRelativeLayout.setOnClickListener(v -> flipCard());
        }

        /**
         * Plays the out animation on the visible card and the in animation on the hidden one at
         * the same time, then flips the flag so the next tap reverses the roles.
         */
        void flipCard() {
            if (!mIsBackVisible) {
                mSetRightOut.setTarget(mTweetCard);
                mSetLeftIn.setTarget(mUserCard);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible = true;
            } else {
                mSetRightOut.setTarget(mUserCard);
                mSetLeftIn.setTarget(mTweetCard);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible = false;
            }
        }
    }

    /**
     * Shows an organiser message as text and reports taps through onAlarmClicked.
     */
    class OrgMessageViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private TextView mAlarmTextView;

        OrgMessageViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mAlarmTextView = mItemView.findViewById(R.id.alarmMessageTextView);
        }

        public View getItemView() {
            return mItemView;
        }

        void render(LiveItemModel liveItemModel) {
            mAlarmTextView.setText(liveItemModel.getMessage());
            mItemView.setOnClickListener(view -> {
                if (mOnLiveClickListener != null)
                    mOnLiveClickListener.onAlarmClicked(liveItemModel);
            });
        }
    }

    /**
     * Adds the organiser delete button to layouts that contain it. findViewById returns null for
     * layouts without it, which the check in render handles.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        private ImageView mDeleteImageView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mDeleteImageView = itemView.findViewById(R.id.delete_live);
        }

        void render(LiveItemModel liveItemModel) {
            if (mDeleteImageView != null) {
                // The organiser flag is read from AppStorage on each bind, so a role change shows
                // up on the next bind.
                boolean isOrg = AppStorage.getInstance().getEventDetailsModel().getUserModel().isOrg();

                if (isOrg) {
                    mDeleteImageView.setVisibility(View.VISIBLE);
                    // The delete listener is read at tap time, so it has to be set before an
                    // organiser taps delete.
                    mDeleteImageView.setOnClickListener(view -> mOnDeleteLiveClickListener.onDeleteLiveClicked(liveItemModel));

                } else {
                    mDeleteImageView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Implemented by the screen hosting the feed. onTwittClicked serves banners as well as tweet
     * photos, and onVideoClicked comes from the nested video strip.
     */
    public interface OnLiveClickListener {
        void onVoteClicked(LiveItemModel liveItemModel);
        void onPrezClicked(LiveItemModel liveItemModel);

        void onTwittClicked(LiveItemModel liveItemModel);

        void onAlarmClicked(LiveItemModel liveItemModel);

        void onVideoClicked(LiveItemModel liveItemModel);
    }

    /**
     * Receives the feed item an organiser asked to delete.
     */
    public interface OnDeleteLiveClickListener {
        void onDeleteLiveClicked(LiveItemModel liveItemModel);
    }
}
