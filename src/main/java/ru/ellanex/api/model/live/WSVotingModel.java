/*
 * Wraps one poll parsed by Gson from the data key; it is null when that key is absent.
 */
package ru.ellanex.api.model.live;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.live.pool.PoolModel;

public class WSVotingModel {

    @SerializedName("data")
    private PoolModel mPoolModel;

    public PoolModel getPoolModel() {
        return mPoolModel;
    }
}
