/*
 * Serves the current and upcoming event lists by passing the matching TicketType path segment to
 * the injected API mapper, which returns each list as a Single.
 */
package ru.ellanex.data.repository;

import io.reactivex.Single;

import java.util.List;

import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.data.api.mappers.EventTicketApiMapper;
import ru.ellanex.domain.repository.IEventTicketRepository;

public class EventTicketRepository implements IEventTicketRepository {

    /**
     * The event lists the server keeps, by the path segment of GET /events/{type}.
     */
    public enum TicketType {
        NOW("now"),
        SOON("soon");

        private final String mType;

        TicketType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    private final EventTicketApiMapper mEventTicketApiMapper;

    public EventTicketRepository(EventTicketApiMapper eventTicketApiMapper) {
        mEventTicketApiMapper = eventTicketApiMapper;
    }

    @Override
    public Single<List<EventListModel>> getSoonEvent() {
        // Upcoming events use the soon segment; the result is neither filtered nor cached here.
        return mEventTicketApiMapper.getEvents(TicketType.SOON.getType());
    }

    @Override
    public Single<List<EventListModel>> getCurrentEvent() {
        // Events happening now use the now segment.
        return mEventTicketApiMapper.getEvents(TicketType.NOW.getType());
    }
}
