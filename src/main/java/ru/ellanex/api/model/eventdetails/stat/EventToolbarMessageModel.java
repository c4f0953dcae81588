/*
 * Wraps the live statistics found under the JSON key live; the getter returns null when the
 * payload lacks that key.
 */
package ru.ellanex.api.model.eventdetails.stat;

import com.google.gson.annotations.SerializedName;

public class EventToolbarMessageModel {

    @SerializedName("live")
    private LiveStatModel mLiveStatModel;

    public LiveStatModel getLiveStatModel() {
        return mLiveStatModel;
    }

    public void setLiveStatModel(LiveStatModel live) {
        mLiveStatModel = live;
    }
}
