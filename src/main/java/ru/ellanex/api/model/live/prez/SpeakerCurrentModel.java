/*
 * Read-only record of a speaker's present details, decoded by Gson: name, company, event,
 * interests and services, each as a single string. SpeakerModel holds it under the "current" key.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeakerCurrentModel implements Serializable {

    @SerializedName("name")
    private String mName;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("event")
    private String mEvent;

    /**
     * The JSON key is plural "interests" while the field and getter are singular; the annotation
     * value must keep matching the payload.
     */
    @SerializedName("interests")
    private String mInterest;

    @SerializedName("services")
    private String mServices;

    public String getName() {
        return mName;
    }

    public String getEvent() {
        return mEvent;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getServices() {
        return mServices;
    }

    public String getInterest() {
        return mInterest;
    }
}
