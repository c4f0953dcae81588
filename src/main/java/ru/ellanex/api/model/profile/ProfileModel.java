package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as the body of ProfileApiService.updateProfile. Each field maps to the key in its
 * annotation, so renaming a field is harmless but changing a key changes the request. mInterest
 * maps to "interests", in the plural.
 */
@SuppressWarnings("unused")
public class ProfileModel {

    @SerializedName("company")
    private String mCompany;
    @SerializedName("name")
    private String mName;
    @SerializedName("services")
    private String mServices;
    @SerializedName("interests")
    private String mInterest;
    @SerializedName("event")
    private String mEvent;
    @SerializedName("uid")
    private String mUid;

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getServices() {
        return mServices;
    }

    public void setServices(String services) {
        mServices = services;
    }

    public String getInterest() {
        return mInterest;
    }

    public void setInterest(String interest) {
        mInterest = interest;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
