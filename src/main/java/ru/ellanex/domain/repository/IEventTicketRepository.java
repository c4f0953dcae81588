/*
 * Data source for the two event lists that EventTicketInteractor chooses between.
 */
package ru.ellanex.domain.repository;

import io.reactivex.Single;

import java.util.List;

import ru.ellanex.api.model.event.EventListModel;

public interface IEventTicketRepository {

    Single<List<EventListModel>> getSoonEvent();

    Single<List<EventListModel>> getCurrentEvent();

}
