/*
 * Holds a list of live items parsed by Gson from data, along with the strings under prev and next,
 * which stay null when those keys are absent.
 */
package ru.ellanex.api.model.live.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveExtendedModel {
    @SerializedName("data")
    private List<LiveItemModel> mLiveItemModelList;
    @SerializedName("prev")
    private String mPrev;
    @SerializedName("next")
    private String mNext;

    public List<LiveItemModel> getLiveItemModelList() {
        return mLiveItemModelList;
    }

    public String getPrev() {
        return mPrev;
    }

    public String getNext() {
        return mNext;
    }
}
