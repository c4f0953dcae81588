/*
 * Supplies the guest rows of an event screen to a RecyclerView, picking a plain or speaker layout
 * per guest and binding each row through GuestViewHolder.render(). Tapping a row opens the current
 * user's own profile or a chat with that guest. A non-empty search text is sent to the server, and
 * searchResult() later fills the shown list. The ban/kick listener must be set before rows are
 * created, because each holder keeps the listener it was given at creation.
 */
package ru.ellanex.ui.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.websocket.core.WebSocketManager;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.chat.ChatActivity;
import ru.ellanex.ui.profile.ProfileActivity;

/**
 * Keeps two lists: mPersonModels is what is shown, and mAllPersonModels is the full list
 * restored when the search text is cleared.
 */
public class GuestsRecyclerAdapter extends RecyclerView.Adapter<GuestViewHolder> {
    /**
     * Used to start the profile and chat activities and to send guest searches.
     */
    private Context mContext;
    private List<GuestModel> mPersonModels = new ArrayList<>();
    private List<GuestModel> mAllPersonModels = new ArrayList<>();
    private OnAdminActionsClickListener mOnAdminActionsClickListener;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to choose
     * the layout.
     */
    private final static int DEFAULT_GUEST = 0;
    private final static int SPEAKER_GUEST = 1;

    /**
     * Implemented by the owning screen; each call passes the guest bound to the tapped row.
     */
    public interface OnAdminActionsClickListener {
        void onBanUserClicked(GuestModel guest);

        void onKickUserClicked(GuestModel guest);
    }

    /**
     * Both lists get their own copies of the caller's elements, so later adds or removes on the
     * caller's list do not change what is shown.
     */
    public GuestsRecyclerAdapter(Context context, List<GuestModel> personModels) {
        mPersonModels.clear();
        mAllPersonModels.clear();
        mPersonModels.addAll(personModels);
        mAllPersonModels.addAll(personModels);
        mContext = context;
    }

    @Override
    public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case DEFAULT_GUEST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_guest, parent, false);
                break;
            case SPEAKER_GUEST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_guest_speaker, parent, false);
                break;
        }
        // Passes the listener held at this moment; one set later does not reach this holder.
        return new GuestViewHolder(view, mOnAdminActionsClickListener);
    }

    @Override
    public void onBindViewHolder(GuestViewHolder holder, final int position) {
        final GuestModel model = mPersonModels.get(position);
        // Always true here, so whether the buttons show is decided only by the current user's role
        // and by whether the row is the user's own.
        holder.render(model, true);
        holder.mRootView.setOnClickListener(v -> {
            // The row of the signed-in user opens ProfileActivity with no extras; any other row
            // opens ChatActivity with that guest's id and the admin-chat flag set to false.
            if (model.getId().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_user_id", model.getId());
                bundle.putBoolean("key_is_admin_chat", false);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a guest with isSpeaker() true maps to SPEAKER_GUEST (1) and gets
        // list_item_guest_speaker.
        if (!mPersonModels.get(position).isSpeaker()) {
            return DEFAULT_GUEST;
        } else {
            return SPEAKER_GUEST;
        }
    }

    @Override
    public int getItemCount() {
        return mPersonModels.size();
    }

    /**
     * Example: "java  kotlin" splits on runs of whitespace into ["java", "kotlin"], which are sent
     * as search tags.
     */
    public void filterModels(String text) {
        if (TextUtils.isEmpty(text)) {
            mPersonModels.clear();
            mPersonModels.addAll(mAllPersonModels);
        } else {
            // Search runs on the server; results arrive via searchResult()
            List<String> searchTags = Arrays.asList(text.split("\\s+"));
            WebSocketManager.getInstance().searchGuests(mContext, searchTags);
            // The shown list is emptied at once, so rows from before the search do not stay on
            // screen while the server answers.
            mPersonModels.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown list, so only the latest answer stays when several searches were sent.
     */
    public void searchResult(List<GuestModel> guests) {
        mPersonModels.clear();
        mPersonModels.addAll(guests);
        notifyDataSetChanged();
    }

    public void setOnAdminActionsClickListener(OnAdminActionsClickListener onAdminActionsClickListener) {
        this.mOnAdminActionsClickListener = onAdminActionsClickListener;
    }

    /**
     * Appends to both lists, so the added guests are still there after the search text is cleared.
     */
    public void addData(List<GuestModel> guestModels) {
        mPersonModels.addAll(guestModels);
        mAllPersonModels.addAll(guestModels);
    }

    /**
     * Both lists are copies, as in the constructor, so filtering and deletePerson leave the
     * caller's list alone.
     */
    public void setData(List<GuestModel> guestModels) {
        mPersonModels = guestModels != null ? new ArrayList<>(guestModels) : null;
        mAllPersonModels = guestModels != null ? new ArrayList<>(guestModels) : null;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter itself shows, not a copy, so changes made through it change the
     * rows.
     */
    public List<GuestModel> getPersonModels() {
        return mPersonModels;
    }

    /**
     * Both lists change, so an empty filterModels() call does not bring the guest back. A search
     * result is another object than the full list's entry for the same guest, so that one is
     * found by id.
     */
    public void deletePerson(GuestModel guest) {
        // Uses equals() on the shown list, so a guest shown as a different object than the one
        // passed in stays in it.
        mPersonModels.remove(guest);
        for (int i = 0; i < mAllPersonModels.size(); i++) {
            if (mAllPersonModels.get(i).getId().equals(guest.getId())) {
                mAllPersonModels.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
