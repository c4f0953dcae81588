package ru.ellanex.api.websocket;

/**
 * An advertising text changed (socket action advChangeDev).
 */
public class EventUpdateLiveMessage {

    private final String mMessage;
    private final String mSid;

    public EventUpdateLiveMessage(String message, String sid) {
        mMessage = message;
        mSid = sid;
    }
}
