/*
 * Event row holder created by TicketAdapter. bind stores the model and fills the name, day, month,
 * status and logo. The click listener is installed once in the constructor and reads whichever
 * model was last bound, so a recycled row posts the event it currently shows. The OnEventClick is
 * posted to EventBus's default instance for its subscribers.
 */
package ru.ellanex.ui.ticket.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.ui.ticket.eventbus.OnEventClick;

/**
 * One event row (list_item_event). A tap posts OnEventClick with the bound event.
 */
public class TicketViewHolder extends RecyclerView.ViewHolder {

    private ImageView mLogoImageView;
    private TextView mDayTextView;
    private TextView mMonthTextView;
    private TextView mNameTextView;
    private TextView mStatusTextView;
    /**
     * This field is null until the first bind, and the listener checks it so that a tap before
     * binding posts nothing.
     */
    private EventListModel mEventListModel;

    public TicketViewHolder(@NonNull View itemView) {
        super(itemView);
        mLogoImageView = itemView.findViewById(R.id.eventLogoImageView);
        mDayTextView = itemView.findViewById(R.id.eventDayTextView);
        mMonthTextView = itemView.findViewById(R.id.eventMonthTextView);
        mNameTextView = itemView.findViewById(R.id.eventNameTextView);
        mStatusTextView = itemView.findViewById(R.id.eventStatusTextView);

        itemView.setOnClickListener(v -> {
            if (mEventListModel != null) {
                EventBus.getDefault().post(new OnEventClick(mEventListModel));
            }
        });
    }

    public void bind(EventListModel eventListModel) {
        mEventListModel = eventListModel;
        Context context = itemView.getContext();

        // viewName is shown when it is non-empty; otherwise the row falls back to name.
        mNameTextView.setText(TextUtils.isEmpty(eventListModel.getViewName())
                ? eventListModel.getName() : eventListModel.getViewName());
        // Day and month are both derived from the same start date by DateUtils.
        mDayTextView.setText(DateUtils.getDayTicket(eventListModel.getStartDate(), context));
        mMonthTextView.setText(DateUtils.getMonthTicket(eventListModel.getStartDate(), context));
        // Status goes through bindStatus, which can also hide the label.
        bindStatus(eventListModel.getEventStatus(), context);

        // With a logo, ApiClient.getLogoUrl builds the URL and the default drawable serves as the
        // placeholder while it loads. Without a logo, the default drawable is still loaded through
        // Glide, which replaces any earlier request on this recycled ImageView, so an old logo
        // cannot arrive later.
        if (!TextUtils.isEmpty(eventListModel.getLogo())) {
            Glide.with(context).load(ApiClient.getLogoUrl(eventListModel.getLogo()))
                    .apply(new RequestOptions().placeholder(R.drawable.ic_default_event))
                    .into(mLogoImageView);
        } else {
            Glide.with(context).load(R.drawable.ic_default_event).into(mLogoImageView);
        }
    }

    private void bindStatus(EventListModel.EventStatus status, Context context) {
        // A null status hides the label.
        if (status == null) {
            mStatusTextView.setVisibility(View.GONE);
            return;
        }
        // The label is made visible again because a recycled row may have been hidden by an
        // earlier null status.
        mStatusTextView.setVisibility(View.VISIBLE);
        // Each case sets the text and the colour together, so a recycled row does not keep another
        // status's colour.
        switch (status) {
            case LIVE:
                mStatusTextView.setText(R.string.live);
                mStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.event_status_live));
                break;
            case SOON:
                mStatusTextView.setText(R.string.soon);
                mStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.event_status_soon));
                break;
            case CLOSED:
                mStatusTextView.setText(R.string.event_status_closed);
                mStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.event_status_closed));
                break;
        }
    }
}
