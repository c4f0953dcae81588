/*
 * Holds one image's paths at three sizes, full, normal and small, parsed by Gson; it is
 * Serializable so a LiveItemModel holding it can be serialized too.
 */
package ru.ellanex.api.model.live.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImgPathModel implements Serializable {

    @SerializedName("full")
    private String mFull;

    @SerializedName("normal")
    private String mNormal;

    @SerializedName("small")
    private String mSmall;

    public String getFull() {
        return mFull;
    }

    public String getNormal() {
        return mNormal;
    }

    public String getSmall() {
        return mSmall;
    }
}
