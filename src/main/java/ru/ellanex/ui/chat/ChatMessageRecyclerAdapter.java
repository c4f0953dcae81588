/*
 * Feeds a RecyclerView from one mixed list of objects: API chat messages, pending outgoing posts,
 * timestamp separators, a guest header and that guest's card strings. getItemViewType picks one of
 * six view types from each item's runtime class. For API messages it also compares the sender uid
 * with the current user's id from AppStorage. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item back and calls that holder's render. setItems must run before
 * addItem, setHeader or any count query, because the shared list is null until then and the other
 * methods change it in place.
 */
package ru.ellanex.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.chat.ChatApiMessageModel;
import ru.ellanex.api.model.chat.ChatMessagePost;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.helper.ImageDownloader;
import ru.ellanex.ui.chat.models.ChatMessageTSModel;
import ru.ellanex.ui.event.adapter.GuestViewHolder;

class ChatMessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. They only need to be distinct, since they are produced by getItemViewType and
     * switched on in onCreateViewHolder and onBindViewHolder.
     */
    private final static int MY_MESSAGE_VIEW_TYPE = 0;
    private final static int USER_MESSAGE_VIEW_TYPE = 1;
    private final static int TIMESTAMP_VIEW_TYPE = 2;
    private final static int HEADER_VIEW_TYPE = 3;
    private final static int HEADER_CARD_VIEW_TYPE = 4;
    private final static int WAITING_MESSAGE_VIEW_TYPE = 5;

    private final Context mContext;
    private GuestModel mGuestModel;
    /**
     * Mixed rows, where each element's class decides its view type. The list is null until
     * setItems is called.
     */
    private List<Object> mItems;
    /**
     * Maps a message uid to the guest who sent it, for avatar and name lookup. It may be null, and
     * then user rows show no name or avatar.
     */
    private Map<String, GuestModel> mUserMap;


    ChatMessageRecyclerAdapter(Context context) {
        mContext = context;
    }

    private static final String TAG = ChatMessageRecyclerAdapter.class.getSimpleName();

    /**
     * Keeps the caller's list reference rather than a copy, so later changes through addItem and
     * setHeader also change the caller's list.
     */
    void setItems(List<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; notifyDataSetChanged rebinds every row, not just the new one.
     */
    void addItem(Object object) {
        mItems.add(object);
        notifyDataSetChanged();
    }

    Map<String, GuestModel> getUserMap() {
        return mUserMap;
    }

    void setUserMap(Map<String, GuestModel> map) {
        mUserMap = map;
    }

    /**
     * Inserts the guest at index 0 and its vcards at indexes 1 to n, pushing existing rows down.
     * Nothing is notified here, so the new rows appear only after the next notify call.
     */
    void setHeader(GuestModel item) {
        mGuestModel = item;
        mItems.add(0, mGuestModel);
        if (item.getVcards() != null)
            mItems.addAll(1, mGuestModel.getVcards());
    }

    /**
     * Counts the rows setHeader inserted; for example, a guest with 3 vcards gives 1 + 3 = 4, and
     * with no guest set it gives 0.
     */
    int getHeaderCount() {
        if (mGuestModel == null) return 0;
        if (mGuestModel.getVcards() == null) return 1;
        else return 1 + mGuestModel.getVcards().size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case MY_MESSAGE_VIEW_TYPE:
                return new MyMessageViewHolder(inflater.inflate(R.layout.list_item_chat_message_my, parent, false));
            case WAITING_MESSAGE_VIEW_TYPE:
                return new WaitingMessageViewHolder(inflater.inflate(R.layout.list_item_chat_message_waiting, parent, false));
            case USER_MESSAGE_VIEW_TYPE:
                return new UserMessageViewHolder(inflater.inflate(R.layout.list_item_chat_message_user, parent, false));
            case TIMESTAMP_VIEW_TYPE:
                return new TimeStampViewHolder(inflater.inflate(R.layout.list_item_chat_ts, parent, false));
            case HEADER_VIEW_TYPE:
                return new GuestViewHolder(inflater.inflate(R.layout.list_item_guest_chat, parent, false), null);
            case HEADER_CARD_VIEW_TYPE:
                return new HeaderCardViewHolder(inflater.inflate(R.layout.card_item, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's type rather than the item, so each cast relies on
        // getItemViewType having mapped that item's class to the same type.
        switch (holder.getItemViewType()) {
            case MY_MESSAGE_VIEW_TYPE:
                ((MyMessageViewHolder) holder).render((ChatApiMessageModel) mItems.get(position));
                break;
            case WAITING_MESSAGE_VIEW_TYPE:
                ChatMessagePost chatMessagePost = (ChatMessagePost) mItems.get(position);
                ((WaitingMessageViewHolder) holder).render(chatMessagePost);
                break;
            case USER_MESSAGE_VIEW_TYPE:
                ((UserMessageViewHolder) holder).render((ChatApiMessageModel) mItems.get(position), position);
                break;
            case TIMESTAMP_VIEW_TYPE:
                ((TimeStampViewHolder) holder).render((ChatMessageTSModel) mItems.get(position));
                break;
            case HEADER_VIEW_TYPE:
                ((GuestViewHolder) holder).render((GuestModel) mItems.get(position), false);
                break;
            case HEADER_CARD_VIEW_TYPE:
                ((HeaderCardViewHolder) holder).render((String) mItems.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order, and the first matching class wins.
        if (mItems.get(position) instanceof ChatMessageTSModel) return TIMESTAMP_VIEW_TYPE;

        if (mItems.get(position) instanceof ChatApiMessageModel) {
            ChatApiMessageModel msg = (ChatApiMessageModel) mItems.get(position);
            // The sender is the current user when the uid equals the stored user id; for example,
            // uid "42" with a user id of "42" gives MY_MESSAGE_VIEW_TYPE. getUid must not be null
            // here.
            if (msg.getUid().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())) {
                return MY_MESSAGE_VIEW_TYPE;
            }
            return USER_MESSAGE_VIEW_TYPE;
        }

        if (mItems.get(position) instanceof ChatMessagePost) return WAITING_MESSAGE_VIEW_TYPE;
        if (mItems.get(position) instanceof GuestModel) return HEADER_VIEW_TYPE;
        if (mItems.get(position) instanceof String) return HEADER_CARD_VIEW_TYPE;

        // Items of any other class fall back to the own-message type.
        return MY_MESSAGE_VIEW_TYPE;
    }

    private class WaitingMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mContent;
        private RelativeLayout mContainer;

        WaitingMessageViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.messageContainer);
            mContent = itemView.findViewById(R.id.contents);
        }

        void render(ChatMessagePost chatMessagePost) {
            // Html.fromHtml parses the markup, so tags in the text show as formatting rather than
            // raw text.
            mContent.setText(Html.fromHtml(chatMessagePost.getMessage()));
        }

        public RelativeLayout getContainer() {
            return mContainer;
        }
    }

    private class MyMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mContent;
        private RelativeLayout mContainer;

        MyMessageViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.messageContainer);
            mContent = itemView.findViewById(R.id.contents);
        }

        void render(ChatApiMessageModel message) {
            mContent.setText(Html.fromHtml(message.getMessage()));
        }

        public RelativeLayout getContainer() {
            return mContainer;
        }
    }

    private class UserMessageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mContainer;
        private TextView mContent;
        private TextView mUserName;
        private CircleImageView mUserImageView;

        UserMessageViewHolder(View itemView) {
            super(itemView);
            mUserName = itemView.findViewById(R.id.userNameTextView);
            mUserImageView = itemView.findViewById(R.id.userImage);
            mContainer = itemView.findViewById(R.id.messageContainer);
            mContent = itemView.findViewById(R.id.contents);
        }

        void render(final ChatApiMessageModel message, int position) {
            // LinkMovementMethod makes links produced by Html.fromHtml respond to taps.
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
            mContent.setText(Html.fromHtml(message.getMessage()));

            // Consecutive messages from the same user hide the avatar and name
            if (position > 1 && (ChatMessageRecyclerAdapter.this.getItemViewType(position - 1) == USER_MESSAGE_VIEW_TYPE) &&
                    message.getUid().equals(((ChatApiMessageModel) mItems.get(position - 1)).getUid())) {

                // INVISIBLE keeps the avatar's space so bubbles stay aligned, while GONE collapses
                // the name. Returning early also skips the avatar load. For rows [timestamp, A,
                // A], position 2 sees position 1 as a user row with the same uid and hides both;
                // position 1 is never collapsed because the check needs position > 1.
                mUserImageView.setVisibility(View.INVISIBLE);
                mUserName.setVisibility(View.GONE);
                return;
            }
            GuestModel user = getUser(message);
            // Visibility is reset on every full render because a recycled holder may still hide
            // these views from an earlier collapsed row.
            mUserImageView.setVisibility(View.VISIBLE);
            mUserName.setVisibility(View.VISIBLE);
            if (user != null) {
                Glide.with(mContext).load(ApiClient.getLogoUrl(user.getAvatar())).into(mUserImageView);

                // The name from the guest details wins over the guest's own name when details
                // exist.
                if (user.getGuestDetailsModel() != null) {
                    mUserName.setText(user.getGuestDetailsModel().getName());
                } else
                    mUserName.setText(user.getName());
            } else {
                // Clearing the Glide request keeps a recycled holder from showing another sender's
                // avatar when this sender is not in the map.
                Glide.with(mContext).clear(mUserImageView);
                mUserName.setText(null);
            }
        }

        public RelativeLayout getContainer() {
            return mContainer;
        }

        /**
         * Looks up the sender by uid and returns null when no map has been set.
         */
        private GuestModel getUser(ChatApiMessageModel message) {
            if (mUserMap != null) {
                return mUserMap.get(message.getUid());
            } else {
                return null;
            }
        }
    }

    private class TimeStampViewHolder extends RecyclerView.ViewHolder {

        private TextView mDateTs;
        private TextView mTimeTs;

        TimeStampViewHolder(View itemView) {
            super(itemView);
            mDateTs = itemView.findViewById(R.id.chatMessageDate);
            mTimeTs = itemView.findViewById(R.id.chatMessageTime);
        }

        void render(ChatMessageTSModel tsModel) {
            // Both labels come from the same timestamp: DateUtils formats the date part with the
            // context and the time part without it.
            mDateTs.setText(DateUtils.getDateTs(tsModel.getTimeStamp(), mContext));
            mTimeTs.setText(DateUtils.getTimeTs(tsModel.getTimeStamp()));
        }
    }

    private class HeaderCardViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private ImageView btnDownload;

        HeaderCardViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.profileImage);
            btnDownload = view.findViewById(R.id.btnDownload);
        }

        /**
         * Both the preview and the download use the address built by ApiClient.getLogoUrl from the
         * card string.
         */
        void render(String url) {
            Glide.with(mContext).load(ApiClient.getLogoUrl(url)).into(mImageView);

            btnDownload.setOnClickListener(v -> {
                downloadImage(ApiClient.getLogoUrl(url));
            });
        }

        private void downloadImage(String url) {
            // mContext is cast to Activity, so the adapter must be built with an Activity context
            // for the download button to work.
            Dexter.withActivity((Activity) mContext)
                    .withPermissions(
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The image is saved only when every requested permission is granted. A denial
                    // does nothing and shows no message.
                    if (report.areAllPermissionsGranted()) {
                        //Use Glide
                        ImageDownloader.downloadImageWithGlide(mContext, url);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continuing the token lets the system permission dialog appear without a
                    // custom rationale being shown first.
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(error -> Log.d(TAG, "dexter error = " + error.toString()))
                    .check();
        }
    }

}
