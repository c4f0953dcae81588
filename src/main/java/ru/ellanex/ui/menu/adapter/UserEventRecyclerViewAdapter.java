/*
 * Shows the same event rows as the ListView adapter, but in a RecyclerView. updateListWithNotify
 * runs the events through RtkEventFilterUtils, orders the result by start time and refreshes.
 * onCreateViewHolder inflates a row and caches its views in a holder, and onBindViewHolder fills
 * them from the held list. Tapping a row posts an EventUserClickedOnEvent with its event on the
 * default EventBus.
 */
package ru.ellanex.ui.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.ellanex.R;
import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;
import ru.ellanex.core.utils.RtkEventFilterUtils;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.helper.PluralHelper;
import ru.ellanex.ui.menu.EventUserClickedOnEvent;

public class UserEventRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EventInnerModel> mEventListModelList = new ArrayList<>();

    public void updateListWithNotify(List<EventInnerModel> eventInnerModelList) {
        mEventListModelList.clear();
        // Filtering runs before sorting and copying, so getItemCount counts only the events the
        // filter keeps.
        List<EventInnerModel> filteredList = RtkEventFilterUtils.filterRtkEventInnerModels(eventInnerModelList);
        // newest events first
        Collections.sort(filteredList, (l1, l2) -> {
            // Sorts by start time, latest first: 100, 300, 200 becomes 300, 200, 100.
            return Long.compare(l2.getStartAtDate(), l1.getStartAtDate());
        });
        mEventListModelList.addAll(filteredList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_user_event, viewGroup, false);
        return new UserEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always builds a UserEventViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof UserEventViewHolder) {
            UserEventViewHolder viewHolder = (UserEventViewHolder) holder;
            final EventInnerModel eventInnerModel = mEventListModelList.get(position);

            // The context is taken from the row view because this adapter keeps no context of its
            // own.
            Context context = viewHolder.itemView.getContext();

            viewHolder.titleTicket.setText(eventInnerModel.getViewName());

            // Dates go through getDateDayMonthYear here, not the formatter the ListView adapter
            // uses.
            viewHolder.eventDate.setText(DateUtils.getDateDayMonthYear(eventInnerModel.getStartAtDate(), context));

            Number visitCountModel = (Number) eventInnerModel.getUsers();
            // Without a count the text is cleared, so a rebound holder never keeps the previous
            // event's number. A value of 5.0 shows as "5" plus the users_plural form for 5.
            if (visitCountModel != null) {
                viewHolder.visitCount.setText(Integer.toString(visitCountModel.intValue()) + " " + PluralHelper.getNumEnding(visitCountModel.intValue(), context.getResources().getStringArray(R.array.users_plural)));
            } else {
                viewHolder.visitCount.setText(null);
            }

            // Each bind replaces the listener, so a tap posts the event now at this position.
            viewHolder.itemView.setOnClickListener((view) -> {
                EventBus.getDefault().post(new EventUserClickedOnEvent(eventInnerModel));
            });
        }
    }

    @Override
    public int getItemCount() {
        return mEventListModelList.size();
    }

    /**
     * Finds the four row views once per inflated row, so binding does not have to look them up
     * again.
     */
    private class UserEventViewHolder extends RecyclerView.ViewHolder {
        TextView titleTicket;
        CircleImageView ticketImage;
        TextView eventDate;
        TextView visitCount;

        public UserEventViewHolder(View itemView) {
            super(itemView);

            titleTicket = itemView.findViewById(R.id.tvTitleTicket);
            ticketImage = itemView.findViewById(R.id.ticketImageView);
            eventDate = itemView.findViewById(R.id.tvEventDate);
            visitCount = itemView.findViewById(R.id.tvVisitCount);
        }
    }
}
