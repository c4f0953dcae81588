package ru.ellanex.api.websocket;

import ru.ellanex.api.model.eventdetails.eventinner.Message;

/**
 * A question of an organizer chat was added or changed.
 */
public class EventUpdateOrgChat {

    private final Message mMessage;
    private final String mOcn;

    public EventUpdateOrgChat(Message message, String ocn) {
        mMessage = message;
        mOcn = ocn;
    }

    public Message getMessage() {
        return mMessage;
    }

    public String getOcn() {
        return mOcn;
    }
}
