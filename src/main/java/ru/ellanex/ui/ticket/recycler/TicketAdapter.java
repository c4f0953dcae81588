/*
 * Flattens the groups into mItems, with one header per group followed by that group's events while
 * the group is in mExpandedGroups. buildItems rebuilds the whole flat list from mParentList and
 * the expanded set, and the public setters follow it with notifyDataSetChanged. toggleGroup
 * instead edits mItems in place and sends range notifications, so only the tapped group changes.
 * GroupViewHolder's click listener drives toggleGroup with the holder's current position.
 */
package ru.ellanex.ui.ticket.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.ellanex.R;
import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.ui.ticket.model.TicketGroupModel;

/**
 * Ticket groups, each a header followed by its events while expanded. Tapping a header collapses
 * or expands it. The adapter shows a snapshot taken in setParentList, so the caller may rebuild
 * its own list in the meantime.
 */
public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType picks one of these from the item's class, and onCreateViewHolder inflates
     * the matching layout.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_EVENT = 1;

    private LayoutInflater mLayoutInflater;
    private List<TicketGroupModel> mParentList = new ArrayList<>();
    /**
     * Expansion is keyed by group object, and TicketGroupModel as shown defines no equals, so
     * membership is by identity: a new instance of a group passed to setParentList starts
     * collapsed.
     */
    private Set<TicketGroupModel> mExpandedGroups = new HashSet<>();
    /**
     * What the rows show: a TicketGroupModel per header and an EventListModel per event row.
     */
    private List<Object> mItems = new ArrayList<>();

    public TicketAdapter(Context context, List<TicketGroupModel> parentList) {
        mLayoutInflater = LayoutInflater.from(context);
        mParentList = new ArrayList<>(parentList);
        buildItems();
    }

    public void setParentList(List<TicketGroupModel> parentList, boolean preserveExpansionState) {
        mParentList = new ArrayList<>(parentList);
        if (preserveExpansionState) {
            // retainAll drops groups that are no longer listed; for example, expanded {A, B} with
            // a new list [B, C] leaves {B}.
            mExpandedGroups.retainAll(mParentList);
        } else {
            mExpandedGroups.clear();
        }
        buildItems();
        notifyDataSetChanged();
    }

    public void expandAllParents() {
        mExpandedGroups.addAll(mParentList);
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Example: group A with two events expanded and group B collapsed gives [A, e1, e2, B].
     */
    private void buildItems() {
        mItems.clear();
        for (TicketGroupModel group : mParentList) {
            mItems.add(group);
            if (mExpandedGroups.contains(group)) {
                mItems.addAll(group.getEvents());
            }
        }
    }

    /**
     * The position must hold a header, or the cast fails.
     */
    private void toggleGroup(int position) {
        TicketGroupModel group = (TicketGroupModel) mItems.get(position);
        // remove returns true only if the group was expanded, so one call both tests and collapses
        // it.
        if (mExpandedGroups.remove(group)) {
            int count = 0;
            // Events follow their header until the next header or the end of the list, and each
            // removal shifts the next one to position + 1. For example, with [A, e1, e2, B] and
            // position 0, this removes e1 and e2, count becomes 2, and the list is left as [A, B].
            while (position + 1 < mItems.size() && mItems.get(position + 1) instanceof EventListModel) {
                mItems.remove(position + 1);
                count++;
            }
            // Rebinding the header flips its arrow.
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            mExpandedGroups.add(group);
            List<EventListModel> events = group.getEvents();
            // The group's events are inserted directly after its header, in the same order
            // buildItems would produce.
            mItems.addAll(position + 1, events);
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, events.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof TicketGroupModel ? TYPE_GROUP : TYPE_EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            View view = mLayoutInflater.inflate(R.layout.list_item_ticket_group, parent, false);
            return new GroupViewHolder(view);
        }
        View view = mLayoutInflater.inflate(R.layout.list_item_event, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        // The casts rely on mItems and the view types agreeing, which getItemViewType guarantees.
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bind((TicketGroupModel) item, mExpandedGroups.contains(item));
        } else {
            ((TicketViewHolder) holder).bind((EventListModel) item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleTextView;
        private ImageView mArrowImageView;

        GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.ticketGroupTitleTextView);
            mArrowImageView = itemView.findViewById(R.id.ticketGroupArrowImageView);
            itemView.setOnClickListener(v -> {
                // The position is read at click time because toggles shift rows after binding;
                // NO_POSITION means the holder no longer maps to an item.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggleGroup(position);
                }
            });
        }

        void bind(TicketGroupModel group, boolean isExpanded) {
            mTitleTextView.setText(group.getTitle());
            // The up arrow means expanded and the down arrow means collapsed.
            mArrowImageView.setImageResource(isExpanded
                    ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        }
    }
}
