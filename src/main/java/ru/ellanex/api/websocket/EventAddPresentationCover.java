package ru.ellanex.api.websocket;

import ru.ellanex.api.model.live.prez.PrezModel;

/**
 * A presentation cover was added to the event over the socket.
 */
public class EventAddPresentationCover {

    private final PrezModel mPrezModel;

    public EventAddPresentationCover(PrezModel prezModel) {
        mPrezModel = prezModel;
    }
}
