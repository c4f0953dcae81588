/*
 * Shows an Admin's questions, keeping only those flagged devShow and optionally ordering them by
 * like count. setData must run before the adapter is queried, since getItemCount reads the Admin's
 * list. setData also writes the filtered list back into the Admin, so that object is changed as
 * well. updateMessage, updateSettings and like taps all re-run setData without sorting; a like tap
 * first edits the message's likes locally, then reports the message mid to the listener.
 */
package ru.ellanex.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.eventinner.Admin;
import ru.ellanex.api.model.eventdetails.eventinner.Message;
import ru.ellanex.helper.DateUtils;

public class ChatQuestionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Current user's id, matched against each message's likes to draw the liked state and to
     * toggle it.
     */
    private String mUserId;
    /**
     * Source of the rows and of the isShowFace and isAllowLikes display flags. It must be set
     * before any count or bind.
     */
    private Admin mAdmin;
    private OnLikeClickListener mOnLikeClickListener;

    public ChatQuestionRecyclerAdapter() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ChatQuestionViewHolder(inflater.inflate(R.layout.chat_question_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatQuestionViewHolder chatQuestionViewHolder = (ChatQuestionViewHolder) holder;
        // The row is looked up by getAdapterPosition in the Admin's current, already filtered
        // list.
        chatQuestionViewHolder.render(mAdmin.getMessages().get(chatQuestionViewHolder.getAdapterPosition()));
    }


    @Override
    public int getItemCount() {
        return mAdmin.getMessages().size();
    }

    public void setData(Admin admin, String userId, boolean sortByLike) {
        mAdmin = admin;
        // Drops every message whose devShow flag is false, keeping the remaining ones in their
        // order.
        List<Message> devShowQuestion = new ArrayList<>();
        for (Message item : mAdmin.getMessages()) {
            if (item.isDevShow())
                devShowQuestion.add(item);
        }
        // mAdmin and admin are the same object, so from here on every read of getMessages sees the
        // filtered list.
        admin.setMessages(devShowQuestion);
        mUserId = userId;
        if (sortByLike) {
            // Orders by like count, highest first; for example, 5 likes come before 2. The second
            // sort is stable, so it moves inactive messages ahead of active ones and keeps the
            // like order inside each group.
            Collections.sort(mAdmin.getMessages(), (o1, o2) -> {
                if (o1.getLikes().size() > o2.getLikes().size())
                    return -1;
                if (o1.getLikes().size() < o2.getLikes().size())
                    return 1;
                return 0;
            });
            // Active messages go last, keeping the like order otherwise
            Collections.sort(mAdmin.getMessages(), (o1, o2) -> Boolean.compare(o1.isActive(), o2.isActive()));
        }
        // Runs on every call, including the unsorted refreshes from updates and like taps.
        notifyDataSetChanged();
    }

    /**
     * Messages are matched by cid; if several match, the last one found is replaced. A match is
     * swapped in at the same index, and an unmatched message is appended. setData then filters
     * again, so an update whose devShow is false removes that row.
     */
    public void updateMessage(Message message) {
        Message findMessage = null;
        for (Message item : mAdmin.getMessages()) {
            if (item.getCid().equals(message.getCid()))
                findMessage = item;
        }
        if (findMessage != null) {
            int index = mAdmin.getMessages().indexOf(findMessage);
            mAdmin.getMessages().remove(findMessage);
            mAdmin.getMessages().add(index, message);
            setData(mAdmin, mUserId, false);
        } else {
            mAdmin.getMessages().add(message);
            setData(mAdmin, mUserId, false);
        }
    }

    /**
     * Re-applies the filter and redraws without re-sorting, for example after the Admin's display
     * flags changed.
     */
    public void updateSettings() {
        setData(mAdmin, mUserId, false);
    }

    private class ChatQuestionViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;
        private TextView mDate;
        private TextView mName;
        private TextView mMessage;
        private ImageView mLike;
        private RelativeLayout mLikeBlock;
        private TextView mLikesCount;
        private ImageView mLikeBg;
        private View mAnonim;

        ChatQuestionViewHolder(View view) {
            super(view);
            mAvatar = view.findViewById(R.id.avatar);
            mName = view.findViewById(R.id.name);
            mDate = view.findViewById(R.id.date);
            mMessage = view.findViewById(R.id.message);
            mLike = view.findViewById(R.id.like);
            mLikeBlock = view.findViewById(R.id.like_block);
            mLikeBg = view.findViewById(R.id.like_bg);
            mLikesCount = view.findViewById(R.id.like_count);
            mAnonim = view.findViewById(R.id.anonim);
        }

        private void render(final Message message) {
            Context context = itemView.getContext();
            itemView.setVisibility(View.VISIBLE);

            // An active message is drawn selected and its like icon disabled. The state is set
            // both ways because holders are reused.
            if (message.isActive()) {
                itemView.setSelected(true);
                mLike.setEnabled(false);
            } else {
                itemView.setSelected(false);
                mLike.setEnabled(true);
            }
            // With faces off, the name is replaced by a localized anonymous label and the avatar
            // by a placeholder view.
            if (mAdmin.isShowFace()) {
                mName.setText(message.getName());
                mAvatar.setVisibility(View.VISIBLE);
                Glide.with(context).load(ApiClient.getLogoUrl(message.getAvatar())).into(mAvatar);
                mAnonim.setVisibility(View.GONE);

            } else {
                mAvatar.setVisibility(View.GONE);
                mAnonim.setVisibility(View.VISIBLE);
                mName.setText(context.getString(R.string.anonim));
            }
            mDate.setText(DateUtils.getDateDayMonthYear(message.getTimeStamp(), context));
            mMessage.setText(message.getMessage());
            if (mAdmin.isAllowLikes()) {
                mLike.setVisibility(View.VISIBLE);
                mLikesCount.setVisibility(View.VISIBLE);
                // Resets the gray, unliked look first so a recycled row does not keep another
                // message's red state.
                mLikesCount.setTextColor(ContextCompat.getColor(context, R.color.not_like_color));
                mLikesCount.setText(String.valueOf(message.getLikes().size()));
                mLike.setSelected(false);
                mLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_gray));
                mLikeBg.setVisibility(View.VISIBLE);
                // The row turns red and selected as soon as the current user's id is found among
                // the likes.
                for (String likePersonId : message.getLikes()
                ) {
                    if (likePersonId.equals(mUserId)) {
                        mLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_red));
                        mLike.setSelected(true);
                        mLikesCount.setTextColor(ContextCompat.getColor(context, R.color.like_color));
                        break;
                    }
                }
                // The selected state set during render decides the action: an unselected tap adds
                // mUserId and a selected one removes its first occurrence. The listener gets the
                // mid, and then setData redraws every row so the count and icon update.
                mLikeBlock.setOnClickListener(view -> {
                    if (!mLike.isSelected())
                        message.getLikes().add(mUserId);
                    else
                        message.getLikes().remove(mUserId);
                    if (mOnLikeClickListener != null)
                        mOnLikeClickListener.onLikeClicked(message.getMid());
                    setData(mAdmin, mUserId, false);
                });
            } else {
                // With likes disallowed, the icon, count and background are hidden.
                mLike.setVisibility(View.GONE);
                mLikesCount.setVisibility(View.GONE);
                mLikeBg.setVisibility(View.GONE);
            }
        }
    }

    public void setOnLikeClickListener(OnLikeClickListener likeClickListener) {
        this.mOnLikeClickListener = likeClickListener;
    }

    /**
     * Receives the mid of the message whose like was toggled. It is called after the local likes
     * list has already changed.
     */
    interface OnLikeClickListener {
        void onLikeClicked(String messageMid);
    }
}
