package ru.ellanex.ui.ticket.eventbus;

import ru.ellanex.api.model.event.EventListModel;

/**
 * Posted when an event row is tapped.
 */
public class OnEventClick {

    public EventListModel mTicketModel;

    public OnEventClick(EventListModel ticketModel) {
        mTicketModel = ticketModel;
    }
}
