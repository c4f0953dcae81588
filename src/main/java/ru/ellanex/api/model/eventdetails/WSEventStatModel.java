/*
 * Wraps only the stat key as an EventStatModel, the same key and type EventDetailsModel binds.
 */
package ru.ellanex.api.model.eventdetails;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.stat.EventStatModel;

public class WSEventStatModel {
    @SerializedName("stat")
    private EventStatModel mEventStatModel;

    public EventStatModel getEventStatModel() {
        return mEventStatModel;
    }
}
