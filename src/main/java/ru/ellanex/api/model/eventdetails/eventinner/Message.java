/*
 * Maps one entry of an Admin's message list: flags, identifiers, sender name and avatar, text, a
 * timestamp and a list of likes. It has no setters, so callers can only read it.
 */
package ru.ellanex.api.model.eventdetails.eventinner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {

    @SerializedName("active")
    private boolean active;
    @SerializedName("uid")
    private String uid;
    /**
     * The primitive long and boolean fields default to 0 and false when their keys are absent. The
     * String and list fields default to null.
     */
    @SerializedName("ts")
    private long timeStamp;
    @SerializedName("event")
    private String eventName;
    @SerializedName("message")
    private String message;
    @SerializedName("cid")
    private String cid;
    @SerializedName("name")
    private String name;
    @SerializedName("mid")
    private String mid;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("likes")
    private List<String> likes;
    @SerializedName("devShow")
    private boolean devShow;

    public boolean isActive() {
        return active;
    }

    public boolean isDevShow() {
        return devShow;
    }

    public String getUid() {
        return uid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getMessage() {
        return message;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getMid() {
        return mid;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getLikes() {
        return likes;
    }

}
