package ru.ellanex.ui.ticket.model;

import java.util.List;

import ru.ellanex.api.model.event.EventListModel;

/**
 * A titled group of events ("now", "soon") in the ticket list.
 */
public class TicketGroupModel {

    private List<EventListModel> mEvents;
    private String mTitle;

    public TicketGroupModel(List<EventListModel> events, String title) {
        mEvents = events;
        mTitle = title;
    }

    public List<EventListModel> getEvents() {
        return mEvents;
    }

    public String getTitle() {
        return mTitle;
    }
}
