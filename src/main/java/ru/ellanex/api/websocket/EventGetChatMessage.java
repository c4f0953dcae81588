/*
 * Immutable holder that wraps one socket chat message so subscribers get it as a typed event; the
 * message is stored as given.
 */
package ru.ellanex.api.websocket;

import ru.ellanex.api.model.chat.ChatApiMessageModel;

/**
 * A chat message arrived over the socket.
 */
public class EventGetChatMessage {

    private final ChatApiMessageModel mChatApiMessageModel;

    public EventGetChatMessage(ChatApiMessageModel chatApiMessageModel) {
        mChatApiMessageModel = chatApiMessageModel;
    }

    public ChatApiMessageModel getChatApiMessageModel() {
        return mChatApiMessageModel;
    }
}
