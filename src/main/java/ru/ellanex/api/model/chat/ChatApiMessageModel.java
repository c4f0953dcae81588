package ru.ellanex.api.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message: {"uid": author id, "ts": "epoch milliseconds as a string", "message": HTML}.
 */
public class ChatApiMessageModel {

    @SerializedName("uid")
    private String mUid;
    @SerializedName("ts")
    private String mTimeStamp;
    @SerializedName("message")
    private String mMessage;

    public String getUid() {
        return mUid;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getMessage() {
        return mMessage;
    }
}
