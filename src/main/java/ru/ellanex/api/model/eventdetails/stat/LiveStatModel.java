/*
 * Holds live counters parsed by Gson, each in two forms: total and photo as strings, and the keys
 * ending in V as ints. Missing keys leave strings null and ints 0, and the setters let callers
 * replace either form on its own.
 */
package ru.ellanex.api.model.eventdetails.stat;

import com.google.gson.annotations.SerializedName;

public class LiveStatModel {

    @SerializedName("total")
    private String mTotal;

    @SerializedName("photo")
    private String mPhoto;

    @SerializedName("totalV")
    private int mTotalInt;

    @SerializedName("photoV")
    private int mPhotoInt;

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        mTotal = total;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public int getTotalInt() {
        return mTotalInt;
    }

    public void setTotalInt(int totalInt) {
        mTotalInt = totalInt;
    }

    public int getPhotoInt() {
        return mPhotoInt;
    }

    public void setPhotoInt(int photoInt) {
        mPhotoInt = photoInt;
    }
}
