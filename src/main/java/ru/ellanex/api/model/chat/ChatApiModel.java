package ru.ellanex.api.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ellanex.api.model.eventdetails.guest.GuestModel;

/**
 * {"id": chat id, "users": [user ids, the current user first], "userMap": {user id (or "admin"):
 * GuestModel}, "messages": [ChatApiMessageModel, oldest first]}.
 */
public class ChatApiModel {

    @SerializedName("id")
    private String mId;
    @SerializedName("users")
    private List<String> mUsersIds = new ArrayList<>();
    @SerializedName("userMap")
    private Map<String, GuestModel> mUserMap = new HashMap<>();
    @SerializedName("messages")
    private List<ChatApiMessageModel> mChatMessages = new ArrayList<>();

    public String getId() {
        return mId;
    }

    public List<String> getUsersIds() {
        return mUsersIds;
    }

    public Map<String, GuestModel> getUserMap() {
        return mUserMap;
    }

    public List<ChatApiMessageModel> getChatMessages() {
        return mChatMessages;
    }
}
