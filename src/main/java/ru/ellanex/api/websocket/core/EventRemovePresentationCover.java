package ru.ellanex.api.websocket.core;

/**
 * A presentation was hidden and removed from the stored event.
 */
public class EventRemovePresentationCover {

    private final String mPrId;

    public EventRemovePresentationCover(String prId) {
        mPrId = prId;
    }
}
