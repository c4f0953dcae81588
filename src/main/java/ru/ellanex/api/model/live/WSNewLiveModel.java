/*
 * Holds a batch of live feed items for an event as Gson parses it: the items under data, the event
 * id, a count and an EventStatModel under stat. Setters let callers replace the list, event and
 * count after parsing. A missing data key leaves the list null rather than empty.
 */
package ru.ellanex.api.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ellanex.api.model.eventdetails.stat.EventStatModel;
import ru.ellanex.api.model.live.base.LiveItemModel;

public class WSNewLiveModel {

    @SerializedName("data")
    private List<LiveItemModel> mLiveItemModelList;

    @SerializedName("event")
    private String mEvent;

    @SerializedName("stat")
    private EventStatModel mEventStatModel;

    @SerializedName("count")
    private int mCount;

    public EventStatModel getEventStatModel() {
        return mEventStatModel;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public List<LiveItemModel> getLiveItemModelList() {
        return mLiveItemModelList;
    }

    public void setLiveItemModelList(
            List<LiveItemModel> liveItemModelList) {
        mLiveItemModelList = liveItemModelList;
    }
}
