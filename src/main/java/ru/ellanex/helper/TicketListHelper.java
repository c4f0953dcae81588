/*
 * Prepares event lists for display: one method stamps a status onto every event from a type string
 * and sorts them by start time, and another keeps the events that match the city held in
 * AppStorage.
 */
package ru.ellanex.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.core.AppStorage;

public class TicketListHelper {
    public static void updateTicketList(List<EventListModel> ticketList, String eventType) {
        for (EventListModel ticket : ticketList) {
            // Any other eventType string leaves each ticket's existing status unchanged.
            switch (eventType) {
                case "now":
                    ticket.setEventStatus(EventListModel.EventStatus.LIVE);
                    break;
                case "soon":
                    ticket.setEventStatus(EventListModel.EventStatus.SOON);
                    break;
                case "past":
                    ticket.setEventStatus(EventListModel.EventStatus.CLOSED);
                    break;
            }
        }

        // Sorts the caller's list in place, earliest start date first; Long.compare avoids the
        // overflow a subtraction of two longs could give.
        Collections.sort(ticketList, (ticket1, ticket2) -> Long.compare(ticket1.getStartDate(), ticket2.getStartDate()));
    }

    public static List<EventListModel> filterTicketsBySelectedCity(List<EventListModel> ticketList) {
        List<EventListModel> filteredTicketList = new ArrayList<>();
        String selectedCity = AppStorage.getInstance().getCity();
        // With no stored city the result is empty, not the full list.
        if (selectedCity != null) {
            for (EventListModel ticket : ticketList) {
                if (ticket.getGeo() != null && ticket.getGeo().getCity() != null) {
                    if (ticket.getGeo().getCity().equals(selectedCity)) {
                        filteredTicketList.add(ticket);
                    }
                } else {
                    filteredTicketList.add(ticket);
                }
            }
        }

        return filteredTicketList;
    }
}
