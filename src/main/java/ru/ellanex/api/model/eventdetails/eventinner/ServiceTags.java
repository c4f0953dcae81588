/*
 * Maps the tags object into three string lists bound by @SerializedName, each with a getter and a
 * setter.
 */
package ru.ellanex.api.model.eventdetails.eventinner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceTags {

    /**
     * The explicit null is the same as Java's default, so a key missing from the JSON leaves its
     * list null and its getter returns null.
     */
    @SerializedName("interests")
    private List<String> mInterests = null;
    @SerializedName("services")
    private List<String> mServices = null;
    @SerializedName("serv_colors")
    private List<String> mServColors = null;

    public List<String> getInterests() {
        return mInterests;
    }

    public void setInterests(List<String> interests) {
        this.mInterests = interests;
    }

    public List<String> getServices() {
        return mServices;
    }

    public void setServices(List<String> services) {
        this.mServices = services;
    }

    public List<String> getServColors() {
        return mServColors;
    }

    public void setServColors(List<String> servColors) {
        this.mServColors = servColors;
    }
}
