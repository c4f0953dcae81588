package ru.ellanex.api.websocket;

import java.util.List;

import ru.ellanex.api.model.eventdetails.guest.GuestModel;

/**
 * Guests found by a search over the socket.
 */
public class EventSearchGuest {

    public List<GuestModel> mGuestModelList;

    public EventSearchGuest(List<GuestModel> guestModelList) {
        mGuestModelList = guestModelList;
    }
}
