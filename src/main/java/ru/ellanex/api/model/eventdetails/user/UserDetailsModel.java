/*
 * Describes a user's profile for one event as Gson parses it from JSON, including role names and
 * the ids listed under viewers. UserModel nests one under its current key. It reads the role list
 * here to decide admin or organiser rights, and prefers this avatar over its own when it is
 * non-empty. Absent keys leave fields null, lists included, so callers must check before
 * iterating.
 */
package ru.ellanex.api.model.eventdetails.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetailsModel {

    @SerializedName("uid")
    private String mUid;

    @SerializedName("id")
    private String mId;

    @SerializedName("event")
    private String mEvent;

    /**
     * The JSON key is role but it holds a list; UserModel checks it for exact entries such as
     * admin, moderator and orgs.
     */
    @SerializedName("role")
    private List<String> mRoles;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("name")
    private String mName;

    @SerializedName("viewers")
    private List<String> mViewersId;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("interests")
    private String mInterest;

    @SerializedName("services")
    private String mServices;

    public List<String> getRoles() {
        return mRoles;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public List<String> getViewersId() {
        return mViewersId;
    }

    public void setViewersId(List<String> viewersId) {
        mViewersId = viewersId;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getInterest() {
        return mInterest;
    }

    public void setInterest(String interest) {
        mInterest = interest;
    }

    public String getServices() {
        return mServices;
    }

    public void setServices(String services) {
        mServices = services;
    }
}
