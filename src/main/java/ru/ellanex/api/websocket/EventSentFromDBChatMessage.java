package ru.ellanex.api.websocket;

import ru.ellanex.api.model.chat.ChatMessagePost;

/**
 * A chat post kept offline was sent and removed from the local store.
 */
public class EventSentFromDBChatMessage {

    private final ChatMessagePost mChatMessagePostModel;

    public EventSentFromDBChatMessage(ChatMessagePost chatMessagePostModel) {
        mChatMessagePostModel = chatMessagePostModel;
    }

    public ChatMessagePost getChatMessagePostModel() {
        return mChatMessagePostModel;
    }
}
