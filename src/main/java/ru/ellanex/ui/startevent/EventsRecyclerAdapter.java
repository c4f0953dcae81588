/*
 * Adapts a list of event models to rows: each row is inflated from the event item layout and
 * filled by a TicketViewHolder. The owner swaps the list with setEventListModels or empties it
 * with clearList, and must then call notifyDataSetChanged itself, as neither method does.
 */
package ru.ellanex.ui.startevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.ui.ticket.recycler.TicketViewHolder;

public class EventsRecyclerAdapter extends RecyclerView.Adapter<TicketViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<EventListModel> mEventListModels = new ArrayList<>();

    EventsRecyclerAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    void setEventListModels(List<EventListModel> eventListModels) {
        // Stores the caller's list, not a copy, so a later clearList empties that same list
        // object.
        mEventListModels = eventListModels;
    }

    void clearList() {
        mEventListModels.clear();
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_event, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        holder.bind(mEventListModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mEventListModels.size();
    }
}
