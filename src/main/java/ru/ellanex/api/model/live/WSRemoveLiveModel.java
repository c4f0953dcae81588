/*
 * Names a live item by id under the JSON key prid; the constructor sets it directly.
 */
package ru.ellanex.api.model.live;

import com.google.gson.annotations.SerializedName;

public class WSRemoveLiveModel {

    @SerializedName("prid")
    private String mLiveId;

    public WSRemoveLiveModel(String liveId) {
        mLiveId = liveId;
    }

    public String getLiveId() {
        return mLiveId;
    }
}
