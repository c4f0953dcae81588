/*
 * Represents one chat message both as a Realm record and as a Gson payload, with the chat id sent
 * under "cid". The two-argument constructor fills in the sender and the time itself, while the
 * four-argument one takes every value from the caller.
 */
package ru.ellanex.api.model.chat;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

import ru.ellanex.core.AppStorage;

public class ChatMessagePost extends RealmObject {
    @SerializedName("cid")
    private String chatId;
    @SerializedName("message")
    private String message;
    private String userId;
    private Date date;

    public ChatMessagePost() {
    }

    public ChatMessagePost(String userId, String chatId, String message, Date date) {
        this.userId = userId;
        this.chatId = chatId;
        this.message = message;
        this.date = date;
    }

    public ChatMessagePost(String chatId, String message) {
        this.chatId = chatId;
        this.message = message;
        // Requires app storage to already hold event details with a user model, or this chain
        // throws NullPointerException.
        this.userId = AppStorage.getInstance().getEventDetailsModel().getUserModel().getId();
        this.date = new Date();
    }

    public String getChatId() {
        return chatId;
    }

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }
}
