/*
 * Exposes the ticket repository's upcoming and current event lists as RxJava Singles, with a
 * selector that picks one of them by ticket type.
 */
package ru.ellanex.domain;

import io.reactivex.Single;

import java.util.List;

import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.data.repository.EventTicketRepository;
import ru.ellanex.domain.repository.IEventTicketRepository;

public class EventTicketInteractor {

    private IEventTicketRepository mEventTicketRepository;

    public EventTicketInteractor(IEventTicketRepository repository) {
        this.mEventTicketRepository = repository;
    }

    public Single<List<EventListModel>> getSoonEventTickets() {
        return mEventTicketRepository.getSoonEvent();
    }

    public Single<List<EventListModel>> getCurrentEventTickets() {
        return mEventTicketRepository.getCurrentEvent();
    }

    public Single<List<EventListModel>> getEventTicketByType(EventTicketRepository.TicketType type) {
        // NOW selects the current events, and every other TicketType value selects the upcoming
        // list. A null type throws NullPointerException at equals.
        return type.equals(EventTicketRepository.TicketType.NOW) ? getCurrentEventTickets() : getSoonEventTickets();
    }

}
