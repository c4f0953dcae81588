/*
 * Holds an event's statistics as Gson maps them from JSON, each field filled from the key in its
 * SerializedName annotation. Keys missing from the payload leave String fields null and int fields
 * 0. Counts come in two forms, some as strings and some as ints, so callers must use the getter of
 * the right type. WSNewLiveModel carries one of these under its stat key.
 */
package ru.ellanex.api.model.eventdetails.stat;

import com.google.gson.annotations.SerializedName;

public class EventStatModel {

    @SerializedName("total")
    private String mTotal;

    @SerializedName("photo")
    private String mPhoto;

    @SerializedName("users")
    private int mUsers;

    /**
     * userCount and msgCount are kept as text, unlike users and messages, and have setters so code
     * can overwrite them after parsing.
     */
    @SerializedName("userCount")
    private String mUserCount;

    @SerializedName("msgCount")
    private String mMsgCount;

    @SerializedName("unreadMessages")
    private int mUnreadMessages;

    @SerializedName("tweets")
    private int mTweets;

    @SerializedName("threads")
    private int mThreads;

    @SerializedName("messages")
    private int mMessages;

    public String getTotal() {
        return mTotal;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public int getUsers() {
        return mUsers;
    }

    public String getUserCount() {
        return mUserCount;
    }

    public void setUserCount(String userCount) {
        mUserCount = userCount;
    }

    public String getMsgCount() {
        return mMsgCount;
    }

    public void setMsgCount(String msgCount) {
        mMsgCount = msgCount;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public int getTweets() {
        return mTweets;
    }

    public void setTweets(int tweets) {
        mTweets = tweets;
    }

    public int getThreads() {
        return mThreads;
    }

    public void setThreads(int threads) {
        mThreads = threads;
    }

    public int getMessages() {
        return mMessages;
    }

    public void setMessages(int messages) {
        mMessages = messages;
    }
}
