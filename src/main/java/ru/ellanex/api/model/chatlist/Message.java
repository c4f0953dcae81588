/*
 * Carries a chat-list last message between Gson and Android parcels: Gson fills the fields from
 * JSON, and the parcel constructor reads them back in the order writeToParcel wrote them.
 */
package ru.ellanex.api.model.chatlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Last message of a chat in the chat list: {"ts": epoch milliseconds, "message": HTML,
 * "event": event name}. ts stays null when the key is missing.
 */
public class Message implements Parcelable {

    @SerializedName("ts")
    private Long mTs;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("event")
    private String mEvent;

    public Message() {
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel: ts, then message, then
     * event.
     */
    protected Message(Parcel in) {
        // readValue pairs with writeValue below, which also records a null, so a missing ts stays
        // null after the round trip.
        mTs = (Long) in.readValue(Long.class.getClassLoader());
        mMessage = in.readString();
        mEvent = in.readString();
    }

    public Long getTs() {
        return mTs;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getEvent() {
        return mEvent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mTs);
        dest.writeString(mMessage);
        dest.writeString(mEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
