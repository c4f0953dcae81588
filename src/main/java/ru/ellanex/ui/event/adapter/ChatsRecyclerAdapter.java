/*
 * Feeds a RecyclerView with chat rows, choosing one of two row holders from each ChatItem's view
 * type. Organizer and sponsor chats share the organizer layout and holder, while user chats use
 * their own. Each holder's render fills avatars, preview text, date and unread background from the
 * item and from the event held in AppStorage. It then sets a click listener that starts
 * ChatActivity with the chat's id and an admin flag in the extras. Opening an unread user chat
 * also lowers the event's unread counter and posts a badge update on the EventBus.
 */
package ru.ellanex.ui.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mikhaellopez.circularimageview.CircularImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.model.chatlist.UserChatModel;
import ru.ellanex.api.websocket.EventUpdateBadges;
import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.ui.chat.ChatActivity;

public class ChatsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. ChatItem.getViewType must return one of these three, since any other value
     * gets no holder from onCreateViewHolder.
     */
    public static final int ORG_CHAT = 0;
    public static final int USER_CHAT = 1;
    public static final int SPONSOR_CHAT = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getItemCount is 0 before setItems is called.
     */
    private List<ChatItem> mChatItemList = new ArrayList<>();

    public ChatsRecyclerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference and does not notify the adapter, so the caller must signal
     * the change for the rows to redraw.
     */
    public void setItems(List<ChatItem> chatItemList) {
        this.mChatItemList = chatItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ORG_CHAT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chats_orgs, parent, false);
                return new ChatOrgViewHolder(view);
            }

            case USER_CHAT: {
                View view = mLayoutInflater.inflate(R.layout.list_item_chats_user, parent, false);
                return new UserChatViewHolder(view);
            }
            case SPONSOR_CHAT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chats_orgs, parent, false);
                return new ChatOrgViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's type came from getItemViewType for this same position, so each cast matches
        // the holder built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case ORG_CHAT: {
                ((ChatOrgViewHolder)holder).render(mChatItemList.get(position));
                break;
            }
            case USER_CHAT: {
                ((UserChatViewHolder)holder).render(mChatItemList.get(position));
                break;
            }
            case SPONSOR_CHAT: {
                ((ChatOrgViewHolder)holder).render(mChatItemList.get(position));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mChatItemList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mChatItemList.size();
    }

    // Список организатор -> пользователь/огрганизаторы

    private class ChatOrgViewHolder extends RecyclerView.ViewHolder {

        // Картинка эвента
        private CircularImageView mEventImageView;

        /**
         * Preview of the first message, rendered from HTML.
         */
        private TextView mChatTizer;

        private CircularImageView mPersonImageView;

        // Заголовок чата
        private TextView mTitle;

        // Имя эвент
        private TextView mEventTitle;

        // Дата сообщения
        private TextView mChatDate;

        // Непрочитанные сообщения или нет
        private boolean mIsUnread;

        /**
         * The whole row, used for the unread background color and the click handler.
         */
        private View mRootView;

        ChatOrgViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mEventImageView = itemView.findViewById(R.id.eventImageView);
            mPersonImageView = itemView.findViewById(R.id.personImageView);
            mChatDate = itemView.findViewById(R.id.chatDate);
            mChatTizer = itemView.findViewById(R.id.chatTizerText);
            mEventTitle = itemView.findViewById(R.id.eventTitle);
            mTitle = itemView.findViewById(R.id.titleView);
        }

        /**
         * Reads getUserChatModels().get(0) for the avatar, so every item rendered here needs at
         * least one user chat model.
         */
        void render(ChatItem chatItemModel) {

            Glide
                    .with(mContext)
                    .load(ApiClient.getLogoUrl(chatItemModel.getUserChatModels().get(0).getAvatar()))
                    .apply(new RequestOptions().placeholder(R.drawable.user))
                    .into(mEventImageView);

            // The second avatar comes from the event's first guest in AppStorage, not from the
            // chat item. When the guest list is empty, this image is not touched.
            if (!AppStorage.getInstance().getEventDetailsModel().getGuestModelList().isEmpty()) {
                Glide
                        .with(mContext)
                        .load(ApiClient.getLogoUrl(AppStorage.getInstance().getEventDetailsModel().getGuestModelList().get(0).getAvatar()))
                        .apply(new RequestOptions().placeholder(R.drawable.user))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Sets the drawable only once Glide has finished loading it into
                                // this custom target.
                                mPersonImageView.setImageDrawable(resource);
                            }
                        });
            }

            // Текстовка
            if ((chatItemModel.getMessages() != null) && (chatItemModel.getMessages().size() > 0)) {
                // Only the first message in the list is shown; a null timestamp or empty text
                // leaves that view unchanged.
                if (chatItemModel.getMessages().get(0).getTs() != null) {
                mChatDate.setText(DateUtils.getFormattedDate(mContext, chatItemModel.getMessages().get(0).getTs()));
                }
                if (!TextUtils.isEmpty(chatItemModel.getMessages().get(0).getMessage())) {
                mChatTizer.setText(Html.fromHtml(chatItemModel.getMessages().get(0).getMessage()));
                }

                // отображение имени события
                if (!TextUtils.isEmpty(chatItemModel.getMessages().get(0).getEvent())) {
                    // если текущий пользователь админ, отображаем имя события
                    if (AppStorage.getInstance().getEventDetailsModel().getUserModel().isAdmin()) {
                        // Only admins see the event name. INVISIBLE hides the view but keeps its
                        // space in the layout.
                        mEventTitle.setVisibility(View.VISIBLE);
                        mEventTitle.setText(String.format(mContext.getString(R.string.event_template), chatItemModel.getMessages().get(0).getEvent()));
                    } else {
                        mEventTitle.setVisibility(View.INVISIBLE);
                    }

                } else {
                    mEventTitle.setVisibility(View.INVISIBLE);
                }

            } else {
                // With no messages the preview fields are cleared, so a reused row does not keep
                // the text of the item it showed before.
                mChatDate.setText("");
                mChatTizer.setText("");
                mEventTitle.setVisibility(View.INVISIBLE);
            }

            // Не прочитанное или нет
            mIsUnread = chatItemModel.getCountUnread() > 0;

            // Цвет подложки
            if (!mIsUnread) {
                // Unread rows, those with a count above zero, get the unread background; others
                // get the normal chat background.
                mRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorChatBG));
            } else {
                mRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorUnreadChatBG));
            }

            // Навигация
            mRootView.setOnClickListener(v -> {

                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle extras = new Bundle();
                // An id equal to "admin" goes under key_user_id, and any other id goes under
                // key_chat_id. For example, id "admin" gives key_user_id "admin", while id "42"
                // gives key_chat_id "42". Both carry key_is_admin_chat true, and unlike the user
                // row this click does not change the unread counter.
                if(chatItemModel.getId().equals("admin")) {
                    extras.putString("key_user_id", chatItemModel.getId());
                }else {
                    extras.putString("key_chat_id", chatItemModel.getId());
                }
                extras.putBoolean("key_is_admin_chat", true);

                intent.putExtras(extras);
                mContext.startActivity(intent);

            });

            // Sponsor chats show the organizer names as the title, each followed by a space.
            if (chatItemModel.getViewType() == SPONSOR_CHAT) {
                // Имена организаторов
                String previousName = "";
                StringBuilder orgsNames = new StringBuilder();
                for (UserChatModel userChatModel : chatItemModel.getUserChatModels()) {
                    // The loop stops at the first name equal to the one just before it. For
                    // example, names A, B, B, C give the title "A B ", and C is never added.
                    if (userChatModel.getCurrent().getName().equals(previousName)) break;
                    previousName = userChatModel.getCurrent().getName();
                    orgsNames.append(userChatModel.getCurrent().getName()).append(" ");
                }
                mTitle.setText(orgsNames.toString());
            } else {
                // Other chats with two or more users show the first two names as "A. B"; with
                // fewer than two, the title is left as it was.
                if (chatItemModel.getUserChatModels().size() > 1) {
                    String firstUserName = chatItemModel.getUserChatModels().get(0).getCurrent().getName();
                    String secondUserName = chatItemModel.getUserChatModels().get(1).getCurrent().getName();

                    mTitle.setText(firstUserName + ". " + secondUserName);
                }
            }
        }
    }

    // Список пользователь -> организатор
    private class UserChatViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mPersonImageView;

        private TextView mPersonName;

        private TextView mLastDateTextView;

        private TextView mChatTizer;

        private View mRootView;

        /**
         * Unread state from the last render, read again when the row is clicked.
         */
        private boolean mIsUnread;

        UserChatViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mPersonImageView = itemView.findViewById(R.id.personImageView);
            mPersonName = itemView.findViewById(R.id.personNameTextView);
            mLastDateTextView = itemView.findViewById(R.id.chatDate);
            mChatTizer = itemView.findViewById(R.id.chatTizerText);
        }

        /**
         * Like the organizer row, this needs at least one user chat model, whose avatar and name
         * fill the row.
         */
        void render(ChatItem chatItem) {

            Glide
                    .with(mContext)
                    .load(ApiClient.getLogoUrl(chatItem.getUserChatModels().get(0).getAvatar()))
                    .apply(new RequestOptions().placeholder(R.drawable.user))
                    .into(mPersonImageView);

            mPersonName.setText(chatItem.getUserChatModels().get(0).getCurrent().getName());

            // Текстовка
            if ((chatItem.getMessages() != null) && (chatItem.getMessages().size() > 0)) {
                if (chatItem.getMessages().get(0).getTs() != null) {
                    mLastDateTextView.setText(DateUtils.getFormattedDate(mContext, chatItem.getMessages().get(0).getTs()));
                }
                if (!TextUtils.isEmpty(chatItem.getMessages().get(0).getMessage())) {
                    mChatTizer.setText(Html.fromHtml(chatItem.getMessages().get(0).getMessage()));
                }

            } else {
                // Clears the preview fields when there are no messages, as in the organizer row.
                mLastDateTextView.setText("");
                mChatTizer.setText("");
            }

            // Не прочитанное или нет
            mIsUnread = chatItem.getCountUnread() > 0;

            // Цвет подложки
            if (!mIsUnread) {
                mRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorChatBG));
            } else {
                mRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorUnreadChatBG));
            }

            // Навигация
            mRootView.setOnClickListener(v -> {

                // The event's unread counter drops by one per opened chat, not by the chat's
                // unread count. For example, a chat with 3 unread messages lowers a counter of 10
                // to 9. EventUpdateBadges is then posted so subscribers can read the new value.
                if (mIsUnread) {
                    AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUnreadMessages(AppStorage.getInstance().getEventDetailsModel().getEventStatModel().getUnreadMessages() - 1);
                    EventBus.getDefault().post(new EventUpdateBadges());
                }

                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle extras = new Bundle();

                // User rows always pass the chat id under key_chat_id, with key_is_admin_chat
                // false.
                extras.putString("key_chat_id", chatItem.getId());
                extras.putBoolean("key_is_admin_chat", false);

                intent.putExtras(extras);
                mContext.startActivity(intent);

            });

        }
    }
}
