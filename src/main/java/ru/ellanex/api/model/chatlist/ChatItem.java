/*
 * One chat in the chat list, filled by Gson from keys such as "ul", "nmc" and "type", and passed
 * between components as a Parcel. Its main logic is getViewType, which turns the chat type and id
 * into one of three row constants of ChatsRecyclerAdapter, so the list can draw each kind of chat
 * differently.
 */
package ru.ellanex.api.model.chatlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.ui.event.adapter.ChatsRecyclerAdapter;

public class ChatItem implements Parcelable {
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_MARKETING = "marketing";

    /**
     * Lists start empty, so an item built with the no-arg constructor returns empty rather than
     * null lists until a setter or parsing replaces them.
     */
    @Expose
    @SerializedName("users")
    private List<String> users = new ArrayList<>();

    @Expose
    @SerializedName("messages")
    private List<Message> messages = new ArrayList<>();

    @Expose
    @SerializedName("ul")
    private List<UserChatModel> mUserChatModels = new ArrayList<>();

    /**
     * Unread count; stays 0 when the payload has no "nmc" key.
     */
    @SerializedName("nmc")
    private int mCountUnread;

    @Expose
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public ChatItem() {
    }

    // list view type: 2 marketing, 0 admin chat, 1 dialog
    public int getViewType() {
        // Type "marketing" returns here, before the second test is reached.
        if (!TextUtils.isEmpty(type) && type.equals(TYPE_MARKETING)) {
            return ChatsRecyclerAdapter.SPONSOR_CHAT;
        } else if (!TextUtils.isEmpty(type) && (type.equals(TYPE_ADMIN) || type.equals(TYPE_MARKETING)) || id.equals("admin")) {
            return ChatsRecyclerAdapter.ORG_CHAT;
        } else {
            return ChatsRecyclerAdapter.USER_CHAT;
        }
    }

    public int getCountUnread() {
        return mCountUnread;
    }

    public List<String> getUsers() {
        return users;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<UserChatModel> getUserChatModels() {
        return mUserChatModels;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Must mirror writeToParcel's order.
     */
    protected ChatItem(Parcel in) {
        users = in.createStringArrayList();
        messages = in.createTypedArrayList(Message.CREATOR);
        mUserChatModels = in.createTypedArrayList(UserChatModel.CREATOR);
        mCountUnread = in.readInt();
        id = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists are written as typed lists, so Message and UserChatModel must each supply the
        // CREATOR used by the reading constructor.
        dest.writeStringList(users);
        dest.writeTypedList(messages);
        dest.writeTypedList(mUserChatModels);
        dest.writeInt(mCountUnread);
        dest.writeString(id);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatItem> CREATOR = new Creator<ChatItem>() {
        @Override
        public ChatItem createFromParcel(Parcel in) {
            return new ChatItem(in);
        }

        @Override
        public ChatItem[] newArray(int size) {
            return new ChatItem[size];
        }
    };
}
