package ru.ellanex.api.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a chat, as returned by /chat, /find and /lp/dialog:
 * {"chat": ChatApiModel, "more": 1, "page": 0}. "more" is above 0 while older pages exist, and
 * "page" is the number of the page sent.
 */
public class ChatExtendedModel {

    @SerializedName("chat")
    private ChatApiModel mChatApiModel;
    @SerializedName("more")
    private int mMore;
    @SerializedName("page")
    private int mPage;

    public ChatApiModel getChatApiModel() {
        return mChatApiModel;
    }

    public int getMore() {
        return mMore;
    }

    public int getPage() {
        return mPage;
    }
}
