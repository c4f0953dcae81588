/*
 * Gson target for a JSON object carrying event statistics, a status, a uid, a "before" value and a
 * guest; it exposes only getters, so Gson fills instances and callers read them afterwards, and
 * any absent key leaves its field null.
 */
package ru.ellanex.api.model.eventdetails.guest;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.stat.EventStatModel;

public class WSEventUserModel {

    @SerializedName("stat")
    private EventStatModel mEventStatModel;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("before")
    private String mBefore;
    @SerializedName("guest")
    private GuestModel mGuestModel;

    public EventStatModel getEventStatModel() {
        return mEventStatModel;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getUid() {
        return mUid;
    }

    public String getBefore() {
        return mBefore;
    }

    public GuestModel getGuestModel() {
        return mGuestModel;
    }
}
