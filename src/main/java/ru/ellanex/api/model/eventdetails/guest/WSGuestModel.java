/*
 * Gson target with the same status, uid, "before" and guest keys as WSEventUserModel but no
 * statistics; it has only getters, and absent keys are left null.
 */
package ru.ellanex.api.model.eventdetails.guest;

import com.google.gson.annotations.SerializedName;

public class WSGuestModel {


    @SerializedName("status")
    private String mStatus;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("before")
    private String mBefore;
    @SerializedName("guest")
    private GuestModel mGuestModel;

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
