/*
 * Shows a user's events in a ListView, one row per event with title, logo, start date and a
 * visitor count. updateListWithNotify replaces the held rows with the caller's events, ordered by
 * start time, and refreshes the view. getView then fills rows from that list, reusing recycled row
 * views. Tapping a row posts an EventUserClickedOnEvent with that row's event on the default
 * EventBus, so the tap is handled outside the adapter.
 */
package ru.ellanex.ui.menu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.helper.PluralHelper;
import ru.ellanex.ui.menu.EventUserClickedOnEvent;

public class UserEventListViewAdapter extends BaseAdapter {

    private List<EventInnerModel> mEventListModelList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public UserEventListViewAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * The caller's list is sorted in place before it is copied, so the caller sees its order
     * change too. For example, start times 100, 300, 200 come out as 300, 200, 100.
     */
    public void updateListWithNotify(List<EventInnerModel> eventInnerModelList) {
        mEventListModelList.clear();
        // newest events first
        Collections.sort(eventInnerModelList, (l1, l2) -> {
            return Long.compare(l2.getStartAtDate(), l1.getStartAtDate());
        });
        mEventListModelList.addAll(eventInnerModelList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEventListModelList.size();
    }

    @Override
    public EventInnerModel getItem(int position) {
        return mEventListModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not follow an event once an update re-sorts the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row still shows the previous event, so every field below is set again on each
        // call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_user_event, parent, false);
        }

        final EventInnerModel eventInnerModel = mEventListModelList.get(position);

        final TextView titleTicket = convertView.findViewById(R.id.tvTitleTicket);
        final CircleImageView ticketImage = convertView.findViewById(R.id.ticketImageView);
        final TextView eventDate = convertView.findViewById(R.id.tvEventDate);
        final TextView visitCount = convertView.findViewById(R.id.tvVisitCount);

        titleTicket.setText(eventInnerModel.getViewName());

        // An empty logo explicitly loads the default drawable, which also replaces an image left
        // over in a recycled row.
        if (!TextUtils.isEmpty(eventInnerModel.getLogo())) {
            Glide.with(mContext).load(ApiClient.getLogoUrl(eventInnerModel.getLogo()))
                    .apply(new RequestOptions().placeholder(R.drawable.ic_default_event))
                    .into(ticketImage);
        } else {
            Glide.with(mContext).load(R.drawable.ic_default_event).into(ticketImage);
        }

        eventDate.setText(DateUtils.getDateTs(eventInnerModel.getStartAtDate(), mContext));

        // Gson reads the count as a Double. Without a count the text is cleared.
        Number visitCountModel = (Number) eventInnerModel.getUsers();
        // intValue drops any fraction, so 5.0 shows as "5" followed by the form PluralHelper picks
        // from users_plural for 5.
        if (visitCountModel != null) {
            visitCount.setText(visitCountModel.intValue() + " " + PluralHelper.getNumEnding(visitCountModel.intValue(), mContext.getResources().getStringArray(R.array.users_plural)));
        } else {
            visitCount.setText(null);
        }

        // The listener is set again on each call so it captures this position's event, not the one
        // the recycled view showed last.
        convertView.setOnClickListener((view) -> {
            EventBus.getDefault().post(new EventUserClickedOnEvent(eventInnerModel));
        });

        return convertView;
    }
}
