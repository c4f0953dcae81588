/*
 * Poll update payload that Gson fills from id, vtid and the integer list under stat; it has only
 * getters, so it is read-only after parsing.
 */
package ru.ellanex.api.model.live.pool;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WSPoolModel {
    @SerializedName(value = "id")
    private String mId;

    @SerializedName(value = "vtid")
    private String mVoteId;

    @SerializedName(value = "stat")
    private List<Integer> mStats;

    public String getId() {
        return mId;
    }

    public String getVoteId() {
        return mVoteId;
    }

    public List<Integer> getStats() {
        return mStats;
    }
}
