/*
 * Request body for a multi-choice vote, which Gson writes as vtid, votes and event. The id and the
 * vote list are fixed at construction, and only the event can be replaced afterwards.
 */
package ru.ellanex.api.model.live.pool;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiVotePostModel {
    @SerializedName(value = "vtid")
    private String mVoteId;

    @SerializedName(value = "votes")
    private List<String> mVotes;

    @SerializedName(value = "event")
    private String mEvent;

    public MultiVotePostModel(String mVoteId, List<String> mVotes, String mEvent) {
        this.mVoteId = mVoteId;
        this.mVotes = mVotes;
        this.mEvent = mEvent;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }
}
