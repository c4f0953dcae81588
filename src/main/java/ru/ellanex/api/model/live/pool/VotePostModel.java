/*
 * Request body for a single vote, serialized by Gson as vtid, vote and event; only the event can
 * be changed after construction.
 */
package ru.ellanex.api.model.live.pool;

import com.google.gson.annotations.SerializedName;

public class VotePostModel {
    @SerializedName(value = "vtid")
    private String mVoteId;

    @SerializedName(value = "vote")
    private String mVote;

    @SerializedName(value = "event")
    private String mEvent;

    public VotePostModel(String mVoteId, String mVote, String mEvent) {
        this.mVoteId = mVoteId;
        this.mVote = mVote;
        this.mEvent = mEvent;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }
}
