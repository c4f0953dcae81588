package ru.ellanex.api.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The websocket chatMessage frame: {"action": "chatMessage", "data": ChatApiMessageModel}.
 */
public class ChatMessageWSModel {

    @SerializedName("data")
    private ChatApiMessageModel mChatApiMessageModel;

    public ChatApiMessageModel getChatApiMessageModel() {
        return mChatApiMessageModel;
    }
}
