/*
 * Gson model of two integer counters, users and events. Keys missing from the JSON leave a field
 * at 0, and the setters allow local updates.
 */
package ru.ellanex.api.model;

import com.google.gson.annotations.SerializedName;

public class FacebookCounterModel {

    /**
     * users : 1000000
     * events : 10000
     */

    @SerializedName("users")
    private int mUsers;
    @SerializedName("events")
    private int mEvents;

    public int getUsers() {
        return mUsers;
    }

    public void setUsers(int users) {
        this.mUsers = users;
    }

    public int getEvents() {
        return mEvents;
    }

    public void setEvents(int events) {
        this.mEvents = events;
    }
}
