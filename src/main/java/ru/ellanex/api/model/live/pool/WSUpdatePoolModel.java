/*
 * Wrapper that Gson fills from an object whose poll key holds a WSPoolModel.
 */
package ru.ellanex.api.model.live.pool;

import com.google.gson.annotations.SerializedName;

public class WSUpdatePoolModel {
    @SerializedName(value = "poll")
    private WSPoolModel mWsPoolModel;

    public WSPoolModel getWsPoolModel() {
        return mWsPoolModel;
    }
}
