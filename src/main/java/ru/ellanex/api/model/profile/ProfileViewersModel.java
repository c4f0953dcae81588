/*
 * Gson-mapped response of ProfileApiService.getProfileViewers: a list of strings under "viewers"
 * and an integer under "vln", each with a plain getter and setter.
 */
package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileViewersModel {

    @SerializedName("viewers")
    private List<String> mLogoViewers;
    /**
     * Filled from the JSON key "vln", not "count", so renaming that key in the annotation would
     * leave the count at 0.
     */
    @SerializedName("vln")
    private int mCount;

    public ProfileViewersModel(List<String> logoViewers, int count) {
        mLogoViewers = logoViewers;
        mCount = count;
    }

    public List<String> getLogoViewers() {
        return mLogoViewers;
    }

    public void setLogoViewers(List<String> logoViewers) {
        mLogoViewers = logoViewers;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
